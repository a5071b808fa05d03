/*
 * Runs one round of slicing. onLoaded resets the score, picks a random background and the trace
 * images for the chosen ninja, and spends the bomb, time-stop and protect items. onUpdate advances
 * time, begins play after the ready and go overlays, throws a food every ThrowTime ms, moves every
 * food under gravity and scores foods that drop past the bottom. onTouchMove cuts foods near the
 * swipe and records the trail that onDraw shows. The round goes to the after-play scene when the
 * clock reaches zero, and back goes to the before-play scene.
 */
package callara.diet.scene;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import callara.common.EventArgs;
import callara.common.utils.DeviceUtils;
import callara.diet.App;
import callara.diet.GameResourcePath;
import callara.diet.GameScore;
import callara.diet.GameStorage;
import callara.diet.TFonts;

/**
 * A round: "ready" 1 s, "go" 0.5 s, then 60 s of food thrown from below to be sliced.
 * Junk types are 0..4, fruits 16..18 (AfterPlay's texture types), the bomb 32.
 */
public class ScenePlay extends DietGameScene {
	/** Each food's whole image and its two halves. */
	static final String[][] Junks = {
		{ GameResourcePath.img_food_chicken, GameResourcePath.img_food_chicken_l, GameResourcePath.img_food_chicken_r },
		{ GameResourcePath.img_food_doughnut, GameResourcePath.img_food_doughnut_l, GameResourcePath.img_food_doughnut_r },
		{ GameResourcePath.img_food_hamburger, GameResourcePath.img_food_hamburger_l, GameResourcePath.img_food_hamburger_r },
		{ GameResourcePath.img_food_icecream, GameResourcePath.img_food_icecream_l, GameResourcePath.img_food_icecream_r },
		{ GameResourcePath.img_food_potato, GameResourcePath.img_food_potato_l, GameResourcePath.img_food_potato_r } };
	static final String[][] Fruits = {
		{ GameResourcePath.img_food_apple, GameResourcePath.img_food_apple_l, GameResourcePath.img_food_apple_r },
		{ GameResourcePath.img_food_banana, GameResourcePath.img_food_banana_l, GameResourcePath.img_food_banana_r },
		{ GameResourcePath.img_food_grape, GameResourcePath.img_food_grape_l, GameResourcePath.img_food_grape_r } };
	static final String[] BombImages = { GameResourcePath.img_food_bomb, GameResourcePath.img_food_bomb_l, GameResourcePath.img_food_bomb_r };
	static final String[] Traces = { GameResourcePath.img_trace_crocodile, GameResourcePath.img_trace_dragon,
		GameResourcePath.img_trace_whale };
	/**
	 * Type of the bomb. food() maps it to BombImages, types of 16 and above to Fruits, and
	 * everything else to Junks.
	 */
	static final int Bomb = 32;
	/**
	 * All times are in ms of game time counted from onLoaded. ItemTime is how long time-stop and
	 * protect last from the start of play.
	 */
	static final int ReadyTime = 1000, GoTime = 500, RoundTime = 60000, ItemTime = 10000;
	static final int ThrowTime = 600, BombTime = 5000, BoomTime = 300;
	/**
	 * G is in px per ms squared, so vy gains G * elapsed on each update. Foods start at Bottom and
	 * are dropped there, below the 800-high screen.
	 */
	static final float G = 0.001f, Bottom = 840, CutRange = 40;

	/** The images this scene draws besides its background; the loading scene puts them in the bank. */
	public static final String[] Images;
	static {
		List<String> l = new ArrayList<>();
		// These are all the types throwFood is given, so loading covers every whole food, every
		// half and the bomb.
		for (int t : new int[] { 0, 1, 2, 3, 4, 16, 17, 18, Bomb })
			l.addAll(Arrays.asList(food(t)));
		l.add(GameResourcePath.img_overlay_ready);
		l.add(GameResourcePath.img_overlay_go);
		l.add(GameResourcePath.img_overlay_boom);
		l.add(GameResourcePath.img_overlay_hourglass);
		// Animation frames are numbered files from 0 to count minus one, the same names that
		// onDraw builds.
		for (int i = 0; i < GameResourcePath.imgcnt_protect; i++)
			l.add(GameResourcePath.img_protect + i + ".png");
		for (String n : Traces)
			for (int i = 0; i < GameResourcePath.imgcnt_trace; i++)
				l.add(n + i + ".png");
		Images = l.toArray(new String[0]);
	}

	static class Food {
		int type;
		float x, y, vx, vy, split;
		boolean cut;
	}

	Random rnd = new Random();
	final List<Food> foods = new ArrayList<>();
	final List<PointF> trail = new ArrayList<>();
	final Paint paint = new Paint();
	final GameScore score = gamedata.score;
	PointF last;
	String bg, trace;
	/**
	 * clock starts at the full round, so the timer reads 1:00 during ready and go.
	 */
	int time, play, clock = RoundTime, nextThrow, boom;
	boolean bomb, timestop, protect;

