/*
 * Runnable that scrolls the activity's GameView to its bottom; the cast throws if that view is not
 * a ScrollView.
 */
package com.obvolia.dawgs;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable
{
    final ld_ActivityDawgs activity;

    ScrollToBottomTask(ld_ActivityDawgs activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        ((ScrollView)activity.findViewById(R.id.GameView)).fullScroll(View.FOCUS_DOWN);
    }
}
