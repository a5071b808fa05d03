/*
 * Small static helpers for running on a new thread, reading the clock and sleeping.
 */
package callara.common;

import callara.common.action.ActionEx;

public class ThreadEx {
	/** Runs the action with arg on a new thread. */
	public static void invoke(final Object arg, final ActionEx action) {
		// Each call starts its own unpooled thread.
		new Thread(() -> action.work(arg)).start();
	}

	/** Wall-clock time in ms. */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Re-sets the interrupt flag so the caller can still see it, then returns early.
			Thread.currentThread().interrupt();
		}
	}
}
