// Stand-in for the support library's big-text notification style under its shortened name: hands on
// to the framework's Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class ah {
	final Notification.BigTextStyle style = new Notification.BigTextStyle();

	/** Big text. */
	public ah a(CharSequence text) {
		style.bigText(text);
		return this;
	}
}
