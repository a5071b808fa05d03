// Plain stand-in for the T-store IAP library's IAPLib (com.feelingk.iap): only the listener the app implements.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public final class IAPLib {
	private IAPLib() {
	}

	public interface OnClientListener {
		void onItemAuthInfo(ItemAuthInfo info);
		void onItemPurchaseComplete();
		Boolean onItemQueryComplete();
		void onItemUseQuery(ItemUse use);
		void onWholeQuery(ItemAuth[] auths);
		void onError(int value, int code);
		void onDlgError();
		void onDlgAutoPurchaseInfoCancel();
		void onDlgPurchaseCancel();
		void onJoinDialogCancel();
		void onPurchaseDismiss();
	}
}
