/*
 * Runnable whose run calls showMyDialog(4) on the held ld_ActivityDawgs instance.
 */
package com.obvolia.dawgs;

final class ActivityTask implements Runnable{
	final ld_ActivityDawgs activity;

    ActivityTask(ld_ActivityDawgs aa) {
        activity = aa;
    }

    public final void run() {
    	activity.showMyDialog(4);
    }
}
