/*
 * Market billing request that asks whether in-app billing is supported and hands the yes/no answer
 * to the registered observer.
 */
package com.obvolia.dawgs.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class CheckBillingSupported extends BillingRequest{
    public CheckBillingSupported(BillingService billingservice)
    {
        // A start id of -1 can never raise the id that onServiceConnected passes to stopSelf.
        super(billingservice, -1);
        service = billingservice;
    }

    /**
     * Requires marketService to be connected; supported means the reply's RESPONSE_CODE equals
     * RESULT_OK's ordinal, 0.
     */
    protected final long executeRequest()
        throws RemoteException
    {
        Bundle bundle = createRequest("CHECK_BILLING_SUPPORTED");
        Bundle bundle1 = BillingService.marketService.sendBillingRequest(bundle);
        boolean flag;
        if(bundle1.getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK.ordinal())
            flag = true;
        else
            flag = false;
        ObserverRegistry.notifyBillingSupported(flag);
        // Returns DEFAULT_REQUEST_ID (-1) rather than any id from the reply.
        return BillingConstants.DEFAULT_REQUEST_ID;
    }

    final BillingService service;
}
