// Plain stand-in for the Android billing library's BillingController (net.robotmedia.billing): no store;
// each purchase request is answered to the registered observers on the main looper, cancelled unless
// setNextAnswerPaid() was called.
package net.robotmedia.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingController {
	private static final CopyOnWriteArrayList<IBillingObserver> observers = new CopyOnWriteArrayList<>();
	private static final AtomicBoolean nextPaid = new AtomicBoolean();

	public static void registerObserver(IBillingObserver o) {
		if (o != null)
			observers.addIfAbsent(o);
	}

	/** Test-only: the next purchase request (and only that one) is answered as purchased. */
	public static void setNextAnswerPaid() {
		nextPaid.set(true);
	}

	/** Answers later on the main looper; a null itemId is never purchased. */
	public static void requestPurchase(Context ctx, String itemId, boolean confirm) {
		final boolean purchased = nextPaid.getAndSet(false) && itemId != null;
		final List<IBillingObserver> targets = List.copyOf(observers);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (IBillingObserver o : targets)
				o.onPurchaseStateChanged(itemId, purchased);
		});
	}
}
