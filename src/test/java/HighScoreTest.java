import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoreTest {
	static String placing(int stars) {
		LevelTracker.startingLevel(8);
		for (int i = 0; i < stars; i++) {
			LevelTracker.checkMerchant(12);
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
		assertTrue(placing(4).contains(StringTable.format(70, new String[] { "2" })));
		for (int i = 0; i < 6; i++) {
			placing(5);
		}
		String below = placing(3);
		assertFalse(below.contains(StringTable.getString(30)));
		assertFalse(below.contains(StringTable.format(70, new String[] { "9" })));
	}
}
