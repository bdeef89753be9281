package com.obvolia.dawgs;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed; which is ignored.
 */
final class DismissDialogListener3 implements DialogInterface.OnClickListener
{
// Constructors
    DismissDialogListener3(DialogFactory owner)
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
