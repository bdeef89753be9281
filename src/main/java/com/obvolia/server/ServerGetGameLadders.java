/*
 * Fetches the ladder list for the current prize amount and user from the game API. It sends back
 * DATA with RC 0 for a 200 reply and otherwise the CODE, a missing CODE counting as 99. When the
 * reply's JSON code is 0, its result text is also handed to the application through applyLabels.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.dawgs.util.JsonResponse;

public class ServerGetGameLadders extends ServerIntentService {

	private static final String TAG = ServerGetGameLadders.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGetGameLadders.TAG; }

	@Override
	protected final int getRequestCode() { return 0x0d; }

	public ServerGetGameLadders() { super(ServerGetGameLadders.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "getLadders");
		params.putString("uat", "prod");
		params.putString("id", app.deviceId);
		params.putString("amount", String.valueOf(app.prizeAmount));
		params.putString("username", app.session.username);

		final Bundle response = postRequest("https://game-server.example/aDawgs/GameApi.php", params);

		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		int rc = 0;
		if (CODE != 200) {
			rc = CODE;
		}
		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);

		// DATA is parsed whatever the CODE was; only JSON code 0 leads to applyLabels.
		final JsonResponse message = new JsonResponse(DATA);
		if (message.getCode() == 0) {
			final String result = message.getDataString("result");
			// Labels are applied before sendResult, so the application already holds them when the
			// result goes out.
			app.applyLabels(result);
		}

		sendResult(api);
	}

	public static void start(final Activity client) {
		final Intent intent = new Intent(client, ServerGetGameLadders.class);
		client.startService(intent);
	}
}
