/*
 * When a settings spinner item is chosen, converts its position to a notification hour count with
 * DawgsApplication.indexToHours and stores it in the activity's settings. It then starts a push
 * registration "update" using the application context.
 */
package com.obvolia.dawgs;

import android.view.View;
import android.widget.AdapterView;

import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.server.ServerGamePushRegistration;

final class SettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {
        final ld_ActivitySettings activity;
        
        SettingsItemSelectedListener(ld_ActivitySettings activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            activity.settings.notificationHours = DawgsApplication.indexToHours(position);
            ServerGamePushRegistration.start(activity.getApplicationContext(), "update", "");
        }
        
        /**
         * Clearing the selection keeps the hours already stored.
         */
        @Override
        public final void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
