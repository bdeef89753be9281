/*
 * Button listener that opens ld_ActivityGetCreditsGoogle for a result under request code 6, so its
 * answer comes back through the owning activity's result handling.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;
import android.content.Intent;

final class CreditsGoogleListener implements DialogInterface.OnClickListener {
	final DialogFactory owner;

	CreditsGoogleListener(DialogFactory owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int option) {
		Intent i = new Intent(owner.owner.getBaseContext(), ld_ActivityGetCreditsGoogle.class);
		owner.owner.startActivityForResult(i, 6);
	}
}
