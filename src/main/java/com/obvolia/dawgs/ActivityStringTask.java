/*
 * Wraps a message in a Runnable whose run passes it to the held ld_ActivityDawgs via setScoreText,
 * so the call can be queued and made later.
 */
package com.obvolia.dawgs;

final class ActivityStringTask implements Runnable{
    ActivityStringTask(ld_ActivityDawgs aa, String s) {
        activity = aa;
        message = s;
    }

    public final void run() {
    	activity.setScoreText(message);
    }

    final ld_ActivityDawgs activity;
    private final String message;
}
