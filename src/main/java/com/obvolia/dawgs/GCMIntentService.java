/*
 * Handles push messaging callbacks. Registration and unregistration ids are passed to
 * ServerGamePushRegistration with "reg" or "dereg", and errors are only logged. Each message
 * becomes a notification that shows the title and message extras and expands to the full text. It
 * clears itself when tapped and opens ld_ActivityDawgs on top of its declared parent stack.
 */
package com.obvolia.dawgs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.obvolia.server.ServerGamePushRegistration;

public class GCMIntentService extends GCMBaseIntentService
{
    private final String tag = getClass().getSimpleName();

    private static final String[] SENDER_IDS = { "YOUR_GCM_SENDER_ID" };

    public GCMIntentService()
    {
        super(SENDER_IDS);
    }

    /**
     * Lets a caller supply sender ids other than the default array.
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
        // msgid doubles as the notification id and is parsed with Integer.valueOf below. A missing
        // id becomes 1, so messages with the same id, or with none, replace the notification
        // already shown. A non-numeric id throws NumberFormatException.
        if (msgid == null)
        {
            msgid = "1";
        }
        Log.v(tag, "got message: "+title+" ["+msgid+"] "+msg);

        Notification.Builder nb = new Notification.Builder(this).
                setSmallIcon(R.drawable.dawgsicon2_57x57).
                setContentTitle(title).
                setStyle(new Notification.BigTextStyle().bigText(msg)).
                setAutoCancel(true).
                setContentText(msg);

        Intent gameIntent = new Intent(this, ld_ActivityDawgs.class);
        TaskStackBuilder stackBuilder =
                TaskStackBuilder.from(this);

        stackBuilder.addParentStack(ld_ActivityDawgs.class);

        stackBuilder.addNextIntent(gameIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one pending
        // intent, which is updated in place rather than created anew.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        nb.setContentIntent(resultPendingIntent);

        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notify = nb.build();
        nm.notify(Integer.valueOf(msgid), notify);

    }

    @Override
    protected void onRegistered(Context context, String regId)
    {
        Log.v(tag, "onRegistered: regid = ["+regId+"]");
        ServerGamePushRegistration.start(this, "reg", regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId)
    {
        Log.v(tag, "onUnregistered: regid = ["+regId+"]");
        ServerGamePushRegistration.start(this, "dereg", regId);
    }
}
