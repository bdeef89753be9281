/*
 * Runs on its own thread, started by ObserverRegistry.postPurchaseState; it holds the registry's
 * class lock while checking and using the observer, so clearObserver cannot null it between the
 * check and the post.
 */
package com.obvolia.dawgs.billing;

import com.obvolia.dawgs.util.JsonResponse;

final class PurchaseStateNotifier implements Runnable{
	private final JsonResponse state;

    PurchaseStateNotifier(JsonResponse purchasestate)
    {
        state = purchasestate;
    }

    public final void run()
    {
        synchronized(ObserverRegistry.class)
        {
        	if(ObserverRegistry.observer != null)
        		ObserverRegistry.observer.postPurchaseState(state);
        }
    }
}
