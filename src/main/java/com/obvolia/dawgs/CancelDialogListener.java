package com.obvolia.dawgs;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final DialogFactory owner;

	CancelDialogListener(DialogFactory owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int option) {
		owner.owner.dismissDialog(dialog);
	}
}
