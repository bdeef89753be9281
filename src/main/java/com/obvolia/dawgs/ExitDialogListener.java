/*
 * Click listener that dismisses its dialog and then finishes the handler's game activity; it is
 * used for the corruption dialog's close button.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

final class ExitDialogListener
implements DialogInterface.OnClickListener {

	final DawgsMessageHandler handler;

	ExitDialogListener(DawgsMessageHandler dawgshandler) {
		handler = dawgshandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
