package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class GoogleCreditsReceiver extends BroadcastReceiver {

	final ld_ActivityGetCreditsGoogle activity;

	GoogleCreditsReceiver(ld_ActivityGetCreditsGoogle ld_activitygetcreditsgoogle) {
		super();
		activity = ld_activitygetcreditsgoogle;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int requestId = intent.getIntExtra("ID", 0);
		String request = intent.getStringExtra("REQ");
		int resultCode = intent.getIntExtra("RC", 999);
		Log.v("GetCredits", (new StringBuilder("request = ")).append(request).append(", rc = ").append(resultCode).toString());
		// IDs 7, 8 and 9 go to their own handlers. Every other ID, including a missing one (0),
		// goes to handleActivityResult with the result code, which is 999 when RC is absent.
		switch(requestId) {
			default:
				activity.handleActivityResult(requestId, intent, resultCode);
			break;

			case 7: // '\007'
				ld_ActivityGetCreditsGoogle.processPetStoreProducts(activity, intent);
			break;

			case 8: // '\b'
				ld_ActivityGetCreditsGoogle.processCreditProducts(activity, intent);
			break;

			case 9: // '\t'
				ld_ActivityGetCreditsGoogle.processPetStorePurchase(activity, intent);
			break;
		}
	}
}
