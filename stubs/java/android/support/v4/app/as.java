// Stand-in for the support library's task stack builder under its shortened name: hands on to
// android.support.v4.app.TaskStackBuilder from support-v4 r7.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class as {
	private final TaskStackBuilder stack;

	private as(TaskStackBuilder stack) {
		this.stack = stack;
	}

	public static as a(Context context) {
		return new as(TaskStackBuilder.from(context));
	}

	/** Adds the parent stack of the given activity. */
	public as a(Class<?> activity) {
		stack.addParentStack(activity);
		return this;
	}

	/** Adds the next intent. */
	public as a(Intent intent) {
		stack.addNextIntent(intent);
		return this;
	}

	/** The pending intent that starts the whole stack. */
	public PendingIntent a(int requestCode, int flags) {
		return stack.getPendingIntent(requestCode, flags);
	}
}
