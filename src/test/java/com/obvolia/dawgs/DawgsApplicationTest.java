/*
 * Checks helpers on the DawgsApplication singleton in isolation: level thresholds read from the
 * seed, prize formatting by stake index, jackpot label parsing, the notification-hours mapping,
 * and the name and email patterns. State left by one call, such as prizeAmount or jackpotLabels,
 * is read back in the next assertion, so the order of calls inside a test matters.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;

import com.obvolia.dawgs.util.DawgsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DawgsApplicationTest {
	private final DawgsApplication app = DawgsApplication.getInstance();

	/**
	 * Stores the score XOR 0x7cd3 in seed, the form in which currentLevel reads it back. A bare
	 * score written to seed would give a wrong level.
	 */
	private int levelFor(int score) {
		app.seed = score ^ 0x7cd3;
		return app.currentLevel();
	}

	@Test
	public void levelIsTheHighestThresholdReached() {
		// Levels count down as the score rises. 1,000,000 gives level 0, 999,999 gives 1, 160,000
		// gives 3 and 12,000 gives 8. 11,999 reaches no threshold, so the result is -1.
		assertEquals(0, levelFor(1000000));
		assertEquals(1, levelFor(999999));
		assertEquals(3, levelFor(160000));
		assertEquals(8, levelFor(12000));
		assertEquals(-1, levelFor(11999));
	}

	@Test
	public void prizeIndexSetsTheStakeAndOutOfRangeGivesTen() {
		// Indexes 0 through 14 are stakes, with 14 giving $25,000. Index 15 and index -1 are out
		// of range, so they format as $10 and set prizeAmount to 10.
		assertEquals("$10", app.formatPrize(0));
		assertEquals("$100", app.formatPrize(5));
		assertEquals("$25,000", app.formatPrize(14));
		assertEquals(25000, app.prizeAmount);
		assertEquals("$10", app.formatPrize(15));
		assertEquals(10, app.prizeAmount);
		assertEquals("$10", app.formatPrize(-1));
	}

	@Test
	public void labelsChangeOnlyWithExactly29Fields() {
		// Builds "f0|f1|...|f28", which is exactly 29 fields.
		StringBuilder fields = new StringBuilder("f0");
		for (int i = 1; i < 29; i++)
			fields.append("|f").append(i);
		String[] before = app.jackpotLabels.clone();
		// The three calls pass 30 fields, 28 fields, and 28 fields followed by a trailing
		// separator. None of them may change the labels.
		app.applyLabels(fields + "|f29");
		app.applyLabels(fields.substring(0, fields.lastIndexOf("|")));
		app.applyLabels(fields.substring(0, fields.lastIndexOf("|") + 1));
		assertArrayEquals(before, app.jackpotLabels);
		app.applyLabels(fields.toString());
		// With 29 fields, f0 appears in no checked label. Label 0 shows f1 and f3, label 1 joins
		// f4, f5 and f6, and label 8 joins f25 through f27.
		assertEquals("f1 - f3", app.jackpotLabels[0]);
		assertEquals("f4 - f5 - f6", app.jackpotLabels[1]);
		assertEquals("f25 - f26 - f27", app.jackpotLabels[8]);
	}

	@Test
	public void hoursAndSpinnerIndexRoundTripAndUnknownsGiveOff() {
		// Spinner index i maps to hours[i] and back again. Hours with no entry, such as 2, map to
		// index 0, and indexes 6 and -1 map to 0 hours.
		int[] hours = {0, 1, 4, 12, 24, 99};
		for (int i = 0; i < hours.length; i++) {
			assertEquals(hours[i], DawgsApplication.indexToHours(i));
			assertEquals(i, DawgsApplication.hoursToIndex(hours[i]));
		}
		assertEquals(0, DawgsApplication.hoursToIndex(2));
		assertEquals(0, DawgsApplication.indexToHours(6));
		assertEquals(0, DawgsApplication.indexToHours(-1));
	}

	@Test
	public void namesAndEmailsAreCheckedWhole() {
		// Names must be 1 to 20 ASCII letters or digits. The 21-character string, the empty
		// string, a space, an underscore and an accented letter all fail.
		for (String ok : new String[] {"Rex42", "a", "A1234567890123456789"})
			assertTrue(ok, DawgsApplication.alphanumericPattern.matcher(ok).matches());
		for (String bad : new String[] {"", "A12345678901234567890", "Rex 42", "Rex_42", "Réx"})
			assertFalse(bad, DawgsApplication.alphanumericPattern.matcher(bad).matches());
		// The tests use matches(), which requires the whole string to match, so a trailing " x"
		// makes an otherwise valid address fail.
		for (String ok : new String[] {"max@example.com", "a.b+c%d-e@mail-1.example.co"})
			assertTrue(ok, DawgsApplication.emailPattern.matcher(ok).matches());
		for (String bad : new String[] {"max@example", "@example.com", "max@.example.com", "max.example.com", "max@example.com x"})
			assertFalse(bad, DawgsApplication.emailPattern.matcher(bad).matches());
	}
}
