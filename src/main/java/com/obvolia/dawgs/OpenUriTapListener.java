package com.obvolia.dawgs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUriTapListener implements DialogInterface.OnClickListener {
	final DialogFactory owner;
	private final Uri uri;

	OpenUriTapListener(DialogFactory owner, Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}

	@Override
	public final void onClick(DialogInterface dialog, int option) {
	    Intent openLink = new Intent(Intent.ACTION_VIEW, uri);
	    owner.owner.startActivity(openLink);
	}
}
