/*
 * One count per item type, indexed 0 to 3.
 */
package callara.diet;

/**
 * Owned counts of the four item types: 0 diet bomb, 1 time stop, 2 protect, 3 combo king.
 */
public class Items {
	final int[] counts = new int[4];

	public int count() {
		// This is the number of item types, always 4, not the number owned.
		return counts.length;
	}

	public int get(int idx) {
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return counts[idx];
	}

	public void set(int idx, int value) {
		counts[idx] = value;
	}
}
