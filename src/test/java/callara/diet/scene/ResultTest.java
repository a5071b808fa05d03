/*
 * Tests the result scene: the total with its bonuses, high-score saving, the ranking post, the
 * buttons, and the reply popup's once-a-day rule. toResult() fills the shared GameScore by hand
 * and navigates to the result scene, so every check starts from a known base score.
 */
package callara.diet.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import org.junit.Test;

import callara.diet.GameData;
import callara.diet.GameScore;
import callara.diet.GameStorage;
import callara.diet.GameTest;

public class ResultTest extends GameTest {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	static final long Day = 24 * 60 * 60000L;

	SceneAfterPlay result() {
		return (SceneAfterPlay) scene();
	}

	/** The result of a round with 10 junk cut in one combo, a bomb and two fruits in the cart: 127500 before bonuses. */
	void toResult(int fruitsCut, long replyShown) {
		// Resetting first lets one test reach the result several times. Each cut fruit lowers the
		// base by 1000, and replyShown sets when the reply popup was last shown.
		GameScore s = app().data.score;
		s.reset();
		for (int i = 0; i < 10; i++)
			s.cutJunk();
		s.hit_bomb = 1;
		s.cut_fruit = fruitsCut;
		s.fruits.add(16);
		s.fruits.add(17);
		assertEquals(127500 - 1000 * fruitsCut, s.getTotalScore());
		app().data.lastReplyDialogPushedTime = replyShown;
		app().game.navigateTo(65840);
		frames(100);
	}

	@Test
	public void perfectAndComboKingRaiseTheTotalWhichIsSavedAndPostedThenRankingAndRetry() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		toMenuPastNotice();
		app().storage.items.set(3, 2);
		toResult(0, System.currentTimeMillis());
		assertFalse(result().isPopupVisible);
		// 127500 * 3 / 2 = 191250, plus 4500 gives 195750. Item 3 falls from 2 to 1 on this
		// result.
		long total = 127500 * 3 / 2 + 4500;
		GameStorage saved = new GameStorage("storage", app());
		assertEquals(total, saved.highScore);
		assertEquals(1, saved.items.get(3));
		until(() -> !server.posts("ranking/update.aspx").isEmpty());
		assertEquals("01012345678", server.posts("ranking/update.aspx").get(0).get("phoneid"));
		assertEquals(Long.toString(total), server.posts("ranking/update.aspx").get(0).get("score"));

		// (95, 710) opens the ranking page and (245, 710) retries into the shop. The score is
		// still posted only once.
		tap(95, 710);
		assertTrue(result().isPopupVisible);
		closePage("http://ranking.example:8040/ranking/listing.aspx");
		assertFalse(result().isPopupVisible);
		tap(245, 710);
		assertTrue(scene() instanceof SceneBeforePlay);
		assertEquals(1, server.posts("ranking/update.aspx").size());
	}

	@Test
	public void plainTotalKeepsAHigherHighScoreIsNotPostedWithoutAPhoneAndQuitGoesToTheMenu() throws Exception {
		toMenuPastNotice();
		app().storage.highScore = 200000;
		// A total of 126500 leaves a higher stored 200000 alone and replaces a lower 100000. With
		// no phone number, nothing is posted.
		toResult(1, System.currentTimeMillis());
		assertEquals(200000, app().storage.highScore);
		app().storage.highScore = 100000;
		toResult(1, System.currentTimeMillis());
		assertEquals(126500, new GameStorage("storage", app()).highScore);
		// The wait gives an asynchronous post time to arrive before the test checks that none did.
		Thread.sleep(500);
		assertTrue(server.posts("ranking/update.aspx").isEmpty());
		tap(390, 710);
		assertTrue(scene() instanceof SceneMainMenu);
	}

	@Test
	public void replyPopupOnceADayYesOpensTheAppPageNoClosesBackClosesPopupThenLeaves() throws Exception {
		toMenuPastNotice();
		// A last-shown time of 0 makes the popup due. Showing it stores the current time in
		// GameData, so re-entering the scene at once shows nothing.
		toResult(0, 0);
		assertEquals(SceneAfterPlay.PopupType_Reply, result().popuptype);
		assertTrue(result().isPopupVisible);
		assertTrue(System.currentTimeMillis() - new GameData("data", app()).lastReplyDialogPushedTime < 5000);
		tap(340, 656);
		assertFalse(result().isPopupVisible);
		app().game.navigateTo(65840);
		assertFalse(result().isPopupVisible);

		// A last-shown time of one day and one second ago makes the popup due again.
		toResult(0, System.currentTimeMillis() - Day - 1000);
		tap(140, 656);
		closePage("https://play.google.com/store/apps/details?id=" + app().getPackageName());
		assertFalse(result().isPopupVisible);

		toResult(0, 0);
		main.onBackPressed();
		assertFalse(result().isPopupVisible);
		main.onBackPressed();
		assertTrue(scene() instanceof SceneMainMenu);
		assertFalse(main.isFinishing());
	}
}
