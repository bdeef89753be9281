/*
 * Launches the app from the splash screen and checks the landing screen. A known device shows the
 * name and credits. An unknown device gets the new-player dialog. The jackpot wheel sets the stake
 * the game opens with, and the leaderboard button opens Heyzap.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.heyzap.sdk.aa;

import org.junit.Test;

public class LandingTest extends AppCase {
	@Test
	public void knownDeviceShowsNameAndCredits() {
		knownPlayer(1500);
		ld_ActivityLanding landing = landing();
		assertTrue(app.unlocked);
		// The user line uses non-breaking spaces, which are swapped for plain ones before
		// comparing, and credits are shown with a thousands separator.
		assertEquals("User: Rex   Credits: $1,500", text(landing, R.id.textUser).replace('\u00a0', ' '));
		assertEquals("", dialogText());
	}

	@Test
	public void unknownDeviceGetsNewUserDialog() {
		ld_ActivityLanding landing = landing();
		assertFalse(app.unlocked);
		assertTrue(dialogText().startsWith("New Player\n"));
		assertEquals("", text(landing, R.id.textUser));
	}

	@Test
	public void wheelShowsJackpotsAndPlaysAtItsStake() {
		knownPlayer(5000);
		ld_ActivityLanding landing = landing();
		// The $250 jackpot label must show an amount in the 200,000s.
		assertTrue(landing.jackpotLabels[6], landing.jackpotLabels[6].matches("\\$250 Jackpot: \\$2[0-9]{2},[0-9]{3}"));
		landing.gameWheel.setCurrentItem(6);
		assertEquals("PLAY: $250 Ladder", text(landing, R.id.landing_playnow));
		click(landing, R.id.landing_playnow);
		// Playing saves the wheel position as seekbarPosition, and the game screen then opens at
		// $250.
		assertEquals(6, landing.getSharedPreferences("Dawgs", 0).getInt("seekbarPosition", -1));
		ld_ActivityDawgs game = (ld_ActivityDawgs) host.top();
		assertEquals("$250", game.denomButton.getText().toString());
		assertEquals(250, app.prizeAmount);
	}

	@Test
	public void leaderboardOpensHeyzap() {
		knownPlayer(100);
		ld_ActivityLanding landing = landing();
		// aa's open counter is static and survives between tests, so only the change is checked.
		int opens = aa.leaderboardOpens;
		click(landing, R.id.landing_leaderboard);
		assertEquals(opens + 1, aa.leaderboardOpens);
		assertEquals("", dialogText());
	}
}
