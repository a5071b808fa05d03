/*
 * Steps through the prologue one tap at a time. Each accepted tap loads the next page image and
 * releases the previous one, so the bank holds one prologue page at a time. A looping two-frame
 * animator drives a blinking touch prompt. After GameIntroPageCount pages it clears isIntroFirst,
 * saves storage and navigates to 65808. Taps within MinimumFlipTime of the last accepted one are
 * ignored.
 */
package callara.diet.scene;

import android.graphics.PointF;

import callara.common.Alignment;
import callara.common.ImageBank;
import callara.common.ResourceLoader;
import callara.common.ThreadEx;
import callara.common.animator.KeyFrameAnimator;
import callara.diet.App;
import callara.diet.GameResourcePath;

public class SceneProlog extends DietGameScene {

	KeyFrameAnimator blinkani;
	public static final int Frames_GameLogoBlink = 15;

	final long MinimumFlipTime = 600;

	long lastTouchTime;
	int intropage; // starting from 0
	public static final int GameIntroPageCount = 2;

	@Override
	public void onLoaded() {

		blinkani = new KeyFrameAnimator(true);
		// Two frames of Frames_GameLogoBlink each; onDraw shows the prompt only during frame 0,
		// which gives the blink, and onUpdate advances the animator.
		blinkani.addFrame(Frames_GameLogoBlink);
		blinkani.addFrame(Frames_GameLogoBlink);
		blinkani.animate();
		ImageBank imgbank = App.getInstance().imgbank;
		imgbank.put(GameResourcePath.img_prolog + 0, App.getInstance().loader.loadBitmap(GameResourcePath.img_prolog + 0 + ".jpg"));

		super.onLoaded();
		// Set after loading so the first touch also waits MinimumFlipTime (600 ms).
		lastTouchTime = ThreadEx.getCurrentTime();
	}

	@Override
	public void onDraw() {

		// Pages 0 to 5 are drawable, but with GameIntroPageCount at 2 only 0 and 1 occur; a
		// missing bank entry is skipped, not drawn.
		switch (intropage) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			if (imgbank.get(GameResourcePath.img_prolog + intropage) != null) {
				display.draw(GameResourcePath.img_prolog + intropage, 0, 0);
			}
			break;
		}

		if (blinkani.getFrameIdx() == 0) {
			this.display.draw(GameResourcePath.img_touch, 0, -50, Alignment.CBot);
		}

		display.setDebugMsg("drawing Prologue... " + gamedata.renderCount + ", " + intropage);
	}

 
	@Override
	public void onTouchDown(PointF point) {

		long now = ThreadEx.getCurrentTime();
		if (now - lastTouchTime < MinimumFlipTime) {
			return; // filter the touch event.
		} else {
			lastTouchTime = now;
		}

		intropage++;
		// Example: a tap on page 0 makes intropage 1, loads page 1 and releases page 0; the next
		// tap makes it 2, equal to the count, so page 1 is released and the scene leaves.
		if (intropage == GameIntroPageCount) {

			App.getInstance().storage.isIntroFirst = false;
			App.getInstance().storage.save(true);
			App.getInstance().imgbank.release(GameResourcePath.img_prolog + (intropage - 1));

			this.navigateTo(65808);

		} else {

			ResourceLoader loader = App.getInstance().loader;
			imgbank.put(GameResourcePath.img_prolog + intropage, loader.loadBitmap(GameResourcePath.img_prolog + intropage + ".jpg"));

			App.getInstance().imgbank.release(GameResourcePath.img_prolog + (intropage - 1));

		}
	}

	@Override
	public void onUpdate(int elapsed) {
		blinkani.update();
	}

}
