/*
 * Tapjoy full-screen ad listener for the credits screen. A loaded ad is shown at once. A failed
 * load shows dialog 1 on the activity, with the app name as its title and a message that no video
 * offers are available; the error code is not used.
 */
package com.obvolia.dawgs;

import android.os.Bundle;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

final class CreditsTapjoyListener implements TapjoyFullScreenAdNotifier {

	final ld_ActivityGetCreditsGoogle activity;

	CreditsTapjoyListener(ld_ActivityGetCreditsGoogle ld_activitygetcreditsgoogle) {
		activity = ld_activitygetcreditsgoogle;
	}

	@Override
	public void getFullScreenAdResponse() {
		TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
	}

	@Override
	public void getFullScreenAdResponseFailed(int i) {
		Bundle bundle = new Bundle();
		bundle.putInt("titleid", R.string.app_name);
		bundle.putString("textstr", "No Video Credit Offers, please try again later!");
		activity.showMyDialog(1, bundle);
	}
}
