/*
 * Tests the play scene directly. play() loads only the images the round needs, sets the item
 * counts and ninja 3, enters the scene, and runs past its opening. It then empties the food list,
 * so each test places its own foods with put() and cuts them with swipe(). The fields app and
 * score are set by play() or by the first test, and assertions read them.
 */
package callara.diet.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import callara.diet.App;
import callara.diet.GameResourcePath;
import callara.diet.GameScore;
import callara.diet.GameStorage;
import callara.diet.GameTest;
import callara.diet.TFonts;

/** Real drawing: the legacy canvas shadow fails on a sprite wholly left of the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenePlayTest extends GameTest {
	App app;
	GameScore score;

	/** A round with ninja 3 and the given item counts, on only the images ScenePlay lists, past "go". */
	ScenePlay play(int... items) {
		start();
		app = app();
		score = app.data.score;
		// Each needed image and font key is put with app.loader, and only then does TFonts.load
		// build the fonts from the bank.
		for (String k : ScenePlay.Images) {
			app.imgbank.put(k, app.loader);
		}
		for (String k : new String[] { GameResourcePath.img_font_item, GameResourcePath.img_font_score,
				GameResourcePath.img_font_total, GameResourcePath.img_font_time, GameResourcePath.img_font_combo }) {
			app.imgbank.put(k, app.loader);
		}
		TFonts.load(app.imgbank);
		for (int i = 0; i < items.length; i++) {
			app.storage.items.set(i, items[i]);
		}
		app.data.playingNinja = 3;
		app.game.navigateTo(65824);
		ScenePlay p = (ScenePlay) app.game.scene;
		// 1550 ms of frames take the round past its opening. The foods thrown so far are then
		// cleared.
		frames(1550);
		p.foods.clear();
		return p;
	}

	void swipe(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	ScenePlay.Food put(ScenePlay p, int type, float x, float y) {
		ScenePlay.Food f = p.throwFood(type);
		f.x = x;
		f.y = y;
		return f;
	}

	/** Falls out of the bottom within a few frames. */
	ScenePlay.Food drop(ScenePlay p, int type) {
		// The food starts at y 830 with a downward speed of 0.3, so it leaves the screen within
		// the 100 ms of frames the tests run.
		ScenePlay.Food f = put(p, type, 240, 830);
		f.vy = 0.3f;
		return f;
	}

	@Test
	public void roundFromShopSlicesThenShowsResult() throws Exception {
		toMenuPastNotice();
		app = app();
		score = app.data.score;
		app.storage.isIntroFirst = false;
		tap(240, 370);
		// Each 33 ms frame, the loop cuts every uncut food of type below 16 lying above y 760 with
		// a 60-wide swipe. Fruits (16 and up) are left alone. The loop ends when the scene changes
		// or after 70 s.
		touch(MotionEvent.ACTION_DOWN, 100, 630);
		ScenePlay p = (ScenePlay) app.game.scene;
		assertNotNull(app.imgbank.get(p.bg));
		int ms = 0;
		long total = 0;
		while (app.game.scene == p && ms < 70000) {
			total = score.getTotalScore();
			for (ScenePlay.Food f : new ArrayList<>(p.foods)) {
				if (!f.cut && f.type < 16 && f.y < 760) {
					swipe(f.x - 30, f.y, f.x + 30, f.y);
				}
			}
			frames(33);
			ms += 33;
		}
		// The round lasts about 61.5 s. The total from the last frame before the switch must match
		// the final total, and the background image is released.
		assertEquals(61500, ms, 100);
		assertTrue(app.game.scene instanceof SceneAfterPlay);
		assertNull(app.imgbank.get(p.bg));
		assertTrue(score.cut_junk > 10);
		assertEquals(total, score.getTotalScore());
		int frames = app.data.renderCount;
		frames(100);
		assertTrue(app.data.renderCount > frames);
	}

	@Test
	public void swipeCutsJunkWithin40pxAndGrowsCombo() {
		ScenePlay p = play(0, 0, 0);
		ScenePlay.Food a = put(p, 0, 240, 300), b = put(p, 3, 240, 500);
		// At y 345 the swipe is 45 from a's y of 300 and misses. At 335 it is 35 away and cuts, so
		// the reach is 40.
		swipe(100, 345, 380, 345);
		assertFalse(a.cut);
		swipe(100, 335, 380, 335);
		assertTrue(a.cut);
		assertEquals(1, score.combo);
		assertEquals(0, score.combo_acc);
		swipe(240, 420, 240, 560);
		assertTrue(b.cut);
		assertEquals(2, score.cut_junk);
		assertEquals(2, score.combo_max);
		// combo_acc gains 100 on the second cut of the combo, not on the first.
		assertEquals(100, score.combo_acc);
		frames(100);
		assertTrue(a.split > 0);
	}

	@Test
	public void cutFruitCostsAndBreaksCombo() {
		ScenePlay p = play(0, 0, 0);
		put(p, 1, 100, 300);
		ScenePlay.Food f = put(p, 17, 300, 300);
		swipe(60, 300, 140, 300);
		assertEquals(1, score.combo);
		// Cutting fruit 17 counts a cut fruit and drops the combo to 0, while combo_max keeps 1.
		swipe(260, 300, 340, 300);
		assertTrue(f.cut);
		assertEquals(1, score.cut_fruit);
		assertEquals(0, score.combo);
		assertEquals(1, score.combo_max);
	}

	@Test
	public void bombCutsEveryJunkOnScreen() {
		ScenePlay p = play(0, 0, 0);
		ScenePlay.Food j1 = put(p, 0, 100, 150), j2 = put(p, 2, 380, 650), fruit = put(p, 18, 240, 650);
		put(p, ScenePlay.Bomb, 240, 300);
		// The bomb cuts both junk items anywhere on screen but not the fruit, and it adds 2 to the
		// combo.
		swipe(200, 300, 280, 300);
		assertEquals(1, score.hit_bomb);
		assertTrue(j1.cut && j2.cut);
		assertFalse(fruit.cut);
		assertEquals(2, score.cut_junk);
		assertEquals(0, score.cut_fruit);
		assertEquals(2, score.combo);
	}

	@Test
	public void uncutFoodFallingOutFillsCartOrResetsCombo() {
		ScenePlay p = play(0, 0, 0);
		put(p, 4, 240, 300);
		swipe(200, 300, 280, 300);
		ScenePlay.Food f = drop(p, 16);
		// An uncut fruit falling out goes into the cart and leaves the combo alone. Uncut junk
		// falling out resets the combo. Back then returns to the shop and frees the background.
		frames(100);
		assertFalse(p.foods.contains(f));
		assertEquals(Arrays.asList(16), score.fruits);
		assertEquals(1, score.combo);
		drop(p, 2);
		frames(100);
		assertEquals(0, score.combo);
		app.mainActivity.onBackPressed();
		assertTrue(app.game.scene instanceof SceneBeforePlay);
		assertNull(app.imgbank.get(p.bg));
	}

	@Test
	public void ownedItemsAreUsedOnceAtStart() {
		ScenePlay p = play(1, 1, 1);
		GameStorage saved = new GameStorage("storage", app);
		for (int i = 0; i < 3; i++) {
			assertEquals(0, app.storage.items.get(i));
			assertEquals(0, saved.items.get(i));
		}
		// After 5200 ms, one bomb is on screen, the clock is still 60000, and fruit cuts are not
		// counted. 6000 ms later the clock has dropped only about 1200, the bomb is gone, and
		// fruit cuts count again.
		frames(5200);
		assertEquals(1, p.foods.stream().filter(f -> f.type == ScenePlay.Bomb).count());
		assertEquals(60000, p.clock);
		put(p, 16, 240, 300);
		swipe(200, 300, 280, 300);
		assertEquals(0, score.cut_fruit);
		frames(6000);
		assertEquals(58800, p.clock, 100);
		assertEquals(0, p.foods.stream().filter(f -> f.type == ScenePlay.Bomb).count());
		put(p, 16, 240, 300);
		swipe(200, 300, 280, 300);
		assertEquals(1, score.cut_fruit);
	}

	@Test
	public void perfectUntilAFruitIsCutAndTotal() {
		ScenePlay p = play(0, 0, 0);
		put(p, 0, 100, 300);
		put(p, 1, 240, 300);
		put(p, 2, 380, 300);
		swipe(60, 300, 420, 300);
		drop(p, 18);
		frames(100);
		assertTrue(score.isPerfect());
		// 300 + 300 + 30000 + 10000 = 40600. Cutting fruit 17 then ends the perfect state and
		// costs exactly 1000, giving 39600.
		assertEquals(3 * 100 + 300 + 3 * 10000 + 10000, score.getTotalScore());
		put(p, 17, 240, 500);
		swipe(200, 500, 280, 500);
		assertFalse(score.isPerfect());
		assertEquals(40600 - 1000, score.getTotalScore());
	}
}
