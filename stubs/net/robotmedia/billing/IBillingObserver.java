// Plain stand-in for the Android billing library's IBillingObserver (net.robotmedia.billing).
package net.robotmedia.billing;

public interface IBillingObserver {
	void onPurchaseStateChanged(String itemId, boolean purchased);
}
