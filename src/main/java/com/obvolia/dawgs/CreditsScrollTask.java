package com.obvolia.dawgs;

import android.widget.ScrollView;

// Referenced classes of package com.obvolia.dawgs:
//            ld_ActivityGetCreditsGoogle

final class CreditsScrollTask implements Runnable {

	final ld_ActivityGetCreditsGoogle activity;

	CreditsScrollTask(ld_ActivityGetCreditsGoogle ld_activitygetcreditsgoogle) {
		activity = ld_activitygetcreditsgoogle;
	}

	/**
	 * Same as CreditsScrollRunnable: 130 is View.FOCUS_DOWN, which scrolls the view to its bottom.
	 */
	@Override
	public final void run() {
		((ScrollView) activity.findViewById(R.id.td_landingsv2)).fullScroll(130);
	}
}
