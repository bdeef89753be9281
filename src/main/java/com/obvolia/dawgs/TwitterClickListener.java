/*
 * View click listener that passes each click, with the clicked view, on to twitterClick of the
 * settings activity given at construction.
 */
package com.obvolia.dawgs;

import android.view.View;

final class TwitterClickListener implements View.OnClickListener {
        final ld_ActivitySettings activity;
        
        TwitterClickListener(ld_ActivitySettings activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onClick(View v) {
            activity.twitterClick(v);
        }
    }
