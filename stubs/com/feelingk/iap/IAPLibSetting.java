// Plain stand-in for the T-store IAP library's IAPLibSetting (com.feelingk.iap): the settings IAPLibInit takes.
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
