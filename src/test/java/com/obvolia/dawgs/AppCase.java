package com.obvolia.dawgs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.host.AndroidHost;
import com.obvolia.host.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app as the tests drive it: Android played by AndroidHost, the stand-in game server answering. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected GameServer server;
	protected AndroidHost host;
	protected DawgsApplication app;

	@Before
	public void startApp() {
		server = GameServer.start();
		host = new AndroidHost();
		app = DawgsApplication.getInstance();
	}

	@After
	public void stopServer() {
		// The broadcast manager outlives the test: only a closed screen stops hearing later tests' replies.
		host.closeAll();
		server.stop();
	}

	/** A player the server already knows on this device. */
	protected GameServer.Player knownPlayer(int credits) {
		return server.addPlayer(app.deviceId, "Rex", "rex@example.com", credits);
	}

	/** Starts the app from the launcher and answers with its landing screen. */
	protected ld_ActivityLanding landing() {
		return (ld_ActivityLanding) host.launch(ld_ActivitySplash.class);
	}

	protected Activity open(Class<? extends Activity> screen) {
		landing();
		host.top().startActivity(new android.content.Intent(app, screen));
		host.run();
		return host.top();
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		host.run();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts the latest dialog shows, or "" when none is showing. */
	protected String dialogText() {
		Dialog dialog = dialog();
		return dialog == null || !dialog.isShowing() ? "" : AndroidHost.texts(dialog.getWindow().getDecorView());
	}

	/** Presses a button of the latest dialog by its label. */
	protected void press(String label) {
		android.view.View root = dialog().getWindow().getDecorView();
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		host.run();
	}
}
