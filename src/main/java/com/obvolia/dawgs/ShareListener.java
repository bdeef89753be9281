/*
 * Click listener that calls com.heyzap.sdk.aa.a with the activity and the fixed text "Playing
 * Dawgs!".
 */
package com.obvolia.dawgs;

import android.view.View;

final class ShareListener implements View.OnClickListener
{
    final ld_ActivityDawgs activity;

    ShareListener(ld_ActivityDawgs activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        com.heyzap.sdk.aa.a(activity, "Playing Dawgs!");
    }
}
