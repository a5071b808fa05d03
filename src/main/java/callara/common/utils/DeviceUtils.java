/*
 * Static helpers for device facts: model and release, heap figures, the display size and its scale
 * against the 480 x 800 logical screen, and the phone number. The methods that read display
 * metrics or the phone number use the context stored by init, and fail if init has not been
 * called.
 */
package callara.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Facts about the device. init() must be called once with the application context.
 */
public class DeviceUtils {
	/**
	 * Size of the logical screen the game is laid out for.
	 */
	public static final int ScreenWidth = 480, ScreenHeight = 800;
	static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	public static long getMemoryCapacity() {
		return Runtime.getRuntime().maxMemory();
	}

	public static long getAllocatedMemory() {
		// Heap in use: what the runtime has claimed minus what is free within it.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	/** Below 24 MB of heap, full-screen images are kept at half size. */
	public static boolean isMemorySupressed() {
		// maxMemory is the heap limit, and the threshold is 25,165,824 bytes.
		return getMemoryCapacity() < 24L * 1024 * 1024;
	}

	static DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	public static int getDisplayWidth() {
		return metrics().widthPixels;
	}

	public static int getDisplayHeight() {
		return metrics().heightPixels;
	}

	/** Device pixels per logical pixel of the 480 x 800 screen. */
	public static float getScaleWidth() {
		// A 1080 px wide display gives 1080 / 480 = 2.25.
		return getDisplayWidth() / (float) ScreenWidth;
	}

	public static float getScaleHeight() {
		return getDisplayHeight() / (float) ScreenHeight;
	}

	/** The line's number, or null when unknown or not permitted. */
	public static String getPhoneNumber() {
		try {
			String n = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			// An empty number is treated as unknown as well.
			return n == null || n.isEmpty() ? null : n;
		} catch (SecurityException e) {
			return null;
		}
	}
}
