/*
 * Reports a finished game to the game API with its score, prize amount, user and game id, signed
 * with an MD5 over those values, and sends back the server's code and data. Before the request,
 * the MD5 of the application's seed is compared with the stored lastMessage. On a mismatch, the
 * user is flagged, a silent exception is reported, a result with RC 666 is sent, and the code then
 * goes on to post the request. The posted n flag reflects that user flag; RC is 0 for a 200 reply
 * and otherwise the CODE itself.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.HandScorer;
import com.obvolia.dawgs.util.DawgsApplication;

import org.acra.ErrorReporter;

public class ServerGamePlayed extends ServerIntentService {

	private static final String TAG = ServerGamePlayed.class.getSimpleName();

	@Override
	protected final String getTag() { return ServerGamePlayed.TAG; }

	@Override
	protected final int getRequestCode() { return 0x0f; }

	public ServerGamePlayed() { super(ServerGamePlayed.TAG); }

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Intent api = createResultIntent();
		final DawgsApplication app = DawgsApplication.getInstance();

		// The game id is advanced before signing, so the same incremented value goes into both the
		// signed text and the gameid parameter.
		app.selectedIndex += 1;
		final String prefix = decode(hashPrefix);
		final String middle = decode(hashMiddle);
		final String suffix = decode(hashSuffix);
		// The signed text joins, in order: prefix, prize amount, middle, device id, suffix, saved
		// score, username and game id. Changing the order or any value changes the md5 that is
		// sent.
		final String signedText = new StringBuilder(prefix)
				.append(app.prizeAmount).append(middle).append(app.deviceId)
				.append(suffix)
				.append(HandScorer.savedScore()).append(app.session.username)
				.append(app.selectedIndex).toString();

		// the stored hash must match the hash of the current score
		final String scoreText = "" + app.seed;
		final String scoreHash = md5(scoreText);
		if (!scoreHash.equals(app.lastMessage)) {
			// The flag is set before the request is built, so n below is sent as 1 for this game.
			app.userBugReported = true;
			final String msg = "Send Score exception: " + app.lastMessage +
					", score=" + app.seed + "," + HandScorer.savedScore() +
					", gid=" + app.selectedIndex;
			final Exception exc = new Exception(msg);
			ErrorReporter.getInstance().handleSilentException(exc);
			api.putExtra("RC", 666);
			api.putExtra("DATA", "");
			sendResult(api);
		}

		final Bundle params = new Bundle();
		params.putString("function", "gamePlayed");
		params.putString("uat", "prod");
		// n is 1 whenever userBugReported is set, whether it was set just above or earlier.
		params.putString("n", String.valueOf(app.userBugReported ? 1 : 0));
		params.putString("md5", md5(signedText));
		params.putString("amount", String.valueOf(app.prizeAmount));
		params.putString("userName", app.session.username);
		params.putString("facebookID", String.valueOf(app.session.facebookId));
		params.putString("phoneKey", app.deviceId);
		params.putString("score", String.valueOf(HandScorer.savedScore()));
		params.putString("gameid", String.valueOf(app.selectedIndex));

		// Passes explicit timeouts of 20000 and 25000 instead of using postRequest.
		final Bundle response = postRequestWithTimeouts("https://game-server.example/aDawgs/GameApi.php", params, 20000, 25000);

		final int CODE = response.getInt("CODE", 99);
		final String DATA = response.getString("DATA");
		int rc = 0;
		// A missing CODE is read as 99 and passed on as RC.
		if (CODE != 200) {
			rc = CODE;
		}

		api.putExtra("RC", rc);
		api.putExtra("DATA", DATA);
		sendResult(api);
	}

	public static void start(final Activity client) {
		final Intent intent = new Intent(client, ServerGamePlayed.class);
		client.startService(intent);
	}
}
