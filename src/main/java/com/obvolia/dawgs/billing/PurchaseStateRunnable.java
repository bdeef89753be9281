/*
 * Posted to a PurchaseObserver's Handler; delivers one purchase state to that observer's
 * onPurchaseState on the Handler's thread.
 */
package com.obvolia.dawgs.billing;

import com.obvolia.dawgs.util.JsonResponse;

final class PurchaseStateRunnable implements Runnable{
	final PurchaseObserver observer;
	private final JsonResponse state;

    PurchaseStateRunnable(PurchaseObserver purchaseobserver, JsonResponse purchaseState)
    {
        observer = purchaseobserver;
        state = purchaseState;
    }

    public final void run()
    {
        observer.onPurchaseState(state);
    }
}