	static String[] food(int type) {
		return type == Bomb ? BombImages : type >= 16 ? Fruits[type - 16] : Junks[type];
	}

	@Override
	public void onLoaded() {
		score.reset();
		gamedata.playingCharacter = rnd.nextInt(4);
		bg = "images/scene/char/" + gamedata.playingCharacter + "/char.jpg";
		App.getInstance().imgbank.put(bg, App.getInstance().loader);
		int n = gamedata.playingNinja;
		// Ninjas 1 to 3 use their own trace; any other value uses the one at index 1.
		trace = Traces[n >= 1 && n <= 3 ? n - 1 : 1];
		GameStorage st = App.getInstance().storage;
		// Each tryUseItem call is made, so every owned item is spent in the same round. Storage is
		// saved only if at least one was used.
		bomb = st.tryUseItem(0);
		timestop = st.tryUseItem(1);
		protect = st.tryUseItem(2);
		if (bomb || timestop || protect) {
			st.save(true);
		}
		super.onLoaded();
	}

	@Override
	public void onDestroy() {
		App.getInstance().imgbank.release(bg);
	}

	boolean isProtected() {
		return protect && play < ItemTime;
	}

	/** Throws a food of the given type from below, on an arc topping out in the upper half. */
	Food throwFood(int type) {
		Food f = new Food();
		f.type = type;
		// x lies in 60..420, inside the 480-wide screen. vx below lies in -0.06..0.06 px per ms.
		f.x = 60 + rnd.nextInt(361);
		f.y = Bottom;
		f.vx = (rnd.nextInt(121) - 60) / 1000f;
		// Using v² = 2gh, the food rises by h = 840 - 100 - r, with r in 0..280, so it tops out at
		// y 100..380 before falling back.
		f.vy = -(float) Math.sqrt(2 * G * (Bottom - 100 - rnd.nextInt(281)));
		foods.add(f);
		if (type == Bomb) {
			sndbank.play(GameResourcePath.snd_bombfloat, false);
		}
		return f;
	}

	void cut(Food f) {
		f.cut = true;
		// Cutting a bomb also cuts every uncut junk food still above Bottom, and each of those
		// scores through cutJunk. Fruits are spared, and the bomb itself is skipped because it is
		// already marked cut.
		if (f.type == Bomb) {
			score.hit_bomb++;
			boom = BoomTime;
			sndbank.play(GameResourcePath.snd_dietbomb, false);
			for (Food j : foods) {
				if (!j.cut && j.type < 16 && j.y < Bottom) {
					cut(j);
				}
			}
		}
		else if (f.type >= 16) {
			// While protect lasts, a cut fruit is not counted, but it still resets the combo.
			if (!isProtected()) {
				score.cut_fruit++;
			}
			score.resetCombo();
			sndbank.play(rnd.nextBoolean() ? GameResourcePath.snd_cutfruit1 : GameResourcePath.snd_cutfruit2, false);
			// Voice files are numbered from 1 to sndcnt_ang.
			sndbank.play(GameResourcePath.snd_ang + (1 + rnd.nextInt(GameResourcePath.sndcnt_ang)) + ".ogg", false);
		}
		else {
			score.cutJunk();
			sndbank.play(rnd.nextBoolean() ? GameResourcePath.snd_cutfood1 : GameResourcePath.snd_cutfood2, false);
		}
	}

