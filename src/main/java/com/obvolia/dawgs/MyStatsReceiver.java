/*
 * Routes server result broadcasts for the stats activity, but only when the result code is 0. Any
 * other code, including 999 for a missing RC, is only logged.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MyStatsReceiver extends BroadcastReceiver {
		final ld_ActivityMyStats activity;
        
		MyStatsReceiver(ld_ActivityMyStats activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			int	    rc				= 0;
			String  request			= null;
			int		requestId		= 0;
			
			requestId = intent.getIntExtra("ID", 0);
			request   = intent.getStringExtra("REQ");
			rc        = intent.getIntExtra("RC", 999);
			
			Log.v("MyStats", "request = " + request + ", rc = " + rc);

			if (rc == 0) {
				switch (requestId) {
					// Request 1 asks for stats and also reaches handleActivityResult. Requests 10
					// and 19 go to static handlers on ld_ActivityMyStats, and every other id goes
					// to handleActivityResult.
					case 1:
						if (rc == 0) {
							activity.requestStats();
						}
						activity.handleActivityResult(requestId, intent, rc);
						break;

					case 10:
						ld_ActivityMyStats.handleUserSpots(activity, intent);
						break;

					case 19:
						ld_ActivityMyStats.handleUserStats(activity, intent);
						break;

					default:
						activity.handleActivityResult(requestId, intent, rc);
						break;
				}
			}
		}
	}
