/*
 * Hosts the game on the main thread. onCreate links the shared App object to a Display and a Game,
 * registers each scene class under an id and starts at the logo's id. A Handler on the main looper
 * then runs loop about every FrameTime ms; each tick measures the real time since the previous
 * tick, advances the game unless it is paused, and invalidates GameView, whose onDraw stretches
 * the display's frame bitmap over the whole view. Touches, back presses and activity results are
 * forwarded to the game. Pages and purchases pause the game before their screens start, and
 * onActivityResult hands the result code back through game.onDialogClose.
 */
package callara.diet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

import callara.common.Display;
import callara.common.Game;
import callara.common.PurchaseDialog;
import callara.common.action.ActionEx;
import callara.common.utils.DeviceUtils;
import callara.diet.App;
import callara.diet.GameConstants;
import callara.diet.pay.MarketType;
import callara.diet.scene.SceneAfterPlay;
import callara.diet.scene.SceneAskAgree;
import callara.diet.scene.SceneBeforePlay;
import callara.diet.scene.SceneLoading;
import callara.diet.scene.SceneLogo;
import callara.diet.scene.SceneMainMenu;
import callara.diet.scene.SceneNotify;
import callara.diet.scene.ScenePlay;
import callara.diet.scene.SceneProlog;

/**
 * The start: shows the game view and runs the game loop on the main thread, a frame about every
 * 33 ms. Pages, toasts and purchase screens the scenes ask for are started from here.
 */
public class MainActivity extends Activity {
	/**
	 * Delay between ticks in ms. The real gap is measured on each tick, so a late tick passes a
	 * larger elapsed to the game and no time is lost.
	 */
	static final int FrameTime = 33;

	Display display;
	Game game;
	GameView view;
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Uptime of the previous tick. onCreate sets it just before the first post, so the first
	 * elapsed is about FrameTime.
	 */
	long lastFrame;
	/**
	 * Cleared by onDestroy and by crash. loop checks it first, so a tick that was already posted
	 * does nothing after that.
	 */
	boolean running;
	/**
	 * Set by a scene through setDialogReadyCallback. It stays until it is replaced, and
	 * onPurchaseDialogReady hands each ready dialog to it.
	 */
	ActionEx dialogReadyCallback;

