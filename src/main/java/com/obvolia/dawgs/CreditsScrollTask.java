/*
 * Runnable that, when run, scrolls the credits activity's td_landingsv2 ScrollView all the way to
 * the bottom; it holds nothing but the activity it acts on.
 */
package com.obvolia.dawgs;

import android.view.View;
import android.widget.ScrollView;

final class CreditsScrollTask implements Runnable {

	final ld_ActivityGetCreditsGoogle activity;

	CreditsScrollTask(ld_ActivityGetCreditsGoogle ld_activitygetcreditsgoogle) {
		activity = ld_activitygetcreditsgoogle;
	}

	@Override
	public final void run() {
		((ScrollView) activity.findViewById(R.id.td_landingsv2)).fullScroll(View.FOCUS_DOWN);
	}
}
