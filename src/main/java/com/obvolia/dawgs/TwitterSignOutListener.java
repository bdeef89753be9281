/*
 * Dialog button listener for the settings screen. Whichever button is pressed, it first clears the
 * session held by ServerTwitter and then dismisses the dialog.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

import com.obvolia.server.ServerTwitter;

final class TwitterSignOutListener implements DialogInterface.OnClickListener {
        final ld_ActivitySettings activity;
        
        TwitterSignOutListener(ld_ActivitySettings activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onClick(DialogInterface dialog, int id) {
            ServerTwitter.clearSession();
            dialog.dismiss();
        }
    }
