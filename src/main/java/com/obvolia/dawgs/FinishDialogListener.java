/*
 * Dialog button handler that finishes the activity owning the dialog factory, whichever button was
 * pressed.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener
{
// Constructor
    FinishDialogListener(DialogFactory owner)
    {
		this.owner = owner;
    }

// Callbacks
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.owner.finish();
	}

// Fields
	final DialogFactory owner;
}
