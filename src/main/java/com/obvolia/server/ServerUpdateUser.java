/*
 * Sends a new username and email to the user API alongside the current username, device key and
 * Facebook id. It broadcasts the reply locally with ID 0x0b, that is 11.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerUpdateUser extends ServerIntentService {

	private static final String TAG = ServerUpdateUser.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerUpdateUser.TAG; }

	@Override
	protected final int getRequestCode() { return 0x0b; }

	public ServerUpdateUser() { super(ServerUpdateUser.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "updateUser");
		params.putString("uat", "prod");
		params.putString("phoneKey", app.deviceId);
		params.putString("userName", app.session.username);
		params.putString("facebookID", String.valueOf(app.session.facebookId));
		// userName carries the session's current name and newUserName the requested one;
		// app.session is not changed here, whatever the server replies.
		params.putString("newUserName", intent.getStringExtra("username"));
		params.putString("email", intent.getStringExtra("email"));

		final Bundle response = postRequest("https://game-server.example/aDawgs/UserApi.php", params);

		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		int rc = 0;
		// RC is 0 only for HTTP 200; otherwise it holds the status, or 99 when the request failed.
		if (CODE != 200) {
			rc = CODE;
		}
		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);
		sendResult(api);
	}

	/**
	 * A null username or email is posted as an empty value by postRequestWithTimeouts.
	 */
	public static void start(final Activity client,
							 final String username,
							 final String email) {
		final Intent intent = new Intent(client, ServerUpdateUser.class);
		intent.putExtra("username", username);
		intent.putExtra("email", email);
		client.startService(intent);
	}
}
