/*
 * Market billing request that fetches purchase details for notification ids, tagging each
 * execution with a new nonce from SecurityNonces and returning the reply's REQUEST_ID, or -1 when
 * absent.
 */
package com.obvolia.dawgs.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class GetPurchaseInformation extends BillingRequest{

    public GetPurchaseInformation(BillingService billingservice, int i, String as[])
    {
        super(billingservice, i);
        service = billingservice;
        notificationIds = as;
    }

    protected final long executeRequest()
        throws RemoteException
    {
        // The nonce is kept in the field so onRemoteException can remove the same value if the
        // call fails.
        nonce = SecurityNonces.generateNonce();
        Bundle bundle = createRequest("GET_PURCHASE_INFORMATION");
        bundle.putLong("NONCE", nonce);
        bundle.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle bundle1 = BillingService.marketService.sendBillingRequest(bundle);
        handleResponse(bundle1);
        return bundle1.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
    }

    /**
     * On a failed remote call the nonce is removed from SecurityNonces, since no reply will carry
     * it.
     */
    protected final void onRemoteException(RemoteException remoteexception)
    {
        super.onRemoteException(remoteexception);
        SecurityNonces.removeNonce(nonce);
    }

    final BillingService service;
    final String notificationIds[];
    /**
     * Stays 0 until executeRequest runs.
     */
    long nonce;
}
