/*
 * Checks both directions of push messaging. Opening the game screen sends a GCMRegistration
 * request with the registration id and the device id. A RECEIVE intent delivered to
 * GCMIntentService becomes a notification that opens the game screen when tapped.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;

public class PushTest extends AppCase {
	@Test
	public void gameScreenRegistersWithTheServer() {
		knownPlayer(500);
		open(ld_ActivityDawgs.class);
		Map<String, String> sent = server.lastRequest.get("GCMRegistration");
		assertEquals("reg", sent.get("action"));
		assertEquals(GCMRegistrar.getRegistrationId(app), sent.get("gcmid"));
		assertEquals(app.deviceId, sent.get("phoneKey"));
	}

	@Test
	public void pushMessageBecomesANotification() {
		// The intent names the service by class name and carries the title, message and msgid
		// extras.
		app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app, "com.obvolia.dawgs.GCMIntentService")
				.putExtra("title", "Jackpot!").putExtra("message", "The $10 jackpot is 12,000").putExtra("msgid", "42"));
		host.run();
		// msgid 42 is used as the notification id, which is how the test finds the notification.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
		assertEquals("Jackpot!", shadowOf(shown).getContentTitle());
		assertEquals("The $10 jackpot is 12,000", shadowOf(shown).getContentText());
		// The pending intent may carry more than one intent, and the last one targets the game
		// screen.
		Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
		assertEquals(ld_ActivityDawgs.class.getName(), tap[tap.length - 1].getComponent().getClassName());
	}
}
