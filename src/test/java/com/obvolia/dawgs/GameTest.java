/*
 * Plays whole games on ld_ActivityDawgs against GameServer. start() creates the player and clears
 * aa's static fields. deal() presses deal or draw and advances the clock until the button accepts
 * a press again. hold() writes chosen cards into app.cards and taps each card, and hand() runs
 * deal, hold, draw. After the fourth hand is drawn, the score goes to the server as gamePlayed.
 * The tests cover stake deduction, messages, mute, stake changes, leaving mid-game, leaderboard
 * posts and seed tampering.
 */
package com.obvolia.dawgs;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.heyzap.sdk.aa;
import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.server.ServerGamePlayed;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppCase {
	private ld_ActivityDawgs game;

	private void start(int credits) {
		knownPlayer(credits);
		// aa keeps static fields across tests, so they are cleared before each game to make later
		// null checks meaningful.
		aa.levelId = aa.checkinMessage = null;
		game = (ld_ActivityDawgs) open(ld_ActivityDawgs.class);
	}

	/** Presses deal (or draw) and lets the clock run until the button takes a press again. */
	private void deal() {
		click(game, R.id.DealButton1);
		// Polls at most 300 steps of 100, stopping as soon as the button is clickable again after
		// the deal or draw has run.
		for (int t = 0; t < 300 && !game.dealButton.isClickable(); t++)
			host.advance(100);
	}

	private void tap(int card) {
		// An ACTION_DOWN alone counts as a tap. Tapping holds the card, and a held card is stored
		// negated in app.cards, as the check on -first shows.
		game.reelButtons[card].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Puts these cards on the table and holds all five by tapping them. */
	private void hold(int... cards) {
		for (int i = 0; i < 5; i++) {
			// The card is written before the tap so that the tap holds the chosen value rather
			// than the dealt one.
			app.cards[i] = cards[i];
			tap(i);
		}
	}

	/** Deals a hand, sets and holds its cards, and draws: the hand is scored. */
	private void hand(int... cards) {
		deal();
		hold(cards);
		deal();
	}

	/** Starts a game and plays it up to the last hand's draw, with all five cards held. */
	private void playToTheLastDraw() {
		// Three hands are drawn and scored, then the fourth is dealt and held but not drawn. The
		// next deal press therefore scores the last hand and submits the game.
		start(1000);
		for (int h = 1; h <= 3; h++)
			hand(11, 11, 21, 31, 41);
		deal();
		hold(11, 11, 21, 31, 41);
	}

	@Test
	public void newGameTakesStakeDealsHoldsDrawsScoresAndSubmits() {
		start(1000);
		deal();
		// The $100 stake is taken when the first hand is dealt: 1000 becomes 900.
		assertEquals(900, server.player(app.deviceId).credits);
		assertEquals("900", text(game, R.id.creditsView));
		assertEquals("Level 1 - Draw 1", text(game, R.id.roundsView));
		for (int i = 0; i < 5; i++)
			assertEquals(DawgsApplication.getDawgDrawable(app.cards[i]),
					shadowOf(game.reelButtons[i].getDrawable()).getCreatedFromResId());
		int first = app.cards[0];
		tap(0);
		deal();
		// The held first card survives the draw and is now stored negated.
		assertEquals(-first, app.cards[0]);
		assertEquals("Level 1 - Draw 2", text(game, R.id.roundsView));
		// A pair with three odd cards scores 100, matching HandScorerTest.
		hold(11, 11, 21, 31, 41);
		deal();
		assertEquals("Level 1 - Hand 100", text(game, R.id.roundsView));
		assertEquals("100", text(game, R.id.scoreView));
		for (int h = 2; h <= 4; h++)
			hand(12, 12, 22, 31, 41);
		// 2,500 minus the first hand's 100 leaves 800 for each of hands 2 to 4.
		assertEquals("2500", server.lastRequest.get("gamePlayed").get("score"));
		assertEquals(2500, server.player(app.deviceId).highScore);
		assertEquals("2,500", text(game, R.id.scoreView));
		assertEquals("900", text(game, R.id.creditsView));
		assertEquals("New Game", text(game, R.id.DealButton1));
		// After this 2,500 game aa.levelId is still null, while the 312,800 game in a later test
		// sets it.
		assertNull(aa.levelId);
	}

	@Test
	public void tooFewCreditsShowsDialogAndStartsNothing() {
		start(50);
		deal();
		assertTrue(dialogText().contains("Not enough credits to play"));
		assertNull(server.lastRequest.get("gameStarted"));
		assertEquals(50, server.player(app.deviceId).credits);
	}

	@Test
	public void muteStakeLadderMessagesAndCheckIn() {
		// The message is queued before the screen opens so that it appears as the game starts.
		server.queueMessage("Dawgs News", "Double treats today");
		start(1000);
		assertTrue(dialogText().contains("Double treats today"));
		click(game, R.id.mainMute);
		assertTrue(app.muted);
		assertEquals(R.drawable.sound_off, shadowOf(game.findViewById(R.id.mainMute).getBackground()).getCreatedFromResId());
		SeekBar bar = game.denomBar;
		bar.setProgress(7);
		// setProgress alone does not call onStopTrackingTouch, so the test calls the listener
		// itself. Position 7 is the $500 stake.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		host.run();
		assertEquals("$500", text(game, R.id.denomView));
		assertEquals("500", server.lastRequest.get("getLadders").get("amount"));
		assertTrue(text(game, R.id.jackpot).startsWith("Jackpot - $500,"));
		click(game, R.id.dawgsHeyzapCheckin);
		assertEquals("Playing Dawgs!", aa.checkinMessage);
	}

	@Test
	public void backAsksBeforeLeavingAndBigScoreGoesToTheStakesLeaderboard() {
		start(1000);
		deal();
		// Backing out mid-game asks first, and Keep Playing leaves the same activity on top.
		host.back();
		assertTrue(dialogText().contains("Leave the current game?"));
		press("Keep Playing");
		assertSame(game, host.top());
		// The first hand is held straight after the deal, so it is scored at the draw and
		// contributes to the 312,800 total.
		hold(15, 15, 25, 35, 45);
		deal();
		for (int h = 2; h <= 4; h++)
			hand(11, 11, 21, 31, 41);
		assertEquals("312800", aa.score);
		assertEquals("312,800 Points", aa.displayScore);
		assertEquals("Qf", aa.levelId);
		// The next big score drops the label of the rung it reaches, now held.
		java.util.List<String> drops = new java.util.ArrayList<>();
		// Records every text set on ladderDropView, because the value checked is the first drop
		// and not the current text.
		game.ladderDropView.addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(android.text.Editable s) { drops.add(s.toString()); }
		});
		hand(15, 15, 25, 35, 45);
		for (int h = 2; h <= 4; h++)
			hand(11, 11, 21, 31, 41);
		assertEquals("1 - Rex - 300K", drops.get(0));
	}

	@Test
	public void seedsThatDisagreeShowCorruptionAndReportIt() {
		playToTheLastDraw();
		// Flips one bit of seed alone before the last draw. The next deal shows the damaged
		// dialog, saves userbug and reports the game with n set to 1.
		app.seed ^= 0x100;
		deal();
		assertTrue(dialogText().contains("The game data is damaged"));
		assertTrue(game.getSharedPreferences("Dawgs", 0).getBoolean("userbug", false));
		assertEquals("1", server.lastRequest.get("gamePlayed").get("n"));
		assertTrue(server.player(app.deviceId).reported);
	}

	@Test
	public void seedsChangedAlikeAfterTheLastHandIsScoredFailTheServerSideCheck() {
		playToTheLastDraw();
		// Clicks without host.run and idles the looper in 100 ms steps until ServerGamePlayed has
		// been queued. The seeds can then be changed after the score is taken but before the
		// service runs.
		game.dealButton.performClick();
		ShadowApplication started = shadowOf(host.app);
		for (int t = 0; t < 300 && started.peekNextStartedService() == null; t++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ServerGamePlayed.class.getName(), started.peekNextStartedService().getComponent().getClassName());
		assertFalse(dialogText().contains("The game data is damaged"));
		// Both seeds flip the same bit, so they still agree with each other. The damaged dialog
		// appears only once the queued service has run.
		app.seed ^= 0x100;
		app.defaultSeed ^= 0x100;
		host.run();
		assertTrue(dialogText().contains("The game data is damaged"));
		assertEquals("1", server.lastRequest.get("gamePlayed").get("n"));
	}
}
