/*
 * Opens the new-user screen for a result, then dismisses the dialog, whichever dialog button was
 * pressed.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;
import android.content.Intent;

final class NewUserDialogListener implements DialogInterface.OnClickListener
{
// Constructor
    NewUserDialogListener(DialogFactory owner)
    {
		this.owner = owner;
    }

// Callbacks
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent i = new Intent(owner.owner.getBaseContext(), ld_ActivityNewUser.class);
		// The owning activity gets this screen's outcome in its result callback under request code
		// 2.
		owner.owner.startActivityForResult(i, 2);
		ActivityBase.dismissDialog(dialog);
	}

// Fields
	final DialogFactory owner;
}
