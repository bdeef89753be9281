package com.obvolia.dawgs;

import android.content.DialogInterface;

final class DawgsDismissListener implements DialogInterface.OnClickListener {
	final ld_ActivityDawgs owner;

	DawgsDismissListener(ld_ActivityDawgs owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int option) {
		dialog.dismiss();
	}
}
