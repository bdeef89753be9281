/*
 * Shows contest rules. onStart requests them from the server each time the screen becomes visible,
 * and results arrive through the receiver registered between onResume and onPause.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.obvolia.server.ServerGetContestRules;

public class ld_ActivityRules extends ActivityBase {

	TextView rulesView = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_rules);
		rulesView = (TextView) findViewById(R.id.rulesText);
	} // end of OnCreate

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Register for local broadcast action intents
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Intent.ACTION_VIEW));
	}

	@Override
	protected void onStart() {
		super.onStart();

		// This runs in onStart, before onResume registers the receiver, so a result broadcast
		// before that registration is not delivered here.
		ServerGetContestRules.start(this);
	}

	private BroadcastReceiver receiver = new RulesReceiver(this);

}
