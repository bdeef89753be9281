/*
 * Checks that the stats, top-dawgs and contest-rules screens show what the in-memory game server
 * holds: each test seeds players on the shared server, opens a screen, and compares visible texts
 * with the expected formatted values.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;

import android.app.Activity;

import com.obvolia.host.AndroidHost;
import com.obvolia.host.GameServer;

import org.junit.Test;

public class StatsTest extends AppCase {
	/**
	 * Seeds a second player, Fido, scoring 99 below the known player's 12,345, so the high-score
	 * list has a fixed order.
	 */
	private Activity show(Class<? extends Activity> screen) {
		GameServer.Player rex = knownPlayer(1500);
		rex.highScore = 12345;
		rex.gamesPlayed = 7;
		rex.fpps = 3;
		server.addPlayer("other", "Fido", "", 10).highScore = 99;
		return open(screen);
	}

	@Test
	public void myStatsShowsTheServersStats() {
		Activity stats = show(ld_ActivityMyStats.class);
		assertEquals("High Score: 12,345", text(stats, R.id.ldt_highscore));
		assertEquals("Games Played: 7", text(stats, R.id.ldt_gamesplayed));
		assertEquals("Credits: $1,500", text(stats, R.id.ldt_credits));
		assertEquals("Dawg Treats: 3", text(stats, R.id.ldt_fpps));
		assertEquals("Total spots: 0", text(stats, R.id.scg_infobox_text));
	}

	@Test
	public void topDawgsShowsOneBoxPerHeader() {
		Activity topDawgs = show(ld_ActivityTopDawgs.class);
		String shown = AndroidHost.texts(topDawgs.findViewById(R.id.td_DataLayout));
		assertTrue(shown, shown.contains("High Scores\n1. Rex - 12,345\n2. Fido - 99\nGames Played\n1. Rex - 7"));
		// Also fails if any visible view anywhere in the window still reads Loading....
		assertFalse(AndroidHost.texts(topDawgs.getWindow().getDecorView()).contains("Loading..."));
	}

	@Test
	public void contestRulesButtonShowsTheServersPage() {
		knownPlayer(1500);
		click(landing(), R.id.landing_rules);
		assertTrue(text(host.top(), R.id.rulesText).startsWith("Contest Rules\n\nEach stake has its own ladder"));
	}
}
