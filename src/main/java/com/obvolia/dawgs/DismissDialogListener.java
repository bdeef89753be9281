/*
 * Dialog button listener built with the settings activity; a click on any button simply dismisses
 * the dialog it belongs to.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
		final ld_ActivitySettings activity;
		
		DismissDialogListener(ld_ActivitySettings activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
		}
	}
