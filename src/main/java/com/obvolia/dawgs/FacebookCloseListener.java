/*
 * Click listener that dismisses its dialog and then finishes the Facebook activity it was built
 * with.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

final class FacebookCloseListener implements android.content.DialogInterface.OnClickListener {

	final ld_ActivityFacebook activity;

	FacebookCloseListener(ld_ActivityFacebook ld_activityfacebook) {
		activity = ld_activityfacebook;
	}

	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		activity.finish();
	}
}
