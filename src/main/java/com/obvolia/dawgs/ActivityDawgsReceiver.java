/*
 * Dispatches local broadcasts to the ld_ActivityDawgs instance it was built with: reads the
 * request ID, request name and result code from each intent, logs the name and code, then calls
 * the handler that matches the ID.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ActivityDawgsReceiver extends BroadcastReceiver {
	final ld_ActivityDawgs activity;

	ActivityDawgsReceiver(ld_ActivityDawgs activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	    int which = intent.getIntExtra("ID", 0);
	    String command = intent.getStringExtra("REQ");
	    // A missing RC extra becomes 999 rather than 0.
	    int result = intent.getIntExtra("RC", 999);
	    Log.v("ActivityDawgs", "request = " + command + ", rc = " + result);
	    switch(which) {
	    case 12:
	    	activity.handleServerMessage(intent, result);
	    	break;
	    case 13:
	    	activity.handleBonusIntent(intent);
	    	break;
	    case 14:
	    	activity.handleCreditsResult(intent, result);
	    	break;
	    case 15:
	    	activity.handleSpinResult(intent, result);
	    	break;
	    case 16:
	    	activity.handleNoticeIntent(intent, result);
	    	break;
	    case 17:
	    	activity.handleDealResult(intent, result);
	    	break;
	    default:
	    	// IDs outside 12 to 17, including a missing ID read as 0, land here with the ID passed
	    	// along.
	    	activity.handleActivityResult(which, intent, result);
	    	break;
	    }
	}
}
