// Stand-in for the Flurry analytics/ads SDK: nothing is sent and no ad is ever shown; each call is
// logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public final class FlurryAgent {
	private static final String TAG = "Flurry";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.v(TAG, "session started");
	}

	public static void onEndSession(Context context) {
		Log.v(TAG, "session ended");
	}

	public static void setUserId(String userId) {
		Log.v(TAG, "user " + userId);
	}

	public static void initializeAds(Context context) {
		Log.v(TAG, "ads initialized");
	}

	public static void fetchAd(Context context, String space, ViewGroup container, FlurryAdSize size) {
		Log.v(TAG, "no ad for " + space);
	}

	/**
	 * Always false in this stub, unlike Flurry, which reports whether an ad is ready for the
	 * space.
	 */
	public static boolean isAdAvailable(Context context, String space, FlurryAdSize size, long timeoutMillis) {
		return false;
	}

	public static void displayAd(Context context, String space, ViewGroup container) {
		Log.v(TAG, "no ad to display for " + space);
	}

	public static boolean getAd(Context context, String space, ViewGroup container, FlurryAdSize size, long timeoutMillis) {
		Log.v(TAG, "no ad for " + space);
		return false;
	}
}
