/*
 * Fetches messages for this device, app version and user from the game API. DATA is sent back
 * unchanged, with RC 0 for a 200 reply and otherwise the CODE, a missing CODE counting as 99. The
 * reply is not parsed, and no application state changes.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerGetMessages extends ServerIntentService {

	private static final String TAG = ServerGetMessages.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGetMessages.TAG; }

	@Override
	protected final int getRequestCode() { return 0x0c; }

	public ServerGetMessages() { super(ServerGetMessages.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "getMessages");
		params.putString("uat", "prod");
		params.putString("phoneKey", app.deviceId);
		params.putString("version", app.versionName);
		params.putString("userName", app.session.username);

		// Uses postRequest without explicit timeouts, unlike the game start and game played calls.
		final Bundle response = postRequest("https://game-server.example/aDawgs/GameApi.php", params);

		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		int rc = 0;
		if (CODE != 200) {
			rc = CODE;
		}
		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);
		sendResult(api);
	}

	public static void start(final Activity client) {
		final Intent intent = new Intent(client, ServerGetMessages.class);
		client.startService(intent);
	}
}
