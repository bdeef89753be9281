/*
 * Asks the user API to switch to the account tied to a given Facebook id and broadcasts the reply
 * locally with ID 5. The id comes from the starting intent; the username and device key come from
 * the session.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerSwitchAccount extends ServerIntentService {

	private static final String TAG = ServerSwitchAccount.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerSwitchAccount.TAG; }

	@Override
	protected final int getRequestCode() { return 0x05; }

	public ServerSwitchAccount() { super(ServerSwitchAccount.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "switchAccount");
		params.putString("uat", "prod");
		params.putString("phoneKey", app.deviceId);
		params.putString("userName", app.session.username);
		// Unlike the other calls, the Facebook id is taken from the intent and not the session; a
		// missing extra is posted as an empty value.
		params.putString("facebookID", intent.getStringExtra("fbid"));

		final Bundle response = postRequest("https://game-server.example/aDawgs/UserApi.php", params);

		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		int rc = 0;
		// A 200 gives RC 0; other statuses, or 99 for no answer, pass through as RC.
		if (CODE != 200) {
			rc = CODE;
		}
		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);
		sendResult(api);
	}

	public static void start(final Activity client,
							 final String fbid) {
		final Intent intent = new Intent(client, ServerSwitchAccount.class);
		intent.putExtra("fbid", fbid);
		client.startService(intent);
	}
}
