/*
 * Dialog button listener that asks the server to switch to the account name it was built with,
 * then dismisses the dialog; the request starts before the dialog closes.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

import com.obvolia.server.ServerSwitchAccount;

final class SwitchAccountListener
implements android.content.DialogInterface.OnClickListener {

	final ld_ActivityFacebook activity;
	private final String accountName;

	SwitchAccountListener(ld_ActivityFacebook ld_activityfacebook, String s) {
		activity = ld_activityfacebook;
		accountName = s;
	}

	public final void onClick(DialogInterface dialog, int i) {
		ServerSwitchAccount.start(activity, accountName);
		dialog.dismiss();
	}
}
