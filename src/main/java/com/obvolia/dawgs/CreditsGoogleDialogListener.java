/*
 * Dialog button handler that dismisses the dialog, then asks the owning activity, cast to the
 * Google credits screen, to start a purchase.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

final class CreditsGoogleDialogListener implements DialogInterface.OnClickListener
{
// Constructor
    CreditsGoogleDialogListener(DialogFactory owner)
    {
		this.owner = owner;
    }

// Callbacks
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ActivityBase.dismissDialog(dialog);
		((ld_ActivityGetCreditsGoogle) owner.owner).requestPurchase();
	}
	
// Fields
	final DialogFactory owner;
}
