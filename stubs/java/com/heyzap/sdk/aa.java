// Stand-in for the Heyzap social/leaderboard service: nothing is sent anywhere; each call is kept in
// the public fields below and logged.
package com.heyzap.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class aa
{
    private static final String TAG = "Heyzap";

    public static boolean loaded = false;

    public static boolean loadFlag = false;

    public static String checkinMessage = null;

    public static int leaderboardOpens = 0;

    public static String score = null;

    public static String displayScore = null;

    public static String levelId = null;

    /**
     * Loads the service.
     */
    public static void a(Context context, boolean flag)
    {
        loaded = true;
        loadFlag = flag;
        Log.v(TAG, "load " + flag);
    }

    /**
     * Checks in with a message.
     */
    public static void a(Context context, String message)
    {
        checkinMessage = message;
        Log.v(TAG, "checkin: " + message);
    }

    /**
     * Opens the leaderboard.
     */
    public static void a(Activity activity)
    {
        leaderboardOpens++;
        Log.v(TAG, "leaderboard");
    }

    /**
     * Posts a score to a leaderboard level.
     */
    public static void a(Context context, String newScore, String newDisplayScore, String newLevelId)
    {
        score = newScore;
        displayScore = newDisplayScore;
        levelId = newLevelId;
        Log.v(TAG, "score " + newScore + " (" + newDisplayScore + ") on " + newLevelId);
    }
}
