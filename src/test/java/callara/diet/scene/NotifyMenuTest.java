/*
 * Drives the main menu and the pages it opens through GameTest helpers: taps are given on a 480 by
 * 800 layout, frames are run, and the tests then check which activity was started, whether the
 * game paused, and which popup is up. page() captures the common rule: a web page opened from the
 * menu must pause the game, and closing it must also clear the menu popup. The banner test builds
 * BannerActivity and WebActivity from the intents the game started, so both run alongside
 * MainActivity and route touches and back presses to the game.
 */
package callara.diet.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import callara.diet.GameConstants;
import callara.diet.GameTest;
import callara.diet.activity.BannerActivity;
import callara.diet.activity.WebActivity;
import callara.diet.all.R;

public class NotifyMenuTest extends GameTest {
	/**
	 * host is the menu's web base. market is the query, with its leading '?', that is appended to
	 * the notice and more-games pages.
	 */
	static final String host = SceneMainMenu.webhost, market = "?" + GameConstants.getMarketQuery();

	/**
	 * The cast throws ClassCastException when another scene is showing, which turns that case into
	 * a test failure.
	 */
	SceneMainMenu menu() {
		return (SceneMainMenu) scene();
	}

	/** Closes the page the menu opened, which closes its popup too. */
	void page(String uri) throws Exception {
		assertTrue(app().game.isPaused());
		closePage(uri);
		assertFalse(menu().isPopupVisible);
	}

	/**
	 * x and y are on a 480 by 800 layout and are scaled to the decor view's actual size. For a
	 * 960-pixel-wide view, x = 240 becomes 480. Down time and event time are the same instant, and
	 * meta state is 0.
	 */
	MotionEvent event(int action, float x, float y) {
		View v = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x * v.getWidth() / 480, y * v.getHeight() / 800, 0);
	}

	@Test
	public void notifyPageLeadsToLoadingThenMenuWhoseNoticeShowsOnFirstLoadOnly() throws Exception {
		start();
		frames(7000);
		// As TermsAndLoadingTest shows, (140, 676) after 7000 ms is the terms agree button. It
		// opens the notify page, and closing that page leads to SceneLoading.
		tap(140, 676);
		closePage(host + "notify.aspx");
		assertTrue(scene() instanceof SceneLoading);
		until(() -> scene() instanceof SceneMainMenu);
		page(host + "notice.aspx" + market);
		// Navigating again must start no WebActivity and show no popup, so the notice is opened
		// only on the menu's first load.
		app().game.navigateTo(65792);
		frames(500);
		assertNull(started(WebActivity.class));
		assertFalse(menu().isPopupVisible);
	}

	@Test
	public void rankingMoreGamesAndFreeChargeOpenTheirPages() throws Exception {
		toMenuPastNotice();
		tap(240, 565);
		page(host + "ranking/listing.aspx");
		tap(240, 465);
		page(SceneMainMenu.web_moregame + market);
		// (43, 757) opens the free-charge popup. Its two buttons at y 726 open the charge and
		// take-item pages, which carry the Mobine query rather than the market one. The popup is
		// reopened before the second button because page() leaves it closed.
		tap(43, 757);
		assertEquals(SceneMainMenu.PopupType_FreeCharge, menu().popuptype);
		tap(140, 726);
		page(SceneMainMenu.web_charge + "?" + GameConstants.getMobineQuery());
		tap(43, 757);
		tap(340, 726);
		page(SceneMainMenu.web_takeitem + "?" + GameConstants.getMobineQuery());
	}

	@Test
	public void helpScrollsMailsOrToastsAndBackClosesItThenTheApp() throws Exception {
		toMenuPastNotice();
		assertNotNull(started(BannerActivity.class));
		tap(240, 665);
		assertEquals(SceneMainMenu.PopupType_Help, menu().popuptype);
		// A 150-unit upward drag inside the help box must scroll the text past 100. field() reads
		// its scroll value.
		touch(MotionEvent.ACTION_DOWN, 240, 600);
		touch(MotionEvent.ACTION_MOVE, 240, 450);
		touch(MotionEvent.ACTION_UP, 240, 450);
		assertTrue((float) field(menu().tbox_help, "scroll") > 100);

		// The mail button wraps an ACTION_SEND to the support address in a chooser intent.
		tap(240, 700);
		Intent chooser = started(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@games.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// With checkActivities(true), Robolectric rejects an intent that no activity resolves. The
		// second tap therefore finds no mail client and shows a toast instead of starting
		// anything.
		shadowOf(app()).checkActivities(true);
		tap(240, 700);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
		assertNull(started(main));

		// The first back press only closes the popup. The second, with no popup open, finishes
		// MainActivity.
		main.onBackPressed();
		assertFalse(menu().isPopupVisible);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void bannerOnTheMenuSwallowsDragsPassesTouchesOnAndIsDisposedOnStart() throws Exception {
		toMenuPastNotice();
		// The menu starts BannerActivity with the banner uri and raises isPushingBanner, which
		// stays set until the built activity registers itself in App.
		Intent intent = started(BannerActivity.class);
		String uri = SceneMainMenu.web_banner + "?" + GameConstants.getMobineQuery();
		assertEquals(uri, intent.getStringExtra("uri"));
		assertTrue(app().data.isPushingBanner);
		BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
		assertSame(banner, app().bannerActivity);
		assertFalse(app().data.isPushingBanner);
		WebView wv = banner.findViewById(R.id.webview_banner);
		until(() -> uri.equals(shadowOf(wv).getLastLoadedUrl()));
		// The WebView's listener consumes moves (true) and lets downs through (false), so dragging
		// cannot scroll the banner page.
		View.OnTouchListener drag = shadowOf(wv).getOnTouchListener();
		assertTrue(drag.onTouch(wv, event(MotionEvent.ACTION_MOVE, 240, 40)));
		assertFalse(drag.onTouch(wv, event(MotionEvent.ACTION_DOWN, 240, 40)));

		// Touches reach the game; the page opens from the banner, which hands its close on itself.
		banner.onTouchEvent(event(MotionEvent.ACTION_DOWN, 240, 565));
		frames(100);
		Intent rank = started(WebActivity.class);
		// (240, 565) is the ranking button, the same one the second test taps on the menu.
		assertEquals(host + "ranking/listing.aspx", rank.getStringExtra("uri"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, rank).setup().get();
		Thread.sleep(1000);
		web.findViewById(R.id.view_close).performClick();
		assertFalse(menu().isPopupVisible);
		assertFalse(app().game.isPaused());

		// (240, 665) opens help. A back press on the banner closes that popup just as back on
		// MainActivity does.
		banner.onTouchEvent(event(MotionEvent.ACTION_DOWN, 240, 665));
		assertTrue(menu().isPopupVisible);
		banner.onBackPressed();
		assertFalse(menu().isPopupVisible);
		// (240, 370) leaves the menu for the prolog. On that move the banner must be dropped from
		// App and finished.
		tap(240, 370);
		frames(100);
		assertTrue(scene() instanceof SceneProlog);
		assertNull(app().bannerActivity);
		assertTrue(banner.isFinishing());
	}
}
