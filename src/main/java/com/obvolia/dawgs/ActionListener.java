package com.obvolia.dawgs;

import android.view.View;

/**
 * Forwards any click on the attached view to ld_ActivityDawgs.processGameState.
 */
final class ActionListener implements android.view.View.OnClickListener
{
    final ld_ActivityDawgs activity;

    ActionListener(ld_ActivityDawgs activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ld_ActivityDawgs.processGameState(activity);
    }
}
