/*
 * Restarts the activity's drop animation on the ladder view: it resets the animation, clears
 * whatever is attached, then starts it again, and does nothing once the activity is finishing.
 */
package com.obvolia.dawgs;

final class AnimationRestartTask implements Runnable
{
    final AnimationTask task;

    AnimationRestartTask(AnimationTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if (!task.activity.isFinishing())
        {
            task.activity.dropAnimation.reset();
            task.activity.ladderDropView.setAnimation(null);
            task.activity.ladderDropView.startAnimation(task.activity.dropAnimation);
        }
    }
}
