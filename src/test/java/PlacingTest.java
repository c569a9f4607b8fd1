/*
 * Checks the place that submitScore returns for a run of totals, in a table that starts without
 * better entries.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlacingTest {
	@Test
	public void entriesGoBelowTheirEqualsAndAFullTableTakesOnlyBetterOnes() {
		Leaderboard table = Phone.startToMenu().leaderboard;
		// Ties go below their equal (the second 500 is 2nd), 600 takes 1st, and six 100s fill
		// places 4 to 9. Then 150 goes in above them at 4.
		int[] places = { 1, 2, 1, 4, 5, 6, 7, 8, 9, 4 };
		int[] totals = { 500, 500, 600, 100, 100, 100, 100, 100, 100, 150 };
		for (int i = 0; i < totals.length; i++) {
			assertEquals(places[i], table.submitScore(0, new int[] { totals[i] }, null));
		}
	}
}
