/*
 * Receives server result broadcasts for the top dawgs activity. It logs the request name, result
 * code and id under the activity's tag before dispatching.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class TopDawgsReceiver extends BroadcastReceiver {
        final ld_ActivityTopDawgs activity;
        
        TopDawgsReceiver(ld_ActivityTopDawgs activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            int     rc              = 0;
            String  request         = null;
            int     requestId       = 0;
            
            requestId = intent.getIntExtra("ID", 0);
            request   = intent.getStringExtra("REQ");
            // A missing RC reads as 999 and a missing ID reads as 0. Id 0 matches no case below.
            rc        = intent.getIntExtra("RC", 999);
            
            Log.v(activity.tag, request + ", rc = " + rc + " requestid=" + requestId);

            // Only request 21 is handled. Its result code reaches handleTopDawgsResult unfiltered, so
            // failures, including 999 for a missing RC, are passed to the activity.
            switch (requestId) {
                case 21:
                    // The handler is static and takes the activity as an explicit argument.
                    ld_ActivityTopDawgs.handleTopDawgsResult(activity, intent, rc);
                    break;
                default:
                    break;
            }
        }
    }
