/*
 * Fetches the getTopDawgs list from the game API for the current session and broadcasts the status
 * and body locally with ID 0x15, that is 21. Receivers tell this reply apart from other Server*
 * replies by that ID or by REQ.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerGetTopDawgs extends ServerIntentService {

	private static final String TAG = ServerGetTopDawgs.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGetTopDawgs.TAG; }

	@Override
	protected final int getRequestCode() { return 0x15; }

	public ServerGetTopDawgs() { super(ServerGetTopDawgs.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "getTopDawgs");
		params.putString("uat", "prod");
		params.putString("phoneKey", app.deviceId);
		params.putString("userName", app.session.username);
		params.putString("facebookID", String.valueOf(app.session.facebookId));

		// Uses postRequest's default 15 s connect and read timeouts, on the service's worker
		// thread.
		final Bundle response = postRequest("https://game-server.example/aDawgs/GameApi.php", params);

		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		int rc = 0;
		// A 200 maps to RC 0, and any other status passes through unchanged; for example, a 500
		// becomes RC 500.
		if (CODE != 200) {
			rc = CODE;
		}
		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);
		sendResult(api);
	}

	public static void start(final Activity client) {
		final Intent intent = new Intent(client, ServerGetTopDawgs.class);
		client.startService(intent);
	}
}
