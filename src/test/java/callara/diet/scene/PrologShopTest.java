/*
 * Covers the prolog and the pre-play shop: picking and buying items, the ninja carousel, gifts
 * fetched for the phone number, and the purchase callback's crediting by index. Purchases go
 * through a GoogleDialogActivity built from the intent the game starts, and BillingController
 * decides whether the answer is paid. Credits are checked both in live storage and in a freshly
 * loaded GameStorage, which proves they were saved. Prices and product ids are checked in the
 * pay.aspx posts the GameTest server received. Shop tests start with toShop(), which clears
 * isIntroFirst so the play tap skips the prolog.
 */
package callara.diet.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import net.robotmedia.billing.BillingController;

import callara.common.PurchaseDialog;
import callara.common.action.ActionDialog;
import callara.diet.GameStorage;
import callara.diet.GameTest;
import callara.diet.activity.GoogleDialogActivity;

/** Real drawing: the legacy canvas shadow fails on a carousel image wholly left of the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrologShopTest extends GameTest {
	SceneBeforePlay shop() {
		return (SceneBeforePlay) scene();
	}

	void toShop() throws Exception {
		toMenuPastNotice();
		app().storage.isIntroFirst = false;
		tap(240, 370);
		assertTrue(scene() instanceof SceneBeforePlay);
	}

	/** Taps the middle of item slot i. */
	void slot(int i) {
		// Slots 0 to 7 form two columns of four: the column is i>>2 at x 320 or 428, and the row
		// is i%4, starting at y 145 and spaced 94.5 apart. Slots 8 and up form one row at y 523.
		// For example, slot 5 is at (428, 239.5) and slot 9 at (428, 523).
		tap(i < 8 ? 320 + 108 * (i >> 2) : 320 + 108 * (i - 8), i < 8 ? 145 + 94.5f * (i % 4) : 523);
	}

	/**
	 * The swipe is horizontal at y 180, across the carousel. A second of frames follows so the
	 * page animation can finish.
	 */
	void swipe(float from, float to) {
		touch(android.view.MotionEvent.ACTION_DOWN, from, 180);
		touch(android.view.MotionEvent.ACTION_MOVE, to, 180);
		touch(android.view.MotionEvent.ACTION_UP, to, 180);
		frames(1000);
	}

	/**
	 * This assumes items holds at least four entries.
	 */
	int[] counts(GameStorage s) {
		return new int[] { s.items.get(0), s.items.get(1), s.items.get(2), s.items.get(3) };
	}

	@Test
	public void prologFlipsTwoPagesFilteringQuickTouchesThenSavesAndOpensTheShop() throws Exception {
		toMenuPastNotice();
		tap(240, 370);
		SceneProlog prolog = (SceneProlog) scene();
		// The first tap right after opening is ignored. Only after 650 ms of real time does a tap
		// turn the page, so quicker touches are filtered out.
		tap(240, 400);
		assertEquals(0, prolog.intropage);
		Thread.sleep(650);
		tap(240, 400);
		assertEquals(1, prolog.intropage);
		// Turning to page 1 loads its image and releases the image for page 0.
		assertNotNull(app().imgbank.get("images/prolog/1"));
		assertNull(app().imgbank.get("images/prolog/0"));
		tap(240, 400);
		assertSame(prolog, scene());
		Thread.sleep(650);
		tap(240, 400);
		assertTrue(scene() instanceof SceneBeforePlay);
		// Reading a new GameStorage proves that isIntroFirst = false was written, not just set in
		// memory.
		assertFalse(new GameStorage("storage", app()).isIntroFirst);
	}

	/** Confirms the open shop popup and answers the market's purchase screen. */
	GoogleDialogActivity buy(boolean paid) {
		// (140, 656) confirms the popup. The paid answer is armed before the purchase activity is
		// set up. Whichever answer comes, that activity must finish and the game must resume.
		tap(140, 656);
		frames(100);
		if (paid) BillingController.setNextAnswerPaid();
		GoogleDialogActivity pay = Robolectric.buildActivity(GoogleDialogActivity.class, started(GoogleDialogActivity.class)).setup().get();
		frames(100);
		assertTrue(pay.isFinishing());
		assertFalse(app().game.isPaused());
		return pay;
	}

	@Test
	public void pickReadAndBuyAnItemUnpaidThenPaid() throws Exception {
		toShop();
		// The pick is 8 before any slot is tapped.
		assertEquals(8, shop().itembuy_pick);
		slot(1);
		assertEquals(1, shop().itembuy_pick);
		assertEquals(shop().items_desc[1], field(shop().tbox_desc, "text"));
		assertFalse(shop().isPopupVisible);
		// Tapping the picked slot again opens its popup. The popup text is set only after a frame.
		slot(1);
		frames(33);
		assertEquals(shop().items_popup[1], shop().popupText);
		assertTrue(shop().popupText.contains("1500"));
		tap(340, 656);
		assertFalse(shop().isPopupVisible);

		slot(9);
		// Slot 9's buy button is at (355, 635). An unpaid answer credits nothing and posts no pay
		// log.
		tap(355, 635);
		frames(33);
		assertEquals(shop().items_popup[9], shop().popupText);
		buy(false);
		assertArrayEquals(new int[4], counts(app().storage));
		assertTrue(server.posts("pay.aspx").isEmpty());

		tap(355, 635);
		buy(true);
		int[] k = { 1000, 1000, 1000, 1000 };
		assertArrayEquals(k, counts(app().storage));
		assertArrayEquals(k, counts(new GameStorage("storage", app())));
		// The pay log is posted asynchronously, so the test polls for it.
		until(() -> !server.posts("pay.aspx").isEmpty());
		Map<String, String> log = server.posts("pay.aspx").get(0);
		assertEquals("angry_39000one", log.get("productid"));
		assertEquals("39900", log.get("price"));
		assertEquals("Google_play", log.get("market"));
	}

	@Test
	public void carouselSwipesToALockedNinjaWhichIsBoughtThenPlays() throws Exception {
		toShop();
		assertEquals(1, shop().pv_ninja.getIndex());
		// A 140-unit left swipe moves the carousel from index 1 to 2. Tapping play at (125, 635)
		// on that locked ninja selects playingNinja 3 and opens its purchase popup instead of
		// starting. After the purchase, the same tap starts ScenePlay.
		swipe(200, 60);
		assertEquals(2, shop().pv_ninja.getIndex());
		assertFalse(shop().pv_ninja.isAnimating());
		tap(125, 635);
		assertEquals(3, app().data.playingNinja);
		assertEquals(SceneBeforePlay.PopupType_Ninja, shop().popuptype);
		frames(33);
		assertEquals(shop().ninja_desc[3], shop().popupText);
		buy(true);
		assertTrue(new GameStorage("storage", app()).unlock_ninja[3]);
		until(() -> !server.posts("pay.aspx").isEmpty());
		assertEquals("angry_5900one", server.posts("pay.aspx").get(0).get("productid"));
		tap(125, 635);
		assertTrue(scene() instanceof ScenePlay);
	}

	@Test
	public void giftForThisPhoneIsCreditedAndShownThenBackGoesToTheMenu() throws Exception {
		// The gift lookup uses the phone number, so the permission and line number are set before
		// the shop opens. server.give prepares a gift for that number.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		server.give("01012345678", "1,2,3,4", "a gift");
		toShop();
		// The gift arrives asynchronously. Its counts are already saved when the popup shows.
		until(() -> shop().isPopupVisible);
		assertEquals(SceneBeforePlay.PopupType_Gift, shop().popuptype);
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, counts(new GameStorage("storage", app())));
		frames(33);
		assertEquals("a gift", shop().popupText);
		// The first back press closes the gift popup and resets the type to the shop popup. The
		// second returns to the menu without finishing the activity.
		main.onBackPressed();
		assertFalse(shop().isPopupVisible);
		assertEquals(SceneBeforePlay.PopupType_Shop, shop().popuptype);
		main.onBackPressed();
		assertTrue(scene() instanceof SceneMainMenu);
		assertFalse(main.isFinishing());
	}

	@Test
	public void paidPurchaseCreditsByIndexSavesAndLogsThePrice() throws Exception {
		toShop();
		SceneBeforePlay shop = shop();
		int[] closed = { 0 };
		// A dialog that shows nothing replaces pdlg so the callback can be driven directly.
		// close() counts how often the scene closes it, once per purchase.
		shop.pdlg = new PurchaseDialog() {
			public void showDialog(Object arg, ActionDialog cb) {}
			public void close() { closed[0]++; }
		};
		// adds[i] is what index i credits. From i = 10 the test calls ids 17 to 19, and each is
		// expected to add 100 to every item.
		int[][] adds = { { 10, 0, 0, 0 }, { 0, 20, 0, 0 }, { 0, 0, 30, 0 }, { 0, 0, 0, 10 }, { 100, 0, 0, 0 },
				{ 0, 200, 0, 0 }, { 0, 0, 300, 0 }, { 0, 0, 0, 100 }, { 100, 100, 100, 100 }, { 1000, 1000, 1000, 1000 } };
		String[] pid = { "angry_1500one", "angry_4900one", "angry_9900one", "angry_39000one", "angry_5900one" };
		String[] price = { "1500", "4900", "9900", "39900", "5900" };
		int[] total = new int[4];
		for (int i = 0; i < 13; i++) {
			// kind selects the expected product. Ids 0–3 log 1500, ids 4–7 log 4900, id 8 logs
			// 9900, id 9 logs 39900, and ids 17–19 log 5900. For example, i = 11 gives id 18 and
			// kind min(5, 4) = 4.
			int id = i < 10 ? i : i + 7, kind = i < 4 ? 0 : i < 8 ? 1 : Math.min(i - 6, 4), n = i + 1;
			shop.cb.onReturn(id, true);
			for (int t = 0; t < 4; t++)
				total[t] += i < 10 ? adds[i][t] : 100;
			assertArrayEquals("index " + id, total, counts(new GameStorage("storage", app())));
			// n is the expected log count, so each pass waits for exactly one new post.
			until(() -> server.posts("pay.aspx").size() == n);
			Map<String, String> log = server.posts("pay.aspx").get(i);
			assertEquals(price[kind], log.get("price"));
			assertEquals(pid[kind], log.get("productid"));
		}
		assertEquals(13, closed[0]);
		assertTrue(app().storage.unlock_ninja[1] && app().storage.unlock_ninja[2] && app().storage.unlock_ninja[3]);

		// After the thirteen purchases, ninjas 1 to 3 are unlocked, so index 2 now starts play at
		// once with ninja 3.
		swipe(200, 60);
		tap(125, 635);
		assertTrue(scene() instanceof ScenePlay);
		assertEquals(3, app().data.playingNinja);
	}

	@Test
	public void giftPageIsReadByItsDivsAndOneWithoutDivsIsNoGift() throws Exception {
		// This replaces the GameTest server on port 8040 with one that answers every path with a
		// page holding no div. The gift lookup must then yield an empty grant list and show no
		// popup.
		server.stop();
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 8040), 0);
		busy.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html>Service busy</html>".getBytes());
			ex.close();
		});
		busy.start();
		try {
			toShop();
			until(() -> shop().grant != null);
			frames(100);
		} finally {
			busy.stop(0);
		}
		assertEquals(List.of(), shop().grant);
		assertFalse(shop().isPopupVisible);
		// parseGiftPage returns each div's text in order, whatever the div's attributes. A page
		// with no div gives an empty list.
		assertEquals(List.of("true", "1,2,3,4", "msg"),
				shop().parseGiftPage("<html><div>true</div><div class=\"n\">1,2,3,4</div>\n<div>msg</div></html>"));
		assertEquals(List.of("false"), shop().parseGiftPage("<div>false</div>"));
		assertEquals(List.of(), shop().parseGiftPage("not found"));
	}
}
