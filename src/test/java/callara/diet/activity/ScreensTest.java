/*
 * Tests the screens MainActivity opens. The notify scene's web page gets its URL, scaled size,
 * background and close button, ignores an early back, and returns its result so that the game
 * resumes and moves on to loading. A crash in a frame stops the loop; the report screen posts the
 * trace with device details to the server, shows that text, and on back clears the saved scene and
 * finishes both activities. Each market's purchase screen answers through the ActionDialog the
 * scene supplies, once per buy.
 */
package callara.diet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.feelingk.iap.IAPActivity;
import com.feelingk.lguiab.LguIAPLib;

import net.robotmedia.billing.BillingController;

import callara.common.PurchaseDialog;
import callara.common.action.ActionDialog;
import callara.common.utils.DeviceUtils;
import callara.diet.GameData;
import callara.diet.GameTest;
import callara.diet.all.R;
import callara.diet.scene.SceneLoading;
import callara.diet.scene.SceneNotify;

public class ScreensTest extends GameTest {
	@Test
	public void webPageScreenShowsThePageAndHandsItsResultToTheScene() throws Exception {
		start();
		app().storage.isAgreed = true;
		// Agreed before the logo ends, so 6600 ms reaches the notify scene, which has paused the
		// game to show its page.
		frames(6600);
		assertTrue(scene() instanceof SceneNotify);
		assertTrue(app().game.isPaused());
		Intent page = started(main);
		assertEquals("http://games.example:8040/notify.aspx", page.getStringExtra("uri"));

		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		WebView wv = web.findViewById(R.id.webview);
		until(() -> shadowOf(wv).getLastLoadedUrl() != null);
		assertEquals(page.getStringExtra("uri"), shadowOf(wv).getLastLoadedUrl());
		// The notify page is 440 x 500 logical, scaled the same way as MainActivity.page.
		assertEquals((int) (440 * DeviceUtils.getScaleWidth()), wv.getLayoutParams().width);
		assertEquals((int) (500 * DeviceUtils.getScaleHeight()), wv.getLayoutParams().height);
		assertEquals(0x01000000, shadowOf(wv).getBackgroundColor());
		assertEquals(0, ((LinearLayout.LayoutParams) web.findViewById(R.id.layout_web_inner).getLayoutParams()).topMargin);
		View close = web.findViewById(R.id.view_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		// The close button scales by the mean of the scale and 1. Example: a scale of 2 gives 48 *
		// 1.5 = 72.
		assertEquals((int) (48 * ((DeviceUtils.getScaleWidth() + 1) / 2)), close.getLayoutParams().width);
		assertEquals((int) (48 * ((DeviceUtils.getScaleHeight() + 1) / 2)), close.getLayoutParams().height);

		// A back press right after opening is ignored. The same call 3 s later closes the page and
		// resumes the game.
		web.onBackPressed();
		assertFalse(web.isFinishing());
		Thread.sleep(3000);
		web.onBackPressed();
		assertTrue(web.isFinishing());
		assertFalse(app().game.isPaused());
		// Handing back the result lets the notify scene move on to loading.
		shadowOf(main).receiveResult(page, shadowOf(web).getResultCode(), null);
		assertTrue(scene() instanceof SceneLoading);
	}

	@Test
	public void crashInAFrameOpensTheReportWhichPostsItAndCloses() throws Exception {
		start();
		frames(100);
		// Releasing the logo image while the logo scene still draws it makes the next frame throw.
		app().imgbank.release("images/scene/logo.jpg");
		frames(100);
		Intent report = started(main);
		assertEquals(DebugActivity.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getStringExtra("msg").contains("image not loaded: images/scene/logo.jpg"));
		int count = app().data.renderCount;
		frames(500);
		// An unchanged count shows that no further frame ran.
		assertEquals(count, app().data.renderCount);

		// Sets a saved scene so the test can check that closing the report clears it.
		app().data.savedscene = 65536;
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, report).setup().get();
		List<Map<String, String>> posts = server.posts("report.aspx");
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).get("content").contains("App Version: 1.0\n"));
		assertTrue(posts.get(0).get("content").contains("at callara.diet.scene.SceneLogo.onDraw"));
		TextView shown = debug.findViewById(R.id.tv_debugmsg);
		assertEquals(posts.get(0).get("content"), shown.getText().toString());
		assertTrue(shown.getText().toString().startsWith("Release: \nModel: "));
		assertTrue(shown.getMovementMethod() instanceof ScrollingMovementMethod);
		debug.onBackPressed();
		assertEquals(0, new GameData("data", app()).savedscene);
		assertTrue(main.isFinishing() && debug.isFinishing());
	}

	final List<String> answers = new ArrayList<>();

	/** Opens a market's purchase screen for arg as the shop does, answering as the shop does. */
	<T extends Activity> T buy(Class<T> screen, int arg) {
		// A one-element array so the lambda can store the dialog and the answer callback can close
		// it.
		final PurchaseDialog[] dlg = new PurchaseDialog[1];
		ActionDialog cb = (a, paid) -> {
			answers.add(a + ":" + paid);
			dlg[0].close();
		};
		// When the screen is up it calls onPurchaseDialogReady, which runs this callback and shows
		// the dialog for arg.
		main.setDialogReadyCallback(d -> (dlg[0] = (PurchaseDialog) d).showDialog(arg, cb));
		// Paused as pushPurchase would do; closing the screen must resume the game.
		app().game.pause();
		T activity = Robolectric.buildActivity(screen).setup().get();
		frames(33);
		assertTrue(activity.isFinishing());
		assertFalse(app().game.isPaused());
		return activity;
	}

	@Test
	public void googlePurchaseAsksForTheIndexProductAndAnswersTheScene() {
		start();
		List<String> products = new ArrayList<>();
		BillingController.registerObserver((id, paid) -> products.add(id));
		buy(GoogleDialogActivity.class, 14);
		// The first buy is answered as not paid; setting the next answer to paid makes the second
		// buy paid.
		BillingController.setNextAnswerPaid();
		buy(GoogleDialogActivity.class, 9);
		// Each buy asks for one product, chosen by arg.
		assertEquals(List.of("angry_5900one", "angry_39000one"), products);
		assertEquals(List.of("14:false", "9:true"), answers);
	}

	@Test
	public void lgAndTstorePurchasesAnswerTheScene() {
		start();
		buy(LGDialogActivity.class, 4);
		LguIAPLib.setNextAnswerPaid();
		buy(LGDialogActivity.class, 8);
		buy(SKDialogActivity.class, 0);
		IAPActivity.setNextAnswerPaid();
		buy(SKDialogActivity.class, 19);
		assertEquals(List.of("4:false", "8:true", "0:false", "19:true"), answers);
	}
}
