package com.obvolia.dawgs;

import android.content.DialogInterface;

final class DismissListener2 implements DialogInterface.OnClickListener {
	final DialogFactory owner;

	DismissListener2(DialogFactory owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int option) {
		owner.owner.dismissDialog(dialog);
	}
}
