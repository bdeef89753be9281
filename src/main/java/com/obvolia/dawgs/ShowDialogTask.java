/*
 * Runnable that calls the activity's showMyDialog with dialog id 18 and the bundle captured at
 * construction, so the call can be posted and run later.
 */
package com.obvolia.dawgs;

import android.os.Bundle;

final class ShowDialogTask implements Runnable
{
    final ld_ActivityDawgs activity;

    private final Bundle bundle;

    ShowDialogTask(ld_ActivityDawgs activity, Bundle bundle)
    {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public final void run()
    {
        activity.showMyDialog(18, bundle);
    }
}
