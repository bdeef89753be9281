/*
 * Button listener that launches ld_ActivityFacebook with the function extra set to find, then has
 * the owning activity dismiss the dialog, in that order.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;
import android.content.Intent;

final class FacebookFindListener implements DialogInterface.OnClickListener {
	final DialogFactory owner;

	FacebookFindListener(DialogFactory owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichDialog) {
    	Intent fbIntent = new Intent(owner.owner.getBaseContext(), ld_ActivityFacebook.class);
    	fbIntent.putExtra("function", "find");
    	owner.owner.startActivity(fbIntent);
		owner.owner.dismissDialog(dialog);
	}
}
