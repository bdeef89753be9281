/*
 * Market billing request that acknowledges a set of notification ids, passing the reply to
 * handleResponse and returning the reply's REQUEST_ID, or -1 when it has none.
 */
package com.obvolia.dawgs.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class ConfirmNotifications extends BillingRequest{
    public ConfirmNotifications(BillingService billingservice, int i, String as[])
    {
        // i is the start id of the intent that led to this confirmation.
        super(billingservice, i);
        service = billingservice;
        notificationIds = as;
    }

    protected final long executeRequest()
        throws RemoteException
    {
        Bundle bundle = createRequest("CONFIRM_NOTIFICATIONS");
        bundle.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle bundle1 = BillingService.marketService.sendBillingRequest(bundle);
        handleResponse(bundle1);
        return bundle1.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
    }

    final BillingService service;
    final String notificationIds[];
}
