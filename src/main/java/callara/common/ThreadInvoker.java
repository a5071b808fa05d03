/*
 * Posts work through a Handler to the Looper of the thread that created this object.
 */
package callara.common;

import android.os.Handler;
import android.os.Looper;

import callara.common.action.ActionEx;

/**
 * Runs actions on the thread that made it (which must have a Looper), from any thread.
 */
public class ThreadInvoker {
	/**
	 * Bound when the object is built, so the constructing thread picks where every action runs.
	 */
	final Handler handler = new Handler(Looper.myLooper());
	final ActionEx action;

	public ThreadInvoker(ActionEx action) {
		this.action = action;
	}

	public void invoke(Object arg) {
		// Uses the action given to the constructor. App builds one with a null action, so there
		// only the two-argument form applies.
		invoke(arg, action);
	}

	public void invoke(final Object arg, final ActionEx action) {
		handler.post(() -> action.work(arg));
	}
}
