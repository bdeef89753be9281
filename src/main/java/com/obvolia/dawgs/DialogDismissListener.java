package com.obvolia.dawgs;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final DialogFactory f;
	
	DialogDismissListener(DialogFactory f) {
		this.f = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
