/*
 * Base class for game screens, with empty default handlers that subclasses override. Game builds
 * the scene, calls attach and bindDisplay, and then drives it through the callbacks. navigateTo
 * hands off to the game, and the touch areas in touchmap serve hitTest.
 */
package callara.common;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

/**
 * One screen of the game. The Game that shows it hands it the display and banks, then calls
 * onLoaded; each frame onUpdate and onDraw; touches, back and dialog results as they come.
 */
public abstract class Scene {
	protected Game game;
	protected Display display;
	protected ImageBank imgbank;
	protected SoundBank sndbank;
	/**
	 * Subclasses fill this with named areas for hitTest. Because Area is moved in place, a stored
	 * area follows later set calls.
	 */
	protected final Map<String, Area> touchmap = new HashMap<>();

	/**
	 * Package-private, so only Game in this package can wire a scene to its banks.
	 */
	void attach(Game game) {
		this.game = game;
		this.imgbank = game.imgbank;
		this.sndbank = game.sndbank;
	}

	public void bindDisplay(Display display) {
		this.display = display;
	}

	public void onLoaded() {}

	public void onUpdate(int elapsed) {}

	public abstract void onDraw();

	public void onTouchDown(PointF point) {}

	public void onTouchMove(PointF point) {}

	public void onTouchUp(PointF point) {}

	public void onBackPressed(EventArgs args) {}

	public void onDialogClose(int result) {}

	public void onDestroy() {}

	public void navigateTo(int id) {
		game.navigateTo(id);
	}

	/** True when the point is inside the touch area named key. */
	public boolean hitTest(PointF point, String key) {
		Area a = touchmap.get(key);
		// An unknown key never hits, and the area is tested without a margin.
		return a != null && a.test(point, 0f);
	}
}
