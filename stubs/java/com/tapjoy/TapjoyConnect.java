// Stand-in for the Tapjoy offers/ads SDK: no offer or ad is ever shown; each call is logged.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {
	private static final String TAG = "Tapjoy";

	/** Error code given to a full-screen ad request: there is no ad. */
	private static final int NO_AD = 1;

	private static TapjoyConnect instance = null;

	private TapjoyConnect() {
	}

	/** Connects; getTapjoyConnectInstance answers null until then. */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (instance == null)
			instance = new TapjoyConnect();
		Log.v(TAG, "connected " + appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userId) {
		Log.v(TAG, "user " + userId);
	}

	public void showOffers() {
		Log.v(TAG, "no offers to show");
	}

	public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier) {
		Log.v(TAG, "no full-screen ad");
		notifier.getFullScreenAdResponseFailed(NO_AD);
	}

	public void showFullScreenAd() {
		Log.v(TAG, "no full-screen ad to show");
	}
}
