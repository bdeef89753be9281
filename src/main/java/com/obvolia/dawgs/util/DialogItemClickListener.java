package com.obvolia.dawgs.util;

import android.content.DialogInterface;
import android.view.View;

final class DialogItemClickListener implements View.OnClickListener {

	final CustomDialog dialog;

	private final DialogInterface.OnClickListener listener;

	DialogItemClickListener(final CustomDialog dialog,
							final DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(final View v) {
		this.listener.onClick(this.dialog, v.getId());
	}
}
