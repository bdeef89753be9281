/*
 * Shows the player's stats screen. While the screen is in the foreground, a local broadcast
 * receiver for ACTION_VIEW intents stays registered. On resume the screen either shows the
 * initializing notice or requests the user's spots and stats from the server. The two static
 * handlers take the activity and a result intent whose DATA extra holds a JSON response, and write
 * the parsed values into the TextViews and the shared settings.session. The buttons either refresh
 * only the spots or open the credits screen, one of them with an autoscroll flag.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.obvolia.dawgs.util.JsonResponse;
import com.obvolia.server.ServerGetUserSpots;
import com.obvolia.server.ServerGetUserStats;

public class ld_ActivityMyStats extends ActivityBase {

	TextView creditsView;
	TextView loyaltyView;
	TextView dawgTreatsView;
	TextView gamesPlayedView;
	TextView highScoreView;
	TextView infoBoxView;
	TextView spotsView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_mystats);
		((TextView) findViewById(R.id.header)).setTypeface(typeface);
		((TextView) findViewById(R.id.title1)).setTypeface(typeface);
		((TextView) findViewById(R.id.scg_infobox_title)).setTypeface(typeface);

		creditsView = (TextView) findViewById(R.id.ldt_credits);
		loyaltyView = (TextView) findViewById(R.id.ldt_vpps);
		dawgTreatsView = (TextView) findViewById(R.id.ldt_fpps);
		highScoreView = (TextView) findViewById(R.id.ldt_highscore);
		gamesPlayedView = (TextView) findViewById(R.id.ldt_gamesplayed);
		infoBoxView = (TextView) findViewById(R.id.scg_infobox_text);

		spotsView = (TextView) findViewById(R.id.spotsDawgLadders);
		// Loyalty points are hidden
		loyaltyView.setVisibility(View.GONE);

	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Starts the two requests one after the other, and nothing here orders their results, so the
	 * two handlers must not depend on each other's values.
	 */
	final void requestStats() {
		ServerGetUserSpots.start(this);
		ServerGetUserStats.start(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Register for local broadcast action intents
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Intent.ACTION_VIEW));

		// Server calls go out only once settings.unlocked is true; a locked session gets the
		// notice and no request.
		if (settings.unlocked == false)
			showInitializing();
		else
			requestStats();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Requests only the spot totals again, and the stats views keep their current text.
	 */
	public void refresh_onClick(View v) {
		ServerGetUserSpots.start(this);
	}

	public void getTreats_onClick(View v) {
		Intent i = new Intent(getBaseContext(), ld_ActivityGetCreditsGoogle.class);
		// This autoscroll extra is the only difference from getCredits_onClick.
		i.putExtra("autoscroll", true);
		startActivity(i);
	}

	public void getCredits_onClick(View v) {
		Intent i = new Intent(getBaseContext(), ld_ActivityGetCreditsGoogle.class);
		startActivity(i);
	}

	// Shows the spot totals and user values returned by the server
	static void handleUserSpots(ld_ActivityMyStats stats, Intent intent) {
		String jsonStr = intent.getStringExtra("DATA");
		JsonResponse jResponse = new JsonResponse(jsonStr);
		String totalFmt = stats.getString(R.string.SpotTotalFmt);
		switch (jResponse.getCode()) {
		// A nonzero code falls through to the outer default and leaves every view unchanged.
		// Inside this case, the parsed values replace the defaults declared below.
		case 0: {
			int total = 0;
			int credits = 0;
			int vpps = 0;
			int level = 1;
			double fpps = 0.0;
			String slider = "";
			switch (jResponse.getCode()) {
			case 0:
				slider = jResponse.getDataString("slider");
				total = jResponse.getDataInt("total");
				credits = jResponse.getDataInt("credits");
				vpps = jResponse.getDataInt("vpps");
				level = jResponse.getDataInt("level");
				fpps = jResponse.getDataDouble("fpps");
				break;
			default:
				break;
			}
			// total is formatted with currencyFormat first, so the SpotTotalFmt string receives
			// text, not a number.
			String totalText = String.format(totalFmt, stats.settings.currencyFormat.format(total));
			stats.creditsView.setText(String.format("Credits: $%1$s", stats.settings.currencyFormat.format(credits)));
			// level is an int given to %2$s, so 3 is shown as "Level: 3" with no currency
			// formatting.
			stats.loyaltyView.setText(String.format("Loyalty Points: %1$s, Level: %2$s ",
					stats.settings.currencyFormat.format(vpps), level));
			stats.dawgTreatsView.setText(String.format("Dawg Treats: %1$s", stats.settings.currencyFormat.format(fpps)));
			stats.infoBoxView.setText(totalText);
			// The server's slider text is shown unchanged.
			stats.spotsView.setText(slider);
			break;
		}
		default:
			break;
		}
	}

	// Stores and shows the user statistics returned by the server
	static void handleUserStats(ld_ActivityMyStats stats, Intent intent) {
		// highScore, gamesPlayed and fpps are reset before parsing, so a failed response
		// leaves zeros rather than stale values. Credits keep their old value on failure.
		String jsonStr = intent.getStringExtra("DATA");
		JsonResponse jResponse = new JsonResponse(jsonStr);
		stats.settings.session.highScore = 0;
		stats.settings.session.gamesPlayed = 0;
		stats.settings.session.fpps = 0.0;
		// On failure only the three reset fields change, and no view is updated.
		if (jResponse.getCode() == 0) {
			stats.settings.session.credits = jResponse.getDataInt("credits");
			stats.settings.session.highScore = jResponse.getDataInt("highscore");
			stats.settings.session.gamesPlayed = jResponse.getDataInt("gamesplayed");
			stats.settings.session.fpps = jResponse.getDataDouble("ffps");
			// userBugReported is true only when "n" is exactly "1".
			stats.settings.userBugReported = jResponse.getDataString("n").equals("1");
			// Only these two views are refreshed here, while credits and fpps are only stored in
			// the session.
			stats.highScoreView.setText("High Score: " + stats.settings.currencyFormat.format(stats.settings.session.highScore));
			stats.gamesPlayedView.setText("Games Played: " + stats.settings.currencyFormat.format(stats.settings.session.gamesPlayed));
		}
	}

	/**
	 * One instance per activity, registered in onResume and removed in onPause.
	 */
	private BroadcastReceiver receiver = new MyStatsReceiver(this);

}
