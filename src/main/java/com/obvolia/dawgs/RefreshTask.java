/*
 * Runnable whose run calls the activity's updateLadderText and nothing else.
 */
package com.obvolia.dawgs;

final class RefreshTask implements Runnable
{
    final ld_ActivityDawgs activity;

    RefreshTask(ld_ActivityDawgs activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.updateLadderText();
    }
}
