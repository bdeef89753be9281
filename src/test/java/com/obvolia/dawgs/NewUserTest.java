/*
 * Tests the new-player form that opens from the landing dialog. submit() fills both fields, clicks
 * the button labelled Create and runs the host. A bad name or email is stopped before anything
 * reaches the server. A name that is already taken comes back from the server as a dialog.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;

public class NewUserTest extends AppCase {
	private ld_ActivityNewUser form() {
		landing();
		// On an unknown device the landing dialog offers No Facebook, which opens the form.
		press("No Facebook");
		return (ld_ActivityNewUser) host.top();
	}

	private void submit(ld_ActivityNewUser form, String name, String email) {
		form.usernameField.setText(name);
		form.emailField.setText(email);
		ArrayList<View> found = new ArrayList<>();
		form.getWindow().getDecorView().findViewsWithText(found, "Create", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		host.run();
	}

	@Test
	public void validNameAndEmailCreateThePlayer() {
		submit(form(), "Newbie", "new@example.com");
		assertEquals("new@example.com", server.player(app.deviceId).email);
		ld_ActivityLanding landing = (ld_ActivityLanding) host.top();
		assertTrue(text(landing, R.id.textUser).startsWith("User: Newbie"));
	}

	@Test
	public void invalidNameOrEmailSendsNothing() {
		ld_ActivityNewUser form = form();
		submit(form, "Bad Name!", "");
		// dialogText joins the title, the message and the button label, each followed by a
		// newline.
		assertEquals("User Information\nUsernames may contain only letters and numbers.\nOK\n", dialogText());
		press("OK");
		submit(form, "Newbie", "not-an-email");
		assertEquals("User Information\nInvalid Email Address\nOK\n", dialogText());
		// No createUser request was made, and the form stays on top.
		assertFalse(server.lastRequest.containsKey("createUser"));
		assertSame(form, host.top());
	}

	@Test
	public void takenNameShowsTakenDialog() {
		// The existing name is "Rex" and the form sends "rex", yet it is reported as taken.
		server.addPlayer("another-phone", "Rex", "", 100);
		ld_ActivityNewUser form = form();
		submit(form, "rex", "");
		assertEquals("Username Taken\nThe username rex is already taken. Please choose another.\nOK\n", dialogText());
		// No player is created for this device.
		assertNull(server.player(app.deviceId));
		assertSame(form, host.top());
	}
}
