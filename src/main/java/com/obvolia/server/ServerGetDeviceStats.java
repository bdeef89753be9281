/*
 * Loads the device's account state from the user API and copies it into the application and its
 * session. Here the reply's DATA is always parsed as JSON, and RC is the JSON code, not the CODE
 * entry. Only JSON code 0 changes state: it sets the unlocked flag, Facebook id, paid flag, ad
 * interval, credits, user name and email, and may raise the game index.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.dawgs.util.JsonResponse;

public class ServerGetDeviceStats extends ServerIntentService {

	public static final String TAG = ServerGetDeviceStats.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGetDeviceStats.TAG; }

	@Override
	protected final int getRequestCode() { return 0x01; }

	public ServerGetDeviceStats() { super("ServerDeviceStats"); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "getDeviceStats");
		params.putString("uat", "prod");
		params.putString("version", app.versionName);
		params.putString("phoneKey", app.deviceId);

		final Bundle response = postRequest("https://game-server.example/aDawgs/UserApi.php", params);
		final String DATA = response.getString("DATA");

		final JsonResponse message = new JsonResponse(DATA);
		final int CODE = message.getCode();
		// Any other JSON code leaves all application state as it was and is passed on as RC.
		if (CODE == 0) {
			app.unlocked = true;
			app.session.facebookId = message.getDataString("facebookid");
			final int score = message.getDataInt("gameid");
			// selectedIndex only moves up: a stored 12 with a server gameid of 9 stays 12, while a
			// server value of 15 replaces it.
			if (score > app.selectedIndex) {
				app.selectedIndex = score;
			}
			final int paid = message.getDataInt("paid");
			// Any non-zero paid value counts as paid.
			app.session.paid = (paid != 0);
			app.adInterval = message.getDataInt("ads");
			app.session.credits = message.getDataInt("credits");
			app.session.username = message.getDataString("username");
			app.session.email = message.getDataString("email");
		}
		api.putExtra("RC", CODE);
		sendResult(api);
	}

	public static void start(final Activity client) {
		final Intent intent = new Intent(client, ServerGetDeviceStats.class);
		client.startService(intent);
	}
}
