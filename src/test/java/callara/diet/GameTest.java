/*
 * Base class for the Robolectric tests of the game. Every test gets a GameServer that is started
 * before it and stopped after it. start builds MainActivity through its full lifecycle. frames
 * advances the main looper's clock so that the posted game loop runs about one tick per 33 ms.
 * Touches are given in 480 x 800 coordinates and scaled to the window. The started helpers pop the
 * intents the activity launched, so a test can build the screen an intent names and close it.
 */
package callara.diet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import callara.common.Scene;
import callara.diet.activity.MainActivity;
import callara.diet.activity.WebActivity;
import callara.diet.all.R;
import gameserver.GameServer;

/**
 * Starts the game as the launcher does and drives it as a player would: frames, touches in the
 * logical 480 x 800 screen, back, and the results of the screens it opens. The game server
 * stand-in runs on this machine for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected GameServer server;
	protected MainActivity main;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(null);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity start() {
		// setup runs create, start and resume, so onCreate has already posted the first loop tick.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	protected static App app() {
		return App.getInstance();
	}

	protected static Scene scene() {
		return App.getInstance().game.scene;
	}

	protected static void frames(long ms) {
		// Idling the main looper runs every post that falls due in the span, so 3000 ms runs about
		// 90 ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs frames until the condition holds (background posts included), at most 5 s of real time. */
	protected static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The sleep lets work on other threads finish between frames; 500 rounds of 10 ms give the
		// 5 s limit.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			frames(33);
		}
	}

	protected void touch(int action, float x, float y) {
		View v = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Example: on a 960 x 1600 window, (140, 676) becomes (280, 1352).
		MotionEvent e = MotionEvent.obtain(t, t, action, x * v.getWidth() / 480, y * v.getHeight() / 800, 0);
		// Calls the activity's handler directly instead of dispatching through the view.
		main.raiseOnTouchEvent(e);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(33);
	}

	/** The next activity the given one started, or null. */
	protected static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The latest started activity of the given type (popped with any later ones); null when none. */
	protected static Intent started(Class<? extends Activity> type) {
		// Each pass pops one intent, so any intents that do not match are discarded along the way.
		for (Intent i; (i = started(App.getInstance().mainActivity)) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
		return null;
	}

	/** A field of the engine that tests read but its package hides (a text box's text or scroll). */
	protected static Object field(Object o, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		// getDeclaredField searches only the object's own class, not its superclasses, and
		// setAccessible allows reading a private field.
		f.setAccessible(true);
		return f.get(o);
	}

	/** Closes the latest web page screen, which must show uri. */
	protected void closePage(String uri) throws Exception {
		// The 100 ms gives the scene time to request the page before the test looks it up.
		frames(100);
		Intent page = started(WebActivity.class);
		org.junit.Assert.assertEquals(uri, page.getStringExtra("uri"));
		closePage(page);
	}

	/** toMenu(), then closes the notice page the menu opens on its first load. */
	protected void toMenuPastNotice() throws Exception {
		toMenu();
		frames(100);
		closePage(started(WebActivity.class));
		frames(100);
	}

	/** From the first start through logo, terms, notify and loading to the main menu. */
	protected void toMenu() throws Exception {
		start();
		// 7000 ms covers the logo, which StartTest shows lasts more than 3 s and less than 6.5 s.
		frames(7000);
		// (140, 676) falls inside the yes button of the 640-high terms popup, which spans x
		// 70..210 and y 648..704.
		tap(140, 676);
		frames(100);
		// The notify scene's page, which main started itself.
		closePage(started(main));
		until(() -> scene() instanceof callara.diet.scene.SceneMainMenu);
	}

	/** Opens the web page screen the game asked for and closes it with its close button. */
	protected WebActivity closePage(Intent page) throws InterruptedException {
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		// Waits in real time, because ScreensTest shows that a back press right after the page
		// screen opens does not finish it.
		Thread.sleep(1000);
		web.findViewById(R.id.view_close).performClick();
		// Delivers the page's result code to main's onActivityResult, as the system would on
		// return.
		shadowOf(main).receiveResult(page, shadowOf(web).getResultCode(), null);
		return web;
	}
}
