package com.obvolia.dawgs;

import android.widget.ScrollView;

final class CreditsScrollRunnable implements Runnable {

	final ld_ActivityGetCreditsGoogle activity;

	CreditsScrollRunnable(ld_ActivityGetCreditsGoogle ld_activitygetcreditsgoogle) {
		activity = ld_activitygetcreditsgoogle;
	}

	/**
	 * 130 is View.FOCUS_DOWN, so the scroll view jumps to its bottom.
	 */
	@Override
	public void run() {
		((ScrollView)activity.findViewById(R.id.td_landingsv2)).fullScroll(130);
	}
}
