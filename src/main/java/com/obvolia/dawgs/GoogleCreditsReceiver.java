/*
 * Broadcast receiver for the credits screen that routes each reply by its ID extra: 7, 8 and 9 go
 * to the pet store product, credit product and pet store purchase handlers.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class GoogleCreditsReceiver extends BroadcastReceiver {

	final ld_ActivityGetCreditsGoogle activity;

	GoogleCreditsReceiver(ld_ActivityGetCreditsGoogle ld_activitygetcreditsgoogle) {
		activity = ld_activitygetcreditsgoogle;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int requestId = intent.getIntExtra("ID", 0);
		String request = intent.getStringExtra("REQ");
		int resultCode = intent.getIntExtra("RC", 999);
		Log.v("GetCredits", "request = " + request + ", rc = " + resultCode);
		// Any other id, including a missing one read as 0, goes to handleActivityResult along with
		// the result code; a missing RC arrives there as 999.
		switch(requestId) {
			default:
				activity.handleActivityResult(requestId, intent, resultCode);
			break;

			case 7:
				ld_ActivityGetCreditsGoogle.processPetStoreProducts(activity, intent);
			break;

			case 8:
				ld_ActivityGetCreditsGoogle.processCreditProducts(activity, intent);
			break;

			case 9:
				ld_ActivityGetCreditsGoogle.processPetStorePurchase(activity, intent);
			break;
		}
	}
}
