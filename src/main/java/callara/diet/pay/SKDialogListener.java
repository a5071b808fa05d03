/*
 * Receives billing library callbacks and reports the outcome to an ActionDialog, passing the
 * static arg along. It reports true on purchase completion and false on cancel, dismiss and dialog
 * errors. onError only raises the shared errorOccured flag, and the query callbacks just log. The
 * static fields are shared with SKDialogActivity, which sets arg and isProcessing.
 */
package callara.diet.pay;

import android.util.Log;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

import callara.common.action.ActionDialog;

public class SKDialogListener implements IAPLib.OnClientListener {
	/**
	 * Resets the static arg and errorOccured, so arg must be assigned after a listener is built,
	 * not before.
	 */
	public SKDialogListener(ActionDialog dlg) {
		cb = dlg;
    	arg = null;
    	errorOccured = false;
    }
	
	public static Object arg;
	
	public static boolean isProcessing = false;
	public static boolean errorOccured = false;
	
	ActionDialog cb;
	
	@Override
	public void onItemAuthInfo(ItemAuthInfo info) {
			Log.d("dialog", "onItemAuthInfo"); 
	}
	@Override
	public void onItemPurchaseComplete() {
		Log.d("dialog", "onItemPurchaseComplete");
		
		cb.onReturn(arg, true);
	}
	
	@Override
	public Boolean onItemQueryComplete() {
		Log.d("dialog", "onItemQueryComplete");
		return true;
	}
	@Override
	public void onItemUseQuery(ItemUse use) {
		Log.d("dialog", "onItemUseQuery");
	}
	@Override
	public void onWholeQuery(ItemAuth[] auths) {
		Log.d("dialog", "onWholeQuery");
		
	}
	@Override
	public void onError(int value, int code) {
		Log.d("dialog", "onError"); 
		
		// Every error value sets errorOccured; cb is not called from here.
		switch (value) {
		default:
			errorOccured = true;
			break;
		}
	}
	
	@Override
	public void onDlgError() {
		Log.d("dialog", "onDlgError"); 
		cb.onReturn(arg, false);
	}
	@Override
	public void onDlgAutoPurchaseInfoCancel() {
		Log.d("dialog", "onDlgAutoPurchaseInfoCancel"); 
		cb.onReturn(arg, false);
	}
	@Override
	public void onDlgPurchaseCancel() {
		Log.d("dialog", "onDlgPurchaseCancel"); 
		cb.onReturn(arg, false);
	}
	
	@Override
	public void onJoinDialogCancel() {
		Log.d("dialog", "onJoinDialogCancel"); 
		cb.onReturn(arg, false);
	}

	@Override
	public void onPurchaseDismiss() {
		Log.d("dialog", "onPurchaseDismiss");
		cb.onReturn(arg, false);
	}

}
