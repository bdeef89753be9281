/*
 * Click listener that flips the shared muted flag in the activity's settings and only then calls
 * updateSoundIcon, which therefore sees the new value.
 */
package com.obvolia.dawgs;

import android.view.View;

final class ToggleListener implements android.view.View.OnClickListener
{
    final ld_ActivityDawgs activity;

    ToggleListener(ld_ActivityDawgs activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.settings.muted = !activity.settings.muted;
        activity.updateSoundIcon();
    }
}