	final Runnable loop = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			long now = SystemClock.uptimeMillis();
			// Example: ticks at 1000 and 1040 ms give an elapsed of 40, even though FrameTime is
			// 33.
			int elapsed = (int) (now - lastFrame);
			lastFrame = now;
			// lastFrame moves on even while the game is paused, so the paused time is never fed to
			// the game when it resumes.
			if (!game.isPaused()) {
				try {
					game.frame(elapsed);
				} catch (Throwable t) {
					crash(t);
					return;
				}
				// Counts only the frames that actually ran. The tests read it to see whether the
				// loop is moving or has stopped.
				App.getInstance().data.renderCount++;
				view.invalidate();
			}
			// Reposting at the end keeps a single pending tick, which onDestroy's removeCallbacks
			// drops.
			handler.postDelayed(this, FrameTime);
		}
	};

	class GameView extends View {
		final Rect dst = new Rect();

		GameView(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The bitmap is scaled to the view's current size on every draw, so the display's
			// bitmap need not match the view in size.
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(display.frame, null, dst, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return raiseOnTouchEvent(event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView; the platform rejects them once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		App app = App.getInstance();
		// Other classes reach this activity and the game through App; for example, SceneAskAgree
		// finishes the activity through app.mainActivity.
		app.mainActivity = this;
		display = new Display(app.imgbank, DeviceUtils.ScreenWidth, DeviceUtils.ScreenHeight);
		game = new Game(this, display, app.imgbank, app.sndbank);
		app.game = game;
		// These ids are what scenes pass to navigateTo: 65600 is SceneNotify, 65792 is
		// SceneMainMenu, 65808 is SceneBeforePlay and 65840 is SceneAfterPlay. navigateTo needs
		// them registered first.
		game.register(65536, SceneLogo.class);
		game.register(65552, SceneLoading.class);
		game.register(65568, SceneAskAgree.class);
		game.register(65600, SceneNotify.class);
		game.register(65616, SceneProlog.class);
		game.register(65792, SceneMainMenu.class);
		game.register(65808, SceneBeforePlay.class);
		game.register(65824, ScenePlay.class);
		game.register(65840, SceneAfterPlay.class);

		view = new GameView(this);
		setContentView(view);
		game.navigateTo(65536);

		running = true;
		lastFrame = SystemClock.uptimeMillis();
		// The loop is started only after the view exists, because every tick invalidates it.
		handler.postDelayed(loop, FrameTime);
	}

	@Override
	protected void onDestroy() {
		running = false;
		handler.removeCallbacks(loop);
		if (App.getInstance().bannerActivity != null) App.getInstance().bannerActivity.dispose();
		super.onDestroy();
	}

	/** A fault in a frame stops the loop and opens the crash report with its stack trace. */
	void crash(Throwable t) {
		// Cleared before the report starts, so any tick that is still queued does nothing and
		// renderCount stays where it is.
		running = false;
		Log.e("game", "crash", t);
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		startActivity(new Intent(this, DebugActivity.class).putExtra("msg", trace.toString()));
	}

	/** Touches from the game view or from a window above it, in this window's pixels. */
	public boolean raiseOnTouchEvent(MotionEvent event) {
		// Before the first layout the view is 0 wide, so the device display size is used instead.
		int w = view.getWidth() > 0 ? view.getWidth() : DeviceUtils.getDisplayWidth();
		int h = view.getHeight() > 0 ? view.getHeight() : DeviceUtils.getDisplayHeight();
		return game.onTouchEvent(event, w, h);
	}

	@Override
	public void onBackPressed() {
		game.onBackPressed();
	}

	/**
	 * Pauses the game and shows a web page of logical size w x h, offset by (x, y) from the top
	 * centre. It is started from the banner when one is up, which then hands the result on itself.
	 */
	public void pushWebPage(String uri, int w, int h, int x, int y, int bgcolor, boolean closer) {
		game.pause();
		Intent intent = page(WebActivity.class, uri, w, h, x, y, bgcolor).putExtra("closer", closer);
		Activity banner = App.getInstance().bannerActivity;
		(banner != null ? banner : this).startActivityForResult(intent, 0);
	}

	/** Shows a banner page of logical size w x h at (x, y) from the top centre, over the running game. */
	public void pushBanner(String uri, int w, int h, int x, int y, int bgcolor) {
		App.getInstance().data.isPushingBanner = true;
		startActivity(page(BannerActivity.class, uri, w, h, x, y, bgcolor));
	}

	/** A page screen's intent, its logical size and offset scaled to the device. */
	Intent page(Class<?> screen, String uri, int w, int h, int x, int y, int bgcolor) {
		// Example: with a scale of 1.5 both ways, a 440 x 500 page at (0, 20) becomes 660 x 750 at
		// (0, 30). The casts truncate toward zero.
		float sw = DeviceUtils.getScaleWidth(), sh = DeviceUtils.getScaleHeight();
		return new Intent(this, screen)
				.putExtra("uri", uri)
				.putExtra("width", (int) (w * sw))
				.putExtra("height", (int) (h * sh))
				.putExtra("offset_x", (int) (x * sw))
				.putExtra("offset_y", (int) (y * sh))
				.putExtra("bgcolor", bgcolor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, reaches the game as a dialog close with its
		// result code.
		game.onDialogClose(resultCode);
	}

	public void pushToast(final String msg, final boolean isLong) {
		// Posted to the UI thread, so a scene may call this from any thread.
		runOnUiThread(() -> Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
	}

	/** Pauses the game and opens the purchase screen of the game's market for arg. */
	public void pushPurchase(Object arg) {
		game.pause();
		Class<?> screen;
		// Only the market constant picks the screen. Any value other than the two matched cases
		// gets GoogleDialogActivity.
		switch (GameConstants.market) {
		case MarketType.LG:
			screen = LGDialogActivity.class;
			break;
		case MarketType.SK:
			screen = SKDialogActivity.class;
			break;
		default:
			screen = GoogleDialogActivity.class;
		}
		startActivity(new Intent(this, screen));
	}

	public void setDialogReadyCallback(ActionEx cb) {
		dialogReadyCallback = cb;
	}

	/** A purchase screen is up: the scene that asked for it gets it. */
	public void onPurchaseDialogReady(PurchaseDialog dlg) {
		// When no callback is set, the ready dialog is ignored.
		if (dialogReadyCallback != null) dialogReadyCallback.work(dlg);
	}
}
