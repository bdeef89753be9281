package com.obvolia.dawgs.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * Sends REQUEST_PURCHASE for one product. The store's checkout is started through the observer,
 * and its later response code goes back to the observer too.
 */
final class PurchaseResponse extends BillingRequest{
    public PurchaseResponse(BillingService billingservice, String s, String s1)
    {
        // A purchase is not tied to any onStart call, so its start id is -1.
        super(billingservice, -1);
        service = billingservice;
        productId = s;
        developerPayload = s1;
    }

    protected final long executeRequest()
        throws RemoteException
    {
        Bundle bundle = createRequest("REQUEST_PURCHASE");
        bundle.putString("ITEM_ID", productId);
        if(developerPayload != null)
            bundle.putString("DEVELOPER_PAYLOAD", developerPayload);
        Bundle bundle1 = BillingService.marketService.sendBillingRequest(bundle);
        handleResponse(bundle1);
        PendingIntent pendingintent = (PendingIntent)bundle1.getParcelable("PURCHASE_INTENT");
        if(pendingintent == null)
        {
            Log.e("BillingService", "Error with requestPurchase");
            return BillingConstants.DEFAULT_REQUEST_ID;
        } else
        {
            ObserverRegistry.startPurchaseIntent(pendingintent, new Intent());
            return bundle1.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
        }
    }

    protected final void handleResponseCode(ResponseCode responsecode)
    {
        ObserverRegistry.notifyResponseCode(this, responsecode);
    }

    final BillingService service;
    final String productId;
    final String developerPayload;
}
