/*
 * Simulates Facebook sign-in through system properties named facebook.<key>. Each test sets them
 * before a flow, and signOut clears them so no identity carries into the next test. The tests
 * cover finding an existing player from the landing dialog, linking an id to the current player
 * for a bonus, switching to an account that already holds the id, and a sign-in with no identity
 * set.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class FacebookTest extends AppCase {
	private static final String[] KEYS = {"id", "name", "first_name", "last_name", "email"};

	private void signInAs(String id) {
		String[] values = {id, "Rex Dog", "Rex", "Dog", "rex@example.com"};
		for (int i = 0; i < KEYS.length; i++)
			System.setProperty("facebook." + KEYS[i], values[i]);
	}

	@After
	public void signOut() {
		for (String key : KEYS)
			System.clearProperty("facebook." + key);
	}

	private void link() {
		open(ld_ActivitySettings.class);
		((ld_ActivitySettings) host.top()).facebookButton.performClick();
		host.run();
	}

	@Test
	public void findSignsInAsThePlayerHoldingTheId() {
		// The player holding fb1 belongs to another device. Sign-in must therefore move that
		// account onto this device, as the last assertion checks.
		server.addPlayer("phone2", "Buddy", "b@example.com", 300).facebookId = "fb1";
		signInAs("fb1");
		landing();
		press("Use Facebook");
		assertTrue(dialogText().contains("Welcome back, Buddy!"));
		assertEquals("Buddy", app.session.username);
		assertEquals("fb1", app.session.facebookId);
		assertEquals("Buddy", server.player(app.deviceId).username);
	}

	@Test
	public void linkAddsTheIdAndBonus() {
		knownPlayer(1000);
		signInAs("fb2");
		link();
		assertTrue(dialogText().contains("Thanks, Rex!"));
		assertEquals("fb2", server.player(app.deviceId).facebookId);
		// Linking adds 500 credits, so 1000 becomes 1500, and the id is stored both on the server
		// and in the session.
		assertEquals(1500, server.player(app.deviceId).credits);
		assertEquals("fb2", app.session.facebookId);
	}

	@Test
	public void alreadyLinkedIdAsksAndYesSwitches() {
		knownPlayer(1000);
		server.addPlayer("phone3", "Buddy", "b@example.com", 300).facebookId = "fb3";
		signInAs("fb3");
		link();
		assertTrue(dialogText().contains("already linked to Buddy"));
		press("Yes");
		// Pressing Yes sends switchAccount with the Facebook id, then loads that player's name and
		// email into the session.
		assertEquals("fb3", server.lastRequest.get("switchAccount").get("facebookID"));
		assertTrue(dialogText().contains("Welcome back, Buddy!"));
		assertEquals("Buddy", app.session.username);
		assertEquals("b@example.com", app.session.email);
		assertEquals("Buddy", server.player(app.deviceId).username);
	}

	@Test
	public void failedSignInClosesTheScreen() {
		knownPlayer(1000);
		// No properties are set, so sign-in fails. The settings screen is on top again, and no
		// linkFacebookUser request was sent.
		link();
		assertTrue(host.top() instanceof ld_ActivitySettings);
		assertNull(server.lastRequest.get("linkFacebookUser"));
	}
}