	/** Distance from (x, y) to the segment a-b. */
	static float distance(PointF a, PointF b, float x, float y) {
		float dx = b.x - a.x, dy = b.y - a.y, l = dx * dx + dy * dy;
		// t projects the point onto the line, clamped to 0..1 so the nearest point stays on the
		// segment. A zero-length segment measures from a. Example: a (0,0), b (10,0) and point
		// (5,3) give t 0.5 and distance 3.
		float t = l == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / l));
		return (float) Math.hypot(x - a.x - t * dx, y - a.y - t * dy);
	}

	@Override
	public void onUpdate(int elapsed) {
		int was = time;
		time += elapsed;
		// boom goes below zero between blasts; onDraw shows the flash only while boom is positive.
		boom -= elapsed;
		if (!trail.isEmpty()) {
			// One trail point fades per update, even with no touch, so the trail shrinks once the
			// finger stops.
			trail.remove(0);
		}
		// Comparing was with time finds the single update that crosses a threshold, so each of
		// these sounds plays only once.
		if (was < ReadyTime && time >= ReadyTime) {
			sndbank.play(GameResourcePath.snd_readygo, false);
		}
		if (time < ReadyTime + GoTime) {
			return;
		}
		if (was < ReadyTime + GoTime) {
			if (timestop) {
				sndbank.play(GameResourcePath.snd_timestop, false);
			}
			if (protect) {
				sndbank.play(GameResourcePath.snd_protect, false);
			}
		}
		// play counts from the end of go. Example: time 12000 gives play 10500, so the clock reads
		// 60000 - 500 = 59500 with time-stop and 49500 without it. Time-stop freezes the clock for
		// the first ItemTime ms of play.
		play = time - ReadyTime - GoTime;
		clock = RoundTime - Math.max(0, play - (timestop ? ItemTime : 0));
		if (clock <= 0) {
			navigateTo(65840);
			return;
		}
		// A loop rather than an if, so a long update throws every food that came due, the first
		// one at play 0. One throw in four is a fruit (16..18) and the rest are junk (0..4).
		for (; nextThrow <= play; nextThrow += ThrowTime) {
			throwFood(rnd.nextInt(4) == 0 ? 16 + rnd.nextInt(3) : rnd.nextInt(5));
		}
		// Only one bomb is thrown, BombTime ms into play, and only when the item was spent.
		if (bomb && play >= BombTime) {
			bomb = false;
			throwFood(Bomb);
		}
		for (Iterator<Food> it = foods.iterator(); it.hasNext();) {
			Food f = it.next();
			f.vy += G * elapsed;
			f.x += f.vx * elapsed;
			f.y += f.vy * elapsed;
			if (f.cut) {
				f.split += 0.1f * elapsed;
			}
			// A food is removed only while falling below Bottom, because it starts there moving
			// up.
			if (f.y > Bottom && f.vy > 0) {
				it.remove();
				// An uncut junk food breaks the combo, an uncut fruit is added to score.fruits,
				// and an uncut bomb simply leaves.
				if (!f.cut && f.type < 16) {
					score.resetCombo();
				}
				else if (!f.cut && f.type != Bomb) {
					score.fruits.add(f.type);
				}
			}
		}
	}

	@Override
	public void onDraw() {
		if (!DeviceUtils.isMemorySupressed()) {
			display.draw(bg, 0, 0);
		}
		else {
			display.draw(bg, 0, 0, 2f);
		}
		display.setDebugMsg("drawing Play... " + gamedata.renderCount + ", " + foods.size());

		for (Food f : foods) {
			String[] images = food(f.type);
			if (f.cut) {
				// The halves spread apart by split, which grows by 0.1 px per ms after the cut.
				// Images are drawn 40 left of and above the centre.
				display.draw(images[1], f.x - 40 - f.split, f.y - 40);
				display.draw(images[2], f.x + f.split, f.y - 40);
			}
			else {
				display.draw(images[0], f.x - 40, f.y - 40);
			}
		}
		// The newest point gets trace frame 0 and older points get higher frames.
		for (int i = 0; i < trail.size(); i++) {
			PointF p = trail.get(trail.size() - 1 - i);
			display.draw(trace + i + ".png", p.x - 12, p.y - 12);
		}
		if (boom > 0) {
			// Alpha fades from 255 to 0 over the BoomTime ms after a bomb is cut.
			paint.setAlpha(255 * boom / BoomTime);
			display.getCanvas().drawBitmap(display.image(GameResourcePath.img_overlay_boom), 0, 0, paint);
		}

		// Rounds up, so the timer shows 0:01 until the clock reaches 0. Example: 59500 gives s =
		// 60, shown as 1:00.
		int s = (clock + 999) / 1000;
		display.drawText(s / 60 + ":" + s % 60 / 10 + s % 10, 184, 10, TFonts.time);
		display.drawText(Long.toString(score.getTotalScore()), 10, 16, TFonts.score);
		if (score.combo > 1) {
			display.drawText("x" + score.combo, 10, 50, TFonts.combo);
		}
		if (timestop && play < ItemTime) {
			display.draw(GameResourcePath.img_overlay_hourglass, 390, 10);
		}
		if (isProtected()) {
			display.draw(GameResourcePath.img_protect + time / 100 % GameResourcePath.imgcnt_protect + ".png", 350, 90);
		}
		if (time < ReadyTime) {
			display.draw(GameResourcePath.img_overlay_ready, 90, 350);
		}
		else if (time < ReadyTime + GoTime) {
			display.draw(GameResourcePath.img_overlay_go, 140, 350);
		}
	}

	@Override
	public void onTouchDown(PointF p) {
		// A new touch starts a fresh swipe and a fresh trail.
		last = p;
		trail.clear();
		trail.add(p);
	}

	/** Cuts every food whose centre lies within CutRange of the swipe since the last point. */
	@Override
	public void onTouchMove(PointF p) {
		// With no last point the segment collapses to the single point p.
		PointF a = last == null ? p : last;
		for (int i = 0; i < foods.size(); i++) {
			Food f = foods.get(i);
			// A bomb cut marks the other junk as cut during this loop, and this test then skips
			// those foods.
			if (!f.cut && distance(a, p, f.x, f.y) <= CutRange) {
				cut(f);
			}
		}
		last = p;
		trail.add(p);
		// The trail keeps at most imgcnt_trace points, one for each trace frame.
		if (trail.size() > GameResourcePath.imgcnt_trace) {
			trail.remove(0);
		}
	}

	@Override
	public void onTouchUp(PointF p) {
		last = null;
	}

	@Override
	public void onBackPressed(EventArgs args) {
		// Marking the event handled claims the back press, and the round leaves for the
		// before-play scene without going to after-play.
		args.isHandled = true;
		navigateTo(65808);
	}
}
