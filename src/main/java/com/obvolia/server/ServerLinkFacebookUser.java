/*
 * Links the Facebook profile in the starting intent's "response" bundle to the current user
 * through the user API. It broadcasts the reply with ID 4 and adds the trimmed Facebook id as
 * "fbid". Any exception on the way, such as a missing bundle or a missing "id", ends in RC 1 with
 * null DATA instead.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerLinkFacebookUser extends ServerIntentService {

	private static final String TAG = ServerLinkFacebookUser.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerLinkFacebookUser.TAG; }

	@Override
	protected final int getRequestCode() { return 0x04; }

	public ServerLinkFacebookUser() { super(ServerLinkFacebookUser.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		try {
			final Bundle response = intent.getBundleExtra("response");
			Log.v(ServerLinkFacebookUser.TAG, response.toString());

			final DawgsApplication app = DawgsApplication.getInstance();
			// getString returns null when "id" is absent, and trim then throws; the catch below
			// turns this into RC 1.
			final String fbid = response.getString("id").trim();

			final Bundle params = new Bundle();
			params.putString("function", "linkFacebookUser");
			params.putString("uat", "prod");
			params.putString("phoneKey", app.deviceId);
			params.putString("userName", app.session.username);
			params.putString("facebookID", fbid);
			// These profile fields may be absent; null values are posted as empty strings by
			// postRequestWithTimeouts.
			params.putString("firstName", response.getString("fname"));
			params.putString("lastName", response.getString("lname"));
			params.putString("fullName", response.getString("fullname"));
			params.putString("email", response.getString("email"));
			params.putString("fbLocation", response.getString("location"));

			final Bundle responseMessage = postRequest("https://game-server.example/aDawgs/UserApi.php", params);

			final int CODE = responseMessage.getInt("CODE", 99);
			final String DATA = responseMessage.getString("DATA");
			int rc = 0;
			if (CODE != 200) {
				rc = CODE;
			}
			final Intent api = createResultIntent();
			api.putExtra("RC", rc);
			api.putExtra("DATA", DATA);
			// The trimmed id goes back with the result, so the receiver learns which Facebook id
			// was linked.
			api.putExtra("fbid", fbid);
			sendResult(api);
		}
		catch (final Exception e) {
			// RC 1 marks a local failure here, as distinct from 0 for success and from the HTTP
			// statuses that pass through as RC.
			sendResultCode(1, null);
		}
	}

	public static void start(final Activity client,
							 final Bundle response) {
		final Intent intent = new Intent(client, ServerLinkFacebookUser.class);
		intent.putExtra("response", response);
		client.startService(intent);
	}
}
