/*
 * A helper that throws only in a debug build.
 */
package callara.common.utils;

import callara.diet.all.BuildConfig;

public class DebugUtils {
	/** Stops a debug build at the point of a fault; does nothing in a release build. */
	public static void throwException() {
		if (BuildConfig.DEBUG) throw new RuntimeException("debug stop");
	}
}
