/*
 * Checks the placing text that LevelTracker's results show after a level ends. Each star event
 * adds 50 points, so placing(n) ends with a total of n × 50, and only the text from the total
 * message onward is inspected.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoreTest {
	static String placing(int stars) {
		LevelTracker.startingLevel(8);
		for (int i = 0; i < stars; i++) {
			// Event 12 is the one that LevelTrackerTest's CODES writes as '*'.
			LevelTracker.handleEvent(12);
		}
		LevelTracker.endLevel();
		String results = LevelTracker.getLevelStats();
		return results.substring(results.indexOf(StringTable.format(80, new String[] { ""
				+ stars * 50 })));
	}

	@Test
	public void anEndedLevelsTotalTellsANewBestOrItsPlaceOrNeither() {
		Phone.startToMenu();
		assertTrue(placing(10).contains(StringTable.getString(30)));
		// 200 points, after the 500 above, come second.
		assertTrue(placing(4).contains(StringTable.format(70, new String[] { "2" })));
		for (int i = 0; i < 6; i++) {
			placing(5);
		}
		// With 500, six totals of 250 and 200 already recorded, 150 earns neither a new best nor
		// place 9.
		String below = placing(3);
		assertFalse(below.contains(StringTable.getString(30)));
		assertFalse(below.contains(StringTable.format(70, new String[] { "9" })));
		// the endless table lists each stage's score by its stage, best first
		endless(1, 2);
		endless(2, 4);
		String table = endless(3, 1);
		assertTrue(table, table.contains(StringTable.format(68, new String[] { "1" }) + ": 100"));
		assertTrue(table.contains(StringTable.format(68, new String[] { "2" }) + ": 200"));
	}

	static String endless(int stage, int stars) {
		// Endless stages are levels 20 and up, so stage 1 is level 20.
		LevelTracker.startingLevel(19 + stage);
		for (int i = 0; i < stars; i++) {
			LevelTracker.handleEvent(12);
		}
		LevelTracker.endLevel();
		LevelTracker.getLevelStats();
		// The text of the second getLevelStats call is the one checked.
		return LevelTracker.getLevelStats();
	}
}
