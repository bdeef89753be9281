/*
 * Scores five-card hands through app.scorer on the singleton by copying cards into app.cards.
 * makePending decides two things: whether every card counts or only held, negative ones, and
 * whether the result is stored in pendingSpins.
 */
package com.obvolia.dawgs;

import com.obvolia.dawgs.util.DawgsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HandScorerTest {
	private final DawgsApplication app = DawgsApplication.getInstance();

	private int score(boolean makePending, int... cards) {
		System.arraycopy(cards, 0, app.cards, 0, 5);
		return app.scorer.scoreHand(app, makePending);
	}

	@Test
	public void ranksHandsAndMultipliesTheirFaces() {
		// No pair gives 0, a pair 100, two pair 250, three of a kind 500, a full house 1000 and
		// four of a kind 1500. Five 61s give 5000, and five 65s give 15,625,000.
		assertEquals(0, score(true, 11, 21, 31, 41, 51));
		assertEquals(100, score(true, 11, 11, 21, 31, 41));
		assertEquals(250, score(true, 11, 11, 21, 21, 31));
		assertEquals(500, score(true, 11, 11, 11, 21, 31));
		assertEquals(1000, score(true, 11, 11, 11, 21, 21));
		assertEquals(1500, score(true, 11, 11, 11, 11, 21));
		assertEquals(5000, score(true, 61, 61, 61, 61, 61));
		assertEquals(300, score(true, 12, 13, 20, 31, 41));
		assertEquals(15625000, score(true, 65, 65, 65, 65, 65));
		// With makePending the score is stored XOR 0x7cd3, so unmasking pendingSpins gives the
		// score back.
		assertEquals(15625000, app.pendingSpins ^ 0x7cd3);
	}

	@Test
	public void heldCardsAloneCountWhenNotPendingAndSavedScoreIsUnmasked() {
		app.pendingSpins = 7;
		// Without makePending only held cards count: two held 12s give 400, the same cards unheld
		// give 0, and pendingSpins stays at 7. With makePending that hand scores 50,000.
		assertEquals(400, score(false, -12, -12, 25, 35, 45));
		assertEquals(0, score(false, 12, 12, 25, 35, 45));
		assertEquals(7, app.pendingSpins);
		assertEquals(50000, score(true, -12, -12, 25, 35, 45));
		// savedScore reverses the XOR applied to seed.
		app.seed = 1234 ^ 0x7cd3;
		assertEquals(1234, HandScorer.savedScore());
	}
}
