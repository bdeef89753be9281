/*
 * View click listener that passes each click, with the clicked view, on to heyzapCheckinClick of
 * the settings activity given at construction.
 */
package com.obvolia.dawgs;

import android.view.View;

final class HeyzapCheckinClickListener implements View.OnClickListener {
        final ld_ActivitySettings activity;
        
        HeyzapCheckinClickListener(ld_ActivitySettings activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onClick(View v) {
            activity.heyzapCheckinClick(v);
        }
    }
