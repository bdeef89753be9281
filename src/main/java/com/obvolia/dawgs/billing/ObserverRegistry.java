/*
 * Static hub between billing code and the one current PurchaseObserver: each notify method
 * forwards to the observer when one is set and otherwise drops the event. setObserver,
 * clearObserver and PurchaseStateNotifier lock on this class, while the other methods read the
 * field without a lock.
 */
package com.obvolia.dawgs.billing;

import android.app.PendingIntent;
import android.content.Intent;

import com.obvolia.dawgs.util.JsonResponse;

public class ObserverRegistry {
	static PurchaseObserver observer;

	public ObserverRegistry() {

	}

	public static synchronized void setObserver(PurchaseObserver purchaseobserver) {
		observer = purchaseobserver;
	}

	public static synchronized void clearObserver() {
		observer = null;
	}

	public static void notifyBillingSupported(boolean flag) {
		if (observer != null)
			observer.onBillingSupported(flag);
	}

	public static void startPurchaseIntent(PendingIntent pendingintent,
			Intent intent) {
		if (observer != null)
			observer.startPurchaseIntent(pendingintent, intent);
	}

	/**
	 * A new thread forwards the state under the class lock, so the caller does not wait for
	 * setObserver or clearObserver.
	 */
	public static void postPurchaseState(JsonResponse purchasestate) {
		Thread thread = new Thread(new PurchaseStateNotifier(purchasestate));
		thread.start();
	}

	public static void notifyResponseCode(PurchaseResponse response, ResponseCode responsecode) {
		if (observer != null)
			observer.onResponseCode(responsecode);
	}
}
