/*
 * Forwards the three outcomes of the billing library's client listener to an ActionDialog,
 * together with the shared static arg: a completed purchase is passed on as paid, and a cancel or
 * an error as not paid. Building a listener clears arg.
 */
package callara.diet.pay;

import android.util.Log;

import com.feelingk.lguiab.LguIAPLib;

import callara.common.action.ActionDialog;

public class LGDialogListener implements LguIAPLib.OnClientListener {
	public LGDialogListener(ActionDialog dlg) {
		cb = dlg;
		arg = null;
	}

	public static Object arg;

	public static boolean isProcessing = false;

	ActionDialog cb;

	@Override
	public void onItemPurchaseComplete() {
		Log.d("dialog", "onItemPurchaseComplete");
		cb.onReturn(arg, true);
	}

	@Override
	public void onDlgPurchaseCancel() {
		Log.d("dialog", "onDlgPurchaseCancel");
		cb.onReturn(arg, false);
	}

	@Override
	public void onDlgError() {
		Log.d("dialog", "onDlgError");
		cb.onReturn(arg, false);
	}
}
