/*
 * Keeps the denomination button label in step with the seek bar, formatting each new progress
 * value through formatPrize. The deal button cannot be clicked while the thumb is being dragged.
 * On release, the position is stored in settings, the label is set again, and message 1001 is
 * re-sent to uiHandler after any pending copy is dropped.
 */
package com.obvolia.dawgs;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ld_ActivityDawgs activity;

    SeekBarListener(ld_ActivityDawgs activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        activity.denomButton.setText(activity.settings.formatPrize(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        activity.dealButton.setClickable(false);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        activity.settings.seekbarPosition = seekBar.getProgress();
        activity.denomButton.setText(activity.settings.formatPrize(activity.settings.seekbarPosition));
        activity.uiHandler.removeMessages(1001);
        activity.uiHandler.sendEmptyMessage(1001);
        activity.dealButton.setClickable(true);
    }
}
