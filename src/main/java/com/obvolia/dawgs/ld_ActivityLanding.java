/*
 * Builds the main menu screen. It first calls finish() on an emulator-like build or when a
 * debugger is attached, then styles the buttons, fills a cyclic wheel with jackpot labels, and
 * sends button clicks to other activities. onResume registers a local broadcast receiver for
 * ACTION_VIEW intents, reloads preferences, restores the wheel position and starts the credit and
 * jackpot server requests. onPause saves the wheel position and unregisters that same receiver, so
 * the two calls must stay paired. handleServerResult turns a JSON credits response into session
 * values and refreshes the user line.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.heyzap.sdk.aa;
import com.obvolia.dawgs.util.JsonResponse;
import com.obvolia.server.ServerGetCredits;
import com.obvolia.server.ServerGetJackpots;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ld_ActivityLanding extends ActivityBase {

	protected Button playNowButton;
	protected Button leaderboardButton;
	protected WheelView gameWheel;
	protected Facebook facebook = null;

	public Handler handler = new Handler();

	/**
	 * Fifteen wheel rows; the stored seekbarPosition is an index into this array, so reordering it
	 * changes which label a saved position brings back.
	 */
	String[] jackpotLabels = {
			"$10 Jackpot: $...",
			"$20 Jackpot: $...",
			"$30 Jackpot: $...",
			"$40 Jackpot: $...",
			"$50 Jackpot: $...",
			"$100 Jackpot: $...",
			"$250 Jackpot: $...",
			"$500 Jackpot: $...",
			"$750 Jackpot: $...",
			"$1,000 Jackpot: $...",
			"$2,500 Jackpot: $...",
			"$5,000 Jackpot: $...",
			"$7,500 Jackpot: $...",
			"$10,000 Jackpot: $...",
			"$25,000 Jackpot: $..." };

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// check to see if Emulator
		String product = android.os.Build.PRODUCT;
		// finish() only schedules the activity to close, so onCreate keeps running after any of
		// these checks and the layout below is still set up.
		if ((Build.FINGERPRINT.startsWith("generic"))) {
			finish();
		}

		// or if a debugger is attached
		if (android.os.Debug.isDebuggerConnected())
			finish();

		// check to see if Emulator
		if (product.equals("sdk") || product.equals("google_sdk") || product.equals("generic"))
			finish();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_landingpage);
		((TextView) findViewById(R.id.header)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_playnow)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_settings)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_getcredits)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_stats)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_leaderboard)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_topdawg)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_rules)).setTypeface(typeface);
		((Button) findViewById(R.id.landing_tutorial)).setTypeface(typeface);
		((TextView) findViewById(R.id.textVpp)).setVisibility(View.GONE);
		((Button) findViewById(R.id.landing_tutorial)).setVisibility(View.GONE);

		leaderboardButton = (Button) findViewById(R.id.landing_leaderboard);
		playNowButton = (Button) findViewById(R.id.landing_playnow);

		gameWheel = (WheelView) findViewById(R.id.gameWheel);
		// Three rows are visible, and setCyclic(true) makes scrolling past the last label wrap to
		// the first, so the current item is always one of the indexes 0 to 14.
		gameWheel.setVisibleItems(3);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, jackpotLabels);
		adapter.setTextSize(18);
		adapter.setTextColor(getResources().getColor(R.color.GameButtonColor));
		gameWheel.setCyclic(true);
		gameWheel.setViewAdapter(adapter);
		gameWheel.setInterpolator(new DecelerateInterpolator());
		gameWheel.addChangingListener(new LadderWheelListener(this));

	} // End of OnCreate()

	/**
	 * Until settings.unlocked is true, every button only shows the initializing notice.
	 */
	public void OnClick(View v) {
		// Set only by the leaderboard case, which starts no activity, so the "Not Implemented"
		// dialog below is skipped for it.
		boolean newDialog = false;
		if (settings.unlocked == false) {
			showInitializing();
			return;
		}

		Intent i = null;
		switch (v.getId()) {
		case R.id.landing_playnow:
			// save the selected wheel position
			SharedPreferences.Editor editor = this.getSharedPreferences("Dawgs",
					Context.MODE_PRIVATE).edit();
			// Committed synchronously before the next activity starts; selecting the "$50 Jackpot"
			// row stores 4.
			editor.putInt("seekbarPosition", gameWheel.getCurrentItem());
			editor.commit();
			i = new Intent(getBaseContext(), ld_ActivityDawgs.class);
			break;

		case R.id.landing_settings:
			i = new Intent(getBaseContext(), ld_ActivitySettings.class);
			break;

		case R.id.landing_getcredits:
			i = new Intent(getBaseContext(), ld_ActivityGetCreditsGoogle.class);
			break;

		case R.id.landing_stats:
			i = new Intent(getBaseContext(), ld_ActivityMyStats.class);
			break;

		case R.id.landing_leaderboard:
			newDialog = true;
			aa.a(this);
			break;

		case R.id.landing_topdawg:
			i = new Intent(getBaseContext(), ld_ActivityTopDawgs.class);
			break;

		case R.id.landing_rules:
			i = new Intent(getBaseContext(), ld_ActivityRules.class);
			break;
		}
		// A null intent means either the leaderboard case or a view id with no case, and only the
		// second shows dialog 1.
		if (i != null) {
			// Kept in progressDialog so that onPause and onResume can dismiss it when it is
			// non-null.
			progressDialog = new RetrievingDialog(this);
			progressDialog.setMessage("Starting ...");
			startActivity(i);
		} else {
			if (!newDialog) {
				Bundle args = new Bundle();
				args.putInt("titleid", R.string.app_name);
				args.putString("textstr", "Not Implemented");
				showMyDialog(1, args);
			}
		}
	} // End of OnCLick()

	@Override
	protected void onPause() {
		super.onPause();
		// Saved every time the screen leaves the foreground. onResume restores it after
		// settings.loadPreferences().
		settings.seekbarPosition = gameWheel.getCurrentItem();
		settings.savePreferences();
		// Removes the receiver registered in onResume, so server results broadcast while the
		// screen is paused do not reach this activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (progressDialog != null)
			progressDialog.dismiss();

		// Register for local broadcast action intents
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Intent.ACTION_VIEW));

		// unlocked is checked before settings.loadPreferences(), so this reflects the state held before
		// reloading.
		if (settings.unlocked == false)
			showInitializing();

		// This reload supplies the seekbarPosition and heyzapEnabled values read just below.
		settings.loadPreferences();

		// Restores the row saved in onPause; a stored 4 brings back the "$50 Jackpot" row.
		gameWheel.setCurrentItem(settings.seekbarPosition);

		if (settings.heyzapEnabled)
			aa.a(this, false);

		// Credits are only requested once unlocked. Jackpots are requested on every resume.
		if (settings.unlocked == true) {
			ServerGetCredits.start(this);
		}

		// Load most recent jackpot amounts
		ServerGetJackpots.start(this);

		// Add user information
		updateUserText();
	}

	final void updateUserText() {
		// Nothing is written while the username is empty, so textUser keeps its previous text; the
		// credits are formatted with currencyFormat and wrapped in big tags for Html.fromHtml.
		if (settings.session.username.length() > 0) {
			String userText = "User: <big>" + settings.session.username + "</big>";
			String creditsText = "Credits: <big>$" + settings.currencyFormat.format(settings.session.credits) + "</big>";
			((TextView) findViewById(R.id.textUser)).setText(Html.fromHtml(userText + "&nbsp;&nbsp;&nbsp;" + creditsText));
		}
	}

	/**
	 * Acts only when the response code is 0 and requestCode is 0, and ignores every other case.
	 * Credits and paid are parsed with Integer.parseInt, which throws on non-numeric text. Any
	 * nonzero paid value counts as true. A bonus string other than "0" opens dialog 10 with that
	 * text.
	 */
	final void handleServerResult(Intent intent, int requestCode) {
		String jsonStr = intent.getStringExtra("DATA");
		JsonResponse jResponse = new JsonResponse(jsonStr);
		if (jResponse.getCode() == 0) { // if success
			if (requestCode == 0) {
				settings.session.credits = Integer.parseInt(jResponse.getDataString("credits"));
				settings.session.paid = Integer.parseInt(jResponse.getDataString("paid")) != 0;
				String bonus = jResponse.getDataString("bonus");
				if (bonus.compareTo("0") != 0) {
					Bundle args = new Bundle();
					args.putString("bonus", bonus);
					showMyDialog(10, args);
				}
				updateUserText();
			}
		}
	}

	/**
	 * One instance per activity, created at construction, so the instance registered in onResume
	 * is the same one removed in onPause.
	 */
	private BroadcastReceiver receiver = new LandingReceiver(this);

}
