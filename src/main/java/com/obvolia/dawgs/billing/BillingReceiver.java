/*
 * Forwards the market's three billing broadcasts to BillingService as explicit start intents. A
 * purchase-state change keeps its signed data and signature. A notification becomes a
 * GET_PURCHASE_INFORMATION request carrying its notification id. A response code carries its
 * request id and code. Any other action is logged and dropped without starting the service.
 */
package com.obvolia.dawgs.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the market's billing broadcasts and starts BillingService with the action and extras
 * that its onStart reads.
 */
public class BillingReceiver extends BroadcastReceiver{
    public BillingReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        Intent intent1;
        if("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(s))
        {
            intent1 = new Intent(s);
            intent1.putExtra("inapp_signed_data", intent.getStringExtra("inapp_signed_data"));
            intent1.putExtra("inapp_signature", intent.getStringExtra("inapp_signature"));
        } else
        if("com.android.vending.billing.IN_APP_NOTIFY".equals(s))
        {
            // A notification only says that something changed; the service asks for the details.
            intent1 = new Intent("com.obvolia.dawgs.billing.GET_PURCHASE_INFORMATION");
            intent1.putExtra("notification_id", intent.getStringExtra("notification_id"));
        } else
        if("com.android.vending.billing.RESPONSE_CODE".equals(s))
        {
            intent1 = new Intent(s);
            // A missing request id becomes -1, which never matches an entry in requestCallbacks,
            // because isCompleted only stores ids of 0 or more.
            intent1.putExtra("request_id", intent.getLongExtra("request_id", -1L));
            // A missing response code defaults to RESULT_ERROR's ordinal, so an absent code reads
            // as that error when mapped back through ResponseCode.fromIndex.
            intent1.putExtra("response_code", intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
        } else
        {
            Log.w("BillingReceiver", (new StringBuilder("unexpected action: ")).append(s).toString());
            return;
        }
        // setClass makes the intent explicit, so it reaches BillingService whatever action string
        // it carries.
        intent1.setClass(context, BillingService.class);
        context.startService(intent1);
    }
}
