/*
 * Fetches the contest rules with a plain GET and sends them back as DATA, with RC 0 for a 200
 * reply and otherwise the CODE. No request parameters or application state are used, and the reply
 * is not parsed.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ServerGetContestRules extends ServerIntentService {

	private static final String TAG = ServerGetContestRules.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGetContestRules.TAG; }

	@Override
	protected final int getRequestCode() { return 0x12; }

	public ServerGetContestRules() { super(ServerGetContestRules.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		int rc = 0;
		final Bundle response = getRequest("https://game-server.example/aDawgs/contestRules.php", 8000);

		// A missing CODE entry is read as 99, and that value is passed on as RC.
		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		if (CODE != 200) {
			rc = CODE;
		}
		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);
		sendResult(api);
	}

	public static void start(final Activity client) {
		final Intent intent = new Intent(client, ServerGetContestRules.class);
		client.startService(intent);
	}
}
