package com.obvolia.dawgs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.obvolia.server.ServerGamePushRegistration;

public class GCMIntentService extends GCMBaseIntentService
{
    private final String tag = getClass().getSimpleName();

    /**
     * The no-argument constructor registers with these sender IDs.
     */
    private static final String[] SENDER_IDS = { "YOUR_GCM_SENDER_ID" };

    public GCMIntentService()
    {
        super(SENDER_IDS);
    }

    /**
     * Lets callers supply their own sender IDs instead of the default list.
     */
    public GCMIntentService(String ... mySenderIds)
    {
        super(mySenderIds);
    }

    @Override
    protected void onError(Context context, String errorId)
    {
        Log.v(tag, "ErrorID = " + errorId);
    }

    /**
     * Notification parameters: title, message and msgid
     */
    @Override
    protected void onMessage(Context context, Intent intent)
    {
        String title = intent.getExtras().getString("title");
        String msgid = intent.getExtras().getString("msgid");
        String msg   = intent.getExtras().getString("message");
        // A message without msgid falls back to 1, so all such messages share one notification.
        if (msgid == null)
        {
            msgid = "1";
        }
        Log.v(tag, "got message: "+title+" ["+msgid+"] "+msg);

        android.support.v4.app.ai nb = new android.support.v4.app.ai(this).
                a(R.drawable.dawgsicon2_57x57).
                a(title).
                a(new android.support.v4.app.ah().a(msg)).
                a(true).
                b(msg);

        Intent intent2 = new Intent(this, ld_ActivityDawgs.class);
        android.support.v4.app.as stackBuilder =
                android.support.v4.app.as.a(this);

        stackBuilder.a(ld_ActivityDawgs.class);

        stackBuilder.a(intent2);

        // Request code 0 with FLAG_UPDATE_CURRENT: a matching existing PendingIntent is kept, and
        // its extras are updated rather than a new one being made.
        PendingIntent resultPendingIntent =
                stackBuilder.a(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        nb.a(resultPendingIntent);

        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notify = nb.a();
        // msgid must be a decimal integer string. It is the notification id, so a repeated id
        // replaces the earlier notification.
        nm.notify(Integer.valueOf(msgid), notify);

    }

    @Override
    protected void onRegistered(Context context, String regId)
    {
        Log.v(tag, "onRegistered: regid = ["+regId+"]");
        // Passes the new id to the server with action "reg".
        ServerGamePushRegistration.start(this, "reg", regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId)
    {
        Log.v(tag, "onUnregistered: regid = ["+regId+"]");
        // Passes the old id to the server with action "dereg".
        ServerGamePushRegistration.start(this, "dereg", regId);
    }
}
