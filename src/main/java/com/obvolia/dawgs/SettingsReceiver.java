/*
 * Dispatches server result broadcasts for the settings activity by request id, reading RC with 999
 * as the value when it is absent. It neither logs nor reads the REQ extra.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingsReceiver extends BroadcastReceiver {
        final ld_ActivitySettings activity;
        
        SettingsReceiver(ld_ActivitySettings activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            int     rc              = 0;
            int     requestId       = 0;
            
            requestId = intent.getIntExtra("ID", 0);
            rc        = intent.getIntExtra("RC", 999);
            
            // Request 1 clears the fields only on success but always reaches handleActivityResult.
            // Request 11 goes to handleUpdateUserResult whatever its code, so failures are passed on
            // too.
            switch (requestId) {
                case 1:
                    if (rc == 0) {
                        activity.resetFields();
                    }
                    activity.handleActivityResult(requestId, intent, rc);
                    break;
                    
                case 11:
                    // Only the intent is passed here, not rc.
                    ld_ActivitySettings.handleUpdateUserResult(activity, intent);
                    break;
                
                default:
                    // Every id other than 1 and 11 reaches handleActivityResult with its code,
                    // whether or not that code is 0.
                    activity.handleActivityResult(requestId, intent, rc);
                    break;
            }
        }
    }
