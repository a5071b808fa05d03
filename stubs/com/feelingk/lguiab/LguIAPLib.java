// Plain stand-in for the LG U+ IAP library's LguIAPLib (com.feelingk.lguiab): no store dialog; every
// purchase is answered through the listener on the main looper, cancelled unless setNextAnswerPaid() was called.
package com.feelingk.lguiab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.lguiab.vo.IAPLibSetting;

import java.util.concurrent.atomic.AtomicBoolean;

public class LguIAPLib extends Activity {
	public interface OnClientListener {
		void onItemPurchaseComplete();
		void onDlgPurchaseCancel();
		void onDlgError();
	}

	private static final AtomicBoolean nextPaid = new AtomicBoolean();
	private IAPLibSetting setting;

	/** Test-only: the next purchase answer (and only that one) is onItemPurchaseComplete(). */
	public static void setNextAnswerPaid() {
		nextPaid.set(true);
	}

	protected void LguIAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	/** Answers later on the main looper: onDlgError for a null pid, else paid once after setNextAnswerPaid(), else cancelled. */
	public void lguIABpopPurchaseDlg(Activity act, String appId, String pid, String a, String b, IAPLibSetting setting) {
		IAPLibSetting s = setting != null ? setting : this.setting;
		if (s == null || s.listener == null)
			throw new IllegalStateException("LguIAPLibInit was not called with a listener");
		final OnClientListener listener = s.listener;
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
