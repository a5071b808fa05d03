/*
 * Creates scenes by reflection from the ids registered with register, and wires each one to the
 * shared display and banks before it runs. The host drives it: frame for each tick, onTouchEvent
 * with the view's size, onBackPressed, and onDialogClose. Each of these goes to the current scene,
 * so a scene must have been shown with navigateTo first. pause and resume only set the flag that
 * isPaused reports, and frame itself does not read it.
 */
package callara.common;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the scene on show: navigation by scene id, frames, touches in logical coordinates, back and
 * dialog results. While paused it draws no frames.
 */
public class Game {
	final Activity host;
	final Display display;
	final ImageBank imgbank;
	final SoundBank sndbank;
	/**
	 * Scene types by id; registering an id again replaces the type.
	 */
	final Map<Integer, Class<? extends Scene>> scenes = new HashMap<>();
	public Scene scene;
	boolean paused;

	public Game(Activity host, Display display, ImageBank imgbank, SoundBank sndbank) {
		this.host = host;
		this.display = display;
		this.imgbank = imgbank;
		this.sndbank = sndbank;
	}

	public void register(int id, Class<? extends Scene> type) {
		scenes.put(id, type);
	}

	/** Destroys the current scene and shows a new one of the type registered under id. */
	public void navigateTo(int id) {
		// The outgoing scene is destroyed before the new one is built, so it gets no further
		// calls.
		if (scene != null) scene.onDestroy();
		try {
			// The type needs a no-argument constructor that reflection can call. An id that was
			// never registered gives null here, which ends up as the IllegalStateException.
			scene = scenes.get(id).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | NullPointerException e) {
			throw new IllegalStateException("no scene " + id, e);
		}
		// The order lets onLoaded use the game, the banks and the display, which attach and
		// bindDisplay have just set.
		scene.attach(this);
		scene.bindDisplay(display);
		scene.onLoaded();
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** One frame: the scene moves on by elapsed ms, then draws. */
	public void frame(int elapsed) {
		// Clearing between update and draw means each frame is painted fresh on black.
		scene.onUpdate(elapsed);
		display.clear();
		scene.onDraw();
	}

	/** Hands a touch in view pixels of the given size on to the scene, in logical coordinates. */
	public boolean onTouchEvent(MotionEvent event, int viewWidth, int viewHeight) {
		// View pixels are scaled to the logical frame. With a 960 x 1600 view and a 480 x 800
		// display, a touch at (200, 400) becomes (100, 200).
		PointF p = new PointF(event.getX() * display.width / viewWidth, event.getY() * display.height / viewHeight);
		// Other actions, such as cancel or extra pointers, go nowhere, yet the method still
		// reports the event as consumed.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scene.onTouchDown(p);
			break;
		case MotionEvent.ACTION_MOVE:
			scene.onTouchMove(p);
			break;
		case MotionEvent.ACTION_UP:
			scene.onTouchUp(p);
			break;
		}
		return true;
	}

	/** Back goes to the scene; left unhandled, it closes the host activity. */
	public void onBackPressed() {
		EventArgs args = new EventArgs();
		scene.onBackPressed(args);
		// A scene that wants to stay open on back must set isHandled.
		if (!args.isHandled) host.finish();
	}

	public void onDialogClose(int result) {
		scene.onDialogClose(result);
	}
}
