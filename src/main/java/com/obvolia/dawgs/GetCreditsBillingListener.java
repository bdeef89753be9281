/*
 * Receives billing callbacks for the credits purchase screen and turns each outcome into a dialog
 * on that activity. It passes the activity and handler up to PurchaseObserver and keeps its own
 * typed reference so it can call showMyDialog. Purchase results use dialog id 1 with the purchase
 * title and formatted text, and unlisted codes use dialog id 4.
 */
package com.obvolia.dawgs;

import android.os.Bundle;
import android.os.Handler;

import com.obvolia.dawgs.billing.PurchaseObserver;
import com.obvolia.dawgs.billing.ResponseCode;
import com.obvolia.dawgs.util.JsonResponse;

final class GetCreditsBillingListener extends PurchaseObserver {
    final ld_ActivityGetCreditsGoogle activity;

    public GetCreditsBillingListener(ld_ActivityGetCreditsGoogle activity, Handler handler) {
        super(activity, handler);
        this.activity = activity;
    }

    @Override
    public final void onBillingSupported(boolean supported) {
        // Only an unsupported report shows anything: dialog 11, which offers the help link. A true
        // value is ignored.
        if (!supported) {
            activity.showMyDialog(11);
        }
    }

    @Override
    public final void onPurchaseState(JsonResponse result) {
        Bundle args = new Bundle();
        switch (result.getCode()) {
            // Codes -1 and 6 share one message. textid is set, but the factory prefers textstr, so
            // the formatted text is shown; code 6, for example, formats "6" into
            // dlgInvalidRequestText.
            case -1:
            case 6:
                args.putInt("titleid", R.string.dlgPurchaseTitle);
                args.putInt("textid", R.string.dlgInvalidRequestText);
                args.putString("textstr", String.format(activity.getResources().getString(R.string.dlgInvalidRequestText), result.getCode()+""));
                activity.showMyDialog(1, args);
                break;
            case 8:
                args.putInt("titleid", R.string.dlgPurchaseTitle);
                args.putString("textstr", String.format(activity.getResources().getString(R.string.dlgPurchaseInvalidProductFmt), result.getDataString("product")));
                activity.showMyDialog(1, args);
                break;
            case 7:
                args.putInt("titleid", R.string.dlgPurchaseTitle);
                args.putString("textstr", String.format(activity.getResources().getString(R.string.dlgUserNotFoundFmt), result.getDataString("name")));
                activity.showMyDialog(1, args);
                break;
            case 0:
                args.putInt("titleid", R.string.dlgPurchaseTitle);
                args.putString("textstr", String.format(activity.getResources().getString(R.string.dlgPurchaseCompletedFmt), result.getDataString("credits")));
                activity.showMyDialog(1, args);
                break;
            // Code 12 shows no dialog at all.
            case 12:
                break;
            default:
              // Any other code shows the generic dialog 4 and passes no arguments from here.
              activity.showMyDialog(4);
            	break;
        }
    }

    @Override
    public final void onResponseCode(ResponseCode responseCode) {
        // RESULT_OK shows nothing. Cancellation and every other code each get a fixed purchase
        // message named by textid, because no textstr is set.
        if (responseCode != ResponseCode.RESULT_OK) {
            if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
                Bundle dlgArgs = new Bundle();
                dlgArgs.putInt("titleid", R.string.dlgPurchaseTitle);
                dlgArgs.putInt("textid", R.string.dlgPurchaseCancelledText);
                activity.showMyDialog(1, dlgArgs);
            } else {
                Bundle dlgArgs = new Bundle();
                dlgArgs.putInt("titleid", R.string.dlgPurchaseTitle);
                dlgArgs.putInt("textid", R.string.dlgPurchaseFailedText);
                activity.showMyDialog(1, dlgArgs);
            }
        }
    }
	
}
