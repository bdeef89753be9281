/*
 * Drives the settings screen for a player with 5000 credits. It covers saving a new name and
 * email, and rejecting a bad email on the client or a taken name on the server. It also covers the
 * sound, check-in and notification-hours controls, and Twitter sign-in and sign-out. The last test
 * tweets a finished game's score. Twitter tokens live in the "Dawgs" preferences, which the tests
 * read and seed directly.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.heyzap.sdk.aa;

import java.util.ArrayList;

import org.junit.Test;

public class SettingsTest extends AppCase {
	private ld_ActivitySettings settings() {
		knownPlayer(5000);
		return (ld_ActivitySettings) open(ld_ActivitySettings.class);
	}

	/**
	 * Clicks the first view whose text matches the label, then runs the host so its requests
	 * complete.
	 */
	private void tap(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		host.run();
	}

	private String token() {
		return app.getSharedPreferences("Dawgs", 0).getString("twitterToken1", "");
	}

	@Test
	public void savingChangedNameAndEmailUpdatesThePlayer() {
		ld_ActivitySettings s = settings();
		s.usernameField.setText("Max");
		s.emailField.setText("max@example.com");
		tap(s, "Save");
		assertEquals("Max", server.player(app.deviceId).username);
		assertEquals("max@example.com", server.player(app.deviceId).email);
		assertEquals("Max", app.session.username);
		assertEquals("max@example.com", app.session.email);
		assertTrue(dialogText().contains("User information updated."));
	}

	@Test
	public void invalidEmailAndTakenNameLeaveThePlayer() {
		ld_ActivitySettings s = settings();
		// The bad email is refused before any updateUser is sent.
		s.emailField.setText("max@example");
		tap(s, "Save");
		assertTrue(dialogText().contains("Invalid Email Address"));
		assertNull(server.lastRequest.get("updateUser"));
		// Another player already holds Max, so the update is sent but refused. The name stays Rex
		// on the server and in the session.
		server.addPlayer("other", "Max", "", 0);
		s.emailField.setText("max@example.com");
		s.usernameField.setText("Max");
		tap(s, "Save");
		assertNotNull(server.lastRequest.get("updateUser"));
		assertTrue(dialogText().contains(s.getString(R.string.dlgUserNameTakenTextFmt, "Max")));
		assertEquals("Rex", server.player(app.deviceId).username);
		assertEquals("Rex", app.session.username);
	}

	@Test
	public void togglesCheckinAndHoursReachTheirServices() {
		ld_ActivitySettings s = settings();
		click(s, R.id.lds_sound_toggle);
		assertTrue(app.muted);
		click(s, R.id.lds_heyzap_toggle);
		assertFalse(app.heyzapEnabled);
		assertEquals(View.GONE, s.heyzapCheckinButton.getVisibility());
		// The second toggle restores the check-in button, which is then clicked to post the
		// check-in message.
		click(s, R.id.lds_heyzap_toggle);
		assertEquals(View.VISIBLE, s.heyzapCheckinButton.getVisibility());
		aa.checkinMessage = null;
		s.heyzapCheckinButton.performClick();
		assertEquals("Playing Dawgs!", aa.checkinMessage);
		// Spinner position 3 means 12 hours. The value is stored and sent as hours in a new
		// GCMRegistration request.
		s.notificationSpinner.setSelection(3);
		host.run();
		assertEquals(12, app.notificationHours);
		assertEquals("12", server.lastRequest.get("GCMRegistration").get("hours"));
	}

	@Test
	public void twitterSignInStoresTheTokenAndSignOutForgetsIt() {
		ld_ActivitySettings s = settings();
		s.twitterButton.performClick();
		// Sign-in finishes asynchronously, so the test polls for a saved token, then checks that
		// the authorize URL was opened in a browser.
		assertTrue(host.runUntil(() -> token().startsWith("1-at"), 10000));
		assertTrue(host.browsed.get(0).contains("/oauth/authorize"));
		assertEquals(token(), app.session.twitterToken1);
		assertNotNull(app.twitter);
		// A second click while signed in asks first. Yes clears the token in both the session and
		// the preferences.
		s.twitterButton.performClick();
		press("Yes");
		assertEquals("", app.session.twitterToken1);
		assertEquals("", token());
	}

	@Test
	public void gameOverButtonTweetsTheScore() {
		knownPlayer(5000);
		// Tokens are written before landing so that the game screen starts signed in to Twitter.
		app.getSharedPreferences("Dawgs", 0).edit().putString("twitterToken1", "1-at").putString("twitterToken2", "as").commit();
		landing();
		host.top().startActivity(new Intent(app, ld_ActivityDawgs.class));
		host.run();
		ld_ActivityDawgs g = (ld_ActivityDawgs) host.top();
		// Keeps pressing deal and advancing the clock by 3000, up to 30 times, until the game ends
		// and the tweet button is enabled.
		for (int i = 0; i < 30 && !g.twitterButton.isEnabled(); i++) {
			click(g, R.id.DealButton1);
			host.advance(3000);
		}
		assertTrue(g.twitterButton.isEnabled());
		int before = server.tweets.size();
		click(g, R.id.twitterButton);
		assertTrue(host.runUntil(() -> server.tweets.size() > before, 10000));
		// The tweet begins with the shown score, and the button turns off after one tweet.
		assertTrue(server.lastTweet.startsWith("I just scored " + g.scoreButton.getText() + " on Dawgs!"));
		assertFalse(g.twitterButton.isEnabled());
	}
}
