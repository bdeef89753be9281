/*
 * Tells the game API that a game is starting. It sends the device id, prize amount, user name,
 * Facebook id and the n flag, signed with an MD5 over prefix, prize amount, middle, device id,
 * suffix and user name. RC is 0 for a 200 reply and otherwise the CODE, with a missing CODE read
 * as 99. DATA is passed back unchanged.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerGameStarted extends ServerIntentService {

	private static final String TAG = ServerGameStarted.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGameStarted.TAG; }

	@Override
	protected final int getRequestCode() { return 0x11; }

	public ServerGameStarted() { super(ServerGameStarted.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final String prefix = decode(hashPrefix);
		final String middle = decode(hashMiddle);
		final String suffix = decode(hashSuffix);
		// Unlike the game-played signature, no score or game id is added here, so the text depends
		// only on the prize amount, device id and user name.
		final String signedText = new StringBuilder(prefix)
				.append(app.prizeAmount).append(middle).append(app.deviceId)
				.append(suffix)
				.append(app.session.username).toString();

		final Bundle params = new Bundle();
		params.putString("function", "gameStarted");
		params.putString("uat", "prod");
		params.putString("n", String.valueOf(app.userBugReported ? 1 : 0));
		// Here the device id is sent as myID, where other calls use phoneKey.
		params.putString("myID", app.deviceId);
		params.putString("md5", md5(signedText));
		params.putString("amount", String.valueOf(app.prizeAmount));
		params.putString("userName", app.session.username);
		params.putString("facebookID", String.valueOf(app.session.facebookId));

		// Both timeouts passed here are 20000.
		final Bundle response = postRequestWithTimeouts("https://game-server.example/aDawgs/GameApi.php", params, 20000, 20000);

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
		final Intent intent = new Intent(client, ServerGameStarted.class);
		client.startService(intent);
	}
}
