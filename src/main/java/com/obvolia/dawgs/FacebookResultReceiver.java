/*
 * Broadcast receiver for the Facebook screen. It reads the request id, request name and result
 * code from the intent extras, logs them, and hands each successful reply to the matching process
 * method.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class FacebookResultReceiver extends BroadcastReceiver {

	final ld_ActivityFacebook activity;

	FacebookResultReceiver(ld_ActivityFacebook ld_activityfacebook) {
		activity = ld_activityfacebook;
	}

	public final void onReceive(Context context, Intent intent) {
		int requestId = intent.getIntExtra("ID", 0);
		String request = intent.getStringExtra("REQ");
		int resultCode = intent.getIntExtra("RC", 999);
		Log.v(ld_ActivityFacebook.TAG, request + " rc = " + resultCode);
		// A missing RC reads as 999, so an absent or nonzero result finishes the activity. A
		// successful reply with an id other than 4, 5 or 6 is ignored.
		if(resultCode != 0) {
			activity.finish();
		} else {

			switch(requestId) {

			case 6:
				ld_ActivityFacebook.processFindFacebookResponse(activity, intent);
				break;

			case 4:
				ld_ActivityFacebook.processLinkFacebookResponse(activity, intent);
				break;

			case 5:
				ld_ActivityFacebook.processSwitchToFacebookResponse(activity, intent);
				break;

			}
		}
	}
}
