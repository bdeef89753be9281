package com.obvolia.dawgs;

import android.view.View;
import android.widget.ScrollView;

final class CreditsScrollRunnable implements Runnable {

	final ld_ActivityGetCreditsGoogle activity;

	CreditsScrollRunnable(ld_ActivityGetCreditsGoogle ld_activitygetcreditsgoogle) {
		activity = ld_activitygetcreditsgoogle;
	}

	@Override
	public void run() {
		((ScrollView)activity.findViewById(R.id.td_landingsv2)).fullScroll(View.FOCUS_DOWN);
	}
}
