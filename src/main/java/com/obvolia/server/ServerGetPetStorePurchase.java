/*
 * Posts a petStorePurchase call for one product id to the product API and broadcasts the reply
 * locally with ID 9. startPurchase puts the id in the intent, and the worker thread adds the
 * session's device key, username and Facebook id before posting.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerGetPetStorePurchase extends ServerIntentService {

	private static final String TAG = ServerGetPetStorePurchase.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGetPetStorePurchase.TAG; }

	@Override
	protected final int getRequestCode() { return 0x09; }

	public ServerGetPetStorePurchase() { super(ServerGetPetStorePurchase.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "petStorePurchase");
		params.putString("uat", "prod");
		params.putString("phoneKey", app.deviceId);
		params.putString("userName", app.session.username);
		params.putString("facebookID", String.valueOf(app.session.facebookId));
		// An intent without productId sends "0".
		params.putString("productId", String.valueOf(intent.getIntExtra("productId", 0)));

		final Bundle response = postRequest("https://game-server.example/aDawgs/ProductApi.php", params);

		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		int rc = 0;
		// Any status but 200 becomes RC. RC 99 means no response arrived, for example after the 15
		// s connect or read timeout in postRequest.
		if (CODE != 200) {
			rc = CODE;
		}
		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);
		sendResult(api);
	}

	/**
	 * Returns at once; the outcome arrives only as a local broadcast, and a receiver registered
	 * after it is sent does not get it.
	 */
	public static void startPurchase(final Activity client,
							 final int productId) {
		final Intent intent = new Intent(client, ServerGetPetStorePurchase.class);
		intent.putExtra("productId", productId);
		client.startService(intent);
	}
}
