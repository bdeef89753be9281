/*
 * Registers a push registration id with the game API. The caller supplies an action and a
 * registration id as extras, and the service adds the device id, app version and the application's
 * notification hours before posting. RC is 0 for a 200 reply and otherwise the raw CODE, with a
 * missing CODE counting as 99. The DATA text is sent back alongside.
 */
package com.obvolia.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerGamePushRegistration extends ServerIntentService {

	/**
	 * The prefix is both the worker name and the stem of the extra keys below, so those keys
	 * differ from plain names such as "action".
	 */
	private static final String TAG_PREFIX = "com.obvolia." + ServerGamePushRegistration.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGamePushRegistration.TAG_PREFIX; }

	@Override
	protected final int getRequestCode() { return 0x16; }

	public static final String ACTION_EXTRA = TAG_PREFIX + ".action";
	public static final String REGID_EXTRA = TAG_PREFIX + ".regid";
	public static final String HOURS_EXTRA = TAG_PREFIX + ".hours";

	public ServerGamePushRegistration() { super(ServerGamePushRegistration.TAG_PREFIX); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		// Both extras are read with the same keys that start writes; if either is missing, null is
		// put into the request parameters.
		final String action = intent.getStringExtra(ACTION_EXTRA);
		final String regId = intent.getStringExtra(REGID_EXTRA);

		final DawgsApplication app = DawgsApplication.getInstance();

		final Bundle params = new Bundle();
		params.putString("function", "GCMRegistration");
		params.putString("uat", "prod");
		params.putString("phoneKey", app.deviceId);
		params.putString("action", action);
		params.putString("gcmid", regId);
		params.putString("version", app.versionName);
		// hours is the only parameter added with putInt; every other one is a string.
		params.putInt("hours", app.notificationHours);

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

	/**
	 * Takes a Context rather than an Activity, so any component with a Context can start the
	 * registration.
	 */
	public static void start(final Context client,
							 final String action,
							 final String regId) {
		final Intent intent = new Intent(client, ServerGamePushRegistration.class);
		intent.putExtra(ACTION_EXTRA, action);
		intent.putExtra(REGID_EXTRA, regId);
		client.startService(intent);
	}
}
