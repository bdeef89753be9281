package com.obvolia.dawgs.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * One request to the market billing service. It runs at once while the service is bound, and
 * otherwise waits in BillingService.pendingRequests until onServiceConnected runs it.
 */
abstract class BillingRequest{
    public BillingRequest(BillingService billingservice, int i)
    {
        billingService = billingservice;
        startId = i;
    }

    public int getStartId()
    {
        return startId;
    }

    /**
     * Returns false only when the market service is not bound and binding it fails.
     */
    public boolean runRequest()
    {
        if(isCompleted())
            return true;
        if(billingService.bindMarketService())
        {
            BillingService.pendingRequests.add(this);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Runs the request on the bound service. A request id of 0 or more waits in requestCallbacks
     * for its RESPONSE_CODE broadcast.
     */
    public boolean isCompleted()
    {
        if(BillingService.marketService != null)
        {
            try
            {
                long l = executeRequest();
                if(l >= 0L)
                    BillingService.requestCallbacks.put(Long.valueOf(l), this);
                return true;
            }
            catch(RemoteException remoteexception)
            {
                onRemoteException(remoteexception);
            }
        }
        return false;
    }

    protected void onRemoteException(RemoteException remoteexception)
    {
        Log.w("BillingService", "remote billing service crashed");
        BillingService.marketService = null;
    }

    protected abstract long executeRequest()
        throws RemoteException;

    protected void handleResponseCode(ResponseCode responsecode)
    {
    }

    protected Bundle createRequest(String s)
    {
        Bundle bundle = new Bundle();
        bundle.putString("BILLING_REQUEST", s);
        bundle.putInt("API_VERSION", 1);
        bundle.putString("PACKAGE_NAME", billingService.getPackageName());
        return bundle;
    }

    protected void handleResponse(Bundle bundle)
    {
        ResponseCode responsecode = ResponseCode.fromIndex(bundle.getInt("RESPONSE_CODE"));
        Log.i("BillingService", (new StringBuilder(String.valueOf(getClass().getSimpleName()))).append(" received ").append(responsecode).toString());
    }

    private final BillingService billingService;
    private final int startId;
}
