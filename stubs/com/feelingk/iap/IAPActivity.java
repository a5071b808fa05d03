// Plain stand-in for the T-store IAP library's IAPActivity (com.feelingk.iap): no store dialog; every
// purchase is answered through the listener on the main looper, cancelled unless setNextAnswerPaid() was called.
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class IAPActivity extends Activity {
	private static final AtomicBoolean nextPaid = new AtomicBoolean();
	private IAPLibSetting setting;

	/** Test-only: the next purchase answer (and only that one) is onItemPurchaseComplete(). */
	public static void setNextAnswerPaid() {
		nextPaid.set(true);
	}

	protected void IAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	/** Answers later on the main looper: onDlgError for a null pid, else paid once after setNextAnswerPaid(), else cancelled. */
	protected void popPurchaseDlg(String pid, String a, String b, String c) throws Exception {
		if (setting == null || setting.ClientListener == null)
			throw new IllegalStateException("IAPLibInit was not called with a listener");
		final IAPLib.OnClientListener listener = setting.ClientListener;
		final boolean paid = nextPaid.getAndSet(false);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (pid == null)
				listener.onDlgError();
			else if (paid)
				listener.onItemPurchaseComplete();
			else
				listener.onDlgPurchaseCancel();
		});
	}
}
