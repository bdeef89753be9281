// Stand-in for the support library's notification builder under its shortened name: hands on to the
// framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ai {
	private final Notification.Builder builder;

	public ai(Context context) {
		builder = new Notification.Builder(context);
	}

	/** Small icon. */
	public ai a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** Title. */
	public ai a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	/** Text. */
	public ai b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public ai a(ah style) {
		builder.setStyle(style.style);
		return this;
	}

	/** Auto-cancel. */
	public ai a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	/** Content intent. */
	public ai a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	/** Builds the notification. */
	public Notification a() {
		return builder.build();
	}
}
