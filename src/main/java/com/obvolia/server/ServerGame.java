package com.obvolia.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvolia.dawgs.util.DawgsApplication;

public final class ServerGame {

	private ServerGame() {}

	/** A game can start only while the device has a connected network. */
	public static boolean startGame(final DawgsApplication app) {
		final ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
