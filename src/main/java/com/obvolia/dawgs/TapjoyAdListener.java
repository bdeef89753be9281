/*
 * Tapjoy full-screen ad listener for the message handler's ad step. A loaded ad is logged and
 * shown at once. A failed load does nothing here, because the handler's delayed 17 message
 * restores the controls either way.
 */
package com.obvolia.dawgs;

import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

final class TapjoyAdListener
implements TapjoyFullScreenAdNotifier {

	final DawgsMessageHandler handler;

	TapjoyAdListener(DawgsMessageHandler dawgshandler) {
		handler = dawgshandler;
	}

	@Override
	public void getFullScreenAdResponse() {
		Log.v(this.getClass().getName(), "tapjoy ad");
		TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
	}

	@Override
	public void getFullScreenAdResponseFailed(int errorcode) {
	}
}
