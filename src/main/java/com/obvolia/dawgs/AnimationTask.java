/*
 * Background task that plays one ladder drop. On the UI thread it first bolds the ladder text,
 * then restarts the drop animation and asks uiHandler to handle message 1001. Meanwhile the worker
 * thread waits out the duration passed to execute, and the ladder view is cleared when the wait
 * ends. Each step checks for cancellation or a finishing activity.
 */
package com.obvolia.dawgs;

import android.os.AsyncTask;
import android.text.Html;

final class AnimationTask extends AsyncTask<Long,Integer,Long>
{
    final ld_ActivityDawgs activity;

    final int intervalMs;

    AnimationTask(ld_ActivityDawgs activity)
    {
        this.activity = activity;
        this.intervalMs = 50;
    }


    private Long animate(Long... params)
    {
        long durationMs = params[0];

        publishProgress(1);

        if (!isCancelled())
        {
            publishProgress(2);

            if (!isCancelled())
            {
                // The wait is split into 50 ms sleeps so that a cancel is noticed within one
                // interval. Integer division drops the remainder: 1000 ms gives 20 sleeps, and 120
                // ms gives 2 sleeps, which is 100 ms.
                long totalIntervals = durationMs/intervalMs;
                // An interrupted sleep ends the wait early, and the exception is swallowed.
                try
                {
                    for (int i = 0; i < totalIntervals; i++)
                    {
                        Thread.sleep(intervalMs);
                        if (isCancelled())
                        {
                            break;
                        }
                    }
                } catch (Exception ie)
                { }
            }
        }
        return durationMs;
    }
    @Override
    protected final Long doInBackground(Long... durationMs)
    {
        return animate(durationMs);
    }
    /**
     * If the task was cancelled, AsyncTask calls onCancelled instead of this method, so the text
     * is left in place.
     */
    @Override
    protected final void onPostExecute(Long durationMs)
    {
        super.onPostExecute(durationMs);
        if (!activity.isFinishing() && activity.ladderDropView != null)
        {
            activity.ladderDropView.setAnimation(null);
            activity.ladderDropView.setTextScaleX(1f);
            activity.ladderDropView.setText("");
        }
    }
    @Override
    protected final void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);

        int eventId = values[0];

        if (!activity.isFinishing())
        {
            switch (eventId)
            {
                case 1: // Make the ladder text bold
                {
                    String ladderStr = activity.ladderDropView.getText().toString();

                    activity.ladderDropView.setText(Html.fromHtml("<b>" + ladderStr + "</b>"));
                    break;
                }
                case 2: // Start the drop animation and refresh
                {
                    // Posting to the view runs the restart from its message queue, after this
                    // progress update returns.
                    activity.ladderDropView.post(new AnimationRestartTask(this));
                    
                    // Removing any pending 1001 first keeps at most one refresh queued.
                    activity.uiHandler.removeMessages(1001);
                    activity.uiHandler.sendEmptyMessage(1001);
                    
                    break;
                }
            }
        }
    }
}
