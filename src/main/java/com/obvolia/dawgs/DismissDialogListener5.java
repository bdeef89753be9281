package com.obvolia.dawgs;

import android.content.DialogInterface;

/**
 * Closes the dialog for any button; which is ignored.
 */
final class DismissDialogListener5 implements DialogInterface.OnClickListener
{
// Constructor
    DismissDialogListener5(DialogFactory owner)
    {
		this.owner = owner;
	}

// Callbacks
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ActivityBase.dismissDialog(dialog);
	}

// Fields
	final DialogFactory owner;
}
