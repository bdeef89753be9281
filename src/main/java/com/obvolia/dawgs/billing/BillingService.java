/*
 * Android service that dispatches billing intents by their action. Confirm and
 * purchase-information intents become market billing requests, signed purchase-state changes go to
 * a background PurchaseStateTask, and response-code intents are handed to the request registered
 * under their request id. The static fields are shared with the request classes: marketService is
 * the connected market interface, pendingRequests is read head-first as a queue, and
 * requestCallbacks maps request ids to requests awaiting a code. When the market connection comes
 * up, onServiceConnected drops completed requests and stops the service with the highest start id
 * among them.
 */
package com.obvolia.dawgs.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection{
    /**
     * Null until onServiceConnected runs and again after a disconnect; the request classes call
     * sendBillingRequest on it directly.
     */
    static IMarketBillingService marketService;
    static LinkedList pendingRequests = new LinkedList();
    /**
     * Keys are Long request ids and values BillingRequest objects; an entry is removed once its
     * RESPONSE_CODE intent arrives.
     */
    static HashMap requestCallbacks = new HashMap();

    public BillingService()
    {
    }

    /**
     * attachBaseContext throws if a base context is already set, so call this at most once per
     * instance.
     */
    public final void attachToContext(Context context)
    {
        attachBaseContext(context);
    }

    /**
     * Returning null means clients cannot bind to this service; it is driven only through started
     * intents.
     */
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * i is the start id, passed to each request so that onServiceConnected can later stop the
     * service; a null intent is ignored.
     */
    public void onStart(Intent intent, int i)
    {
        if(intent != null)
        {
            String s = intent.getAction();
            if("com.obvolia.dawgs.billing.CONFIRM_NOTIFICATION".equals(s))
            {
                String as[] = intent.getStringArrayExtra("notification_id");
                confirmNotifications(i, as);
            } else
            {
                if("com.obvolia.dawgs.billing.GET_PURCHASE_INFORMATION".equals(s))
                {
                    // GetPurchaseInformation takes an array, so the single notification id is
                    // wrapped in a one-element array.
                    String as1[] = {
                        intent.getStringExtra("notification_id")
                    };
                    GetPurchaseInformation getpurchaseinformation = new GetPurchaseInformation(this, i, as1);
                    getpurchaseinformation.runRequest();
                    return;
                }
                if("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(s))
                {
                    String s1 = intent.getStringExtra("inapp_signed_data");
                    String s2 = intent.getStringExtra("inapp_signature");
                    // Missing extras become empty strings so PurchaseStateTask and its error
                    // reports get non-null values.
                    if(s1 == null)
                        s1 = new String();
                    if(s2 == null)
                        s2 = new String();
                    PurchaseStateTask purchasestatetask = new PurchaseStateTask(this, i, s1, s2);
                    purchasestatetask.execute(new Void[0]);
                } else
                if("com.android.vending.billing.RESPONSE_CODE".equals(s))
                {
                    // A missing request id reads as -1 and a missing code as RESULT_ERROR's
                    // ordinal; fromIndex also turns out-of-range codes, e.g. 42, into
                    // RESULT_ERROR.
                    long l = intent.getLongExtra("request_id", -1L);
                    int j = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
                    ResponseCode responsecode = ResponseCode.fromIndex(j);
                    BillingRequest billingrequest = (BillingRequest)requestCallbacks.get(Long.valueOf(l));
                    if(billingrequest != null)
                        billingrequest.handleResponseCode(responsecode);
                    // Removed even when no callback was found, so a repeated request id finds
                    // nothing the second time.
                    requestCallbacks.remove(Long.valueOf(l));
                    return;
                }
            }
        }
    }

    /**
     * Flag 1 is Context.BIND_AUTO_CREATE; returns true only when bindService succeeds, and logs
     * and returns false when it refuses or throws SecurityException.
     */
    final boolean bindMarketService()
    {
        boolean flag = true;
        
        try{
    		// setPackage limits the intent to the com.android.vending package, so only that app
    		// can receive the binding.
    		flag = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, 1);
    		if(flag)
                return flag;
            android.util.Log.e("BillingService", "Could not bind to service.");
    	}
    	catch(SecurityException securityexception){

            android.util.Log.e("BillingService", (new StringBuilder("Security exception: ")).append(securityexception).toString());
    	}

        return false;
    }

    /**
     * The billing-supported answer reaches the observer through
     * ObserverRegistry.notifyBillingSupported; the return value is runRequest's own result.
     */
    public final boolean checkBillingSupported()
    {
        CheckBillingSupported checkbillingsupported = new CheckBillingSupported(this);
        return checkbillingsupported.runRequest();
    }

    public final boolean verifyPurchase(String s, String s1)
    {
        PurchaseResponse purchaseresponse = new PurchaseResponse(this, s, s1);
        return purchaseresponse.runRequest();
    }

    /**
     * Also called by PurchaseStateTask, with the start id of the intent that began the
     * verification.
     */
    boolean confirmNotifications(int i, String as[])
    {
        ConfirmNotifications confirmnotifications = new ConfirmNotifications(this, i, as);
        return confirmnotifications.runRequest();
    }

    /**
     * Walks the queue from its head: each completed request is removed and its start id
     * considered, but at the first unfinished request it binds again and returns without stopping.
     * Example: completed requests with start ids 3 and 5 followed by an empty queue give i = 5 and
     * stopSelf(5).
     */
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        marketService = IMarketBillingService.Stub.asInterface(ibinder);
        // -1 means no completed request was seen, so stopSelf is skipped.
        int i = -1;
        for(;;)
        {
            BillingRequest billingrequest = (BillingRequest)pendingRequests.peek();
            if(billingrequest == null)
                break;
            if(billingrequest.isCompleted())
            {
                pendingRequests.remove();
                if(i < billingrequest.getStartId())
                    i = billingrequest.getStartId();
            } else
            {
                bindMarketService();
                return;
            }
        }
        // stopSelf(int) stops the service only if i is its most recent start id, so a newer start
        // keeps it running.
        if(i >= 0)
            stopSelf(i);
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        Log.w("BillingService", "Billing service disconnected");
        marketService = null;
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound; catching it
     * lets this be called twice without failing.
     */
    public final void unbindMarketService()
    {
        try
        {
            unbindService(this);
        }
        catch(IllegalArgumentException illegalargumentexception)
        {
            return;
        }
    }
}
