/*
 * Counts game frames across an ordered list of key-frame lengths. addFrame builds the list,
 * animate starts the count and reset stops it and returns to zero. Each update adds one frame
 * while animating, and getFrameIdx maps the count to the key frame it falls in.
 */
package callara.common.animator;

import java.util.ArrayList;
import java.util.List;

/**
 * Key frames counted in game frames: update() advances one frame. A looping animator starts over
 * after its last key frame; another stops there.
 */
public class KeyFrameAnimator {
	final boolean loop;
	final List<Integer> keyframes = new ArrayList<>();
	int frames;
	boolean animating;

	public KeyFrameAnimator(boolean loop) {
		this.loop = loop;
	}

	/** Adds a key frame lasting the given number of frames. */
	public void addFrame(int length) {
		keyframes.add(length);
	}

	public void reset() {
		frames = 0;
		animating = false;
	}

	public void animate() {
		animating = true;
	}

	public void update() {
		if (!animating) return;
		frames++;
		// The total is summed again on every update. A non-looping run stops with frames equal to
		// the total.
		if (frames >= total()) {
			if (loop) frames = 0;
			else animating = false;
		}
	}

	int total() {
		int sum = 0;
		// With lengths 3 and 2 the total is 5, so a looping run counts 0 to 4 and then returns to
		// 0.
		for (int f : keyframes) sum += f;
		return sum;
	}

	public boolean isAnimating() {
		return animating;
	}

	/** Frames since the start of the current run. */
	public int getFrames() {
		return frames;
	}

	/** The key frame the animation is in. */
	public int getFrameIdx() {
		int f = frames;
		for (int i = 0; i < keyframes.size(); i++) {
			// Subtracts each length until the count goes negative. With lengths 3 and 2 and frames
			// 4: 4 - 3 = 1, then 1 - 2 = -1, giving index 1.
			f -= keyframes.get(i);
			if (f < 0) return i;
		}
		// Reached when frames has reached the total after a run ends, so the last key frame is
		// held. With no key frames this gives -1.
		return keyframes.size() - 1;
	}
}
