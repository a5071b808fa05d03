/*
 * Keeps one round's counters and works out the round's total from them.
 */
package callara.diet;

import java.util.ArrayList;
import java.util.List;

/**
 * The score of one round. fruits holds the texture type of each fruit that fell into the cart.
 */
public class GameScore {
	public int cut_junk, cut_fruit, hit_bomb;
	public int combo, combo_max;
	public long combo_acc;
	public final List<Integer> fruits = new ArrayList<>();

	public void reset() {
		cut_junk = cut_fruit = hit_bomb = combo = combo_max = 0;
		// Clearing fruits in place keeps the same list for anyone holding it.
		combo_acc = 0;
		fruits.clear();
	}

	/** A junk food cut: the combo grows and pays 100 for each cut before this one in it. */
	public void cutJunk() {
		cut_junk++;
		combo++;
		// Three junk cuts in a row add 0, 100 and 200, so combo_acc becomes 300.
		combo_acc += 100L * (combo - 1);
		combo_max = Math.max(combo_max, combo);
	}

	public void resetCombo() {
		// Only the running combo resets. combo_acc and combo_max keep what was earned.
		combo = 0;
	}

	public long getTotalScore() {
		// For example 3 junk, 1 fruit, combo_acc 300, no bombs, combo_max 3 and 2 fruits give 300
		// - 1000 + 300 + 30000 + 20000 = 49600. Each bomb hit adds 2000.
		return cut_junk * 100L - cut_fruit * 1000L + combo_acc + hit_bomb * 2000L + combo_max * 10000L
				+ fruits.size() * 10000L;
	}

	public long getComboKing() {
		return combo_acc;
	}

	public boolean isPerfect() {
		// A round with no junk cut can't be perfect.
		return cut_fruit == 0 && cut_junk > 0;
	}
}
