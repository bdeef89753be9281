/*
 * View click listener that passes each click, with the clicked view, on to facebookClick of the
 * settings activity given at construction.
 */
package com.obvolia.dawgs;

import android.view.View;

final class FacebookClickListener implements View.OnClickListener {
        final ld_ActivitySettings activity;
        
        FacebookClickListener(ld_ActivitySettings activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onClick(View v) {
            activity.facebookClick(v);
        }
    }
