// Plain stand-in for the LG U+ IAP library's IAPLibSetting (com.feelingk.lguiab.vo): keeps the listener
// the purchase dialog answers to; the other settings are accepted and not needed by the stand-in.
package com.feelingk.lguiab.vo;

import android.app.Activity;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Activity act, String appId, String bpIp, String bpPort, boolean commercial,
			LguIAPLib.OnClientListener listener) {
		this.listener = listener;
	}
}
