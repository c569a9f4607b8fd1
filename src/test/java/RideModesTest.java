/*
 * Plays the last two career levels with no bot: each level opens on a goals panel, is ridden until
 * its results panel shows, and is closed with 5. After level 17 the screen reports finished, and
 * the next updateMenu resets the save state and records slot 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RideModesTest {
	@Test
	public void aModePlaysItsLevelsInOrderWithGoalsAndResultsThenEndsInTheMenu() {
		ExtremeAirSnowboarding3D game = Phone.startToMenu();
		// career levels 8 to 15 are done, so the career starts at 16
		for (int slot = 14; slot <= 21; slot++) {
			SaveStorage.setValue(slot, 0);
		}
		Rider rider = new Rider(game);
		rider.start(2);
		for (int level = 16; level <= 17; level++) {
			assertEquals(level, rider.get("level"));
			// The goals panel numbers career levels from level 8, so 16 shows 9 and 17 shows 10.
			assertTrue(rider.panel().contains(StringTable.format(51, new String[] { ""
					+ (level - 7) })));
			rider.key(Canvas.KEY_NUM5);
			// 5 closes the goals panel before the ride starts.
			assertNull(rider.panel());
			rider.rideToPanel(false);
			assertTrue(rider.panel(), rider.panel().contains("Bonus: ")
					&& rider.panel().contains("Total: "));
			if (level == 16) {
				// Only level 16 is checked for a new best, the first total recorded at that level
				// in this run.
				assertTrue(rider.panel().contains(StringTable.getString(30)));
			}
			rider.key(Canvas.KEY_NUM5);
		}
		assertTrue(rider.screen.isFinished());
		SaveStorage.setState(1);
		game.updateMenu();
		// updateMenu turns state 1 back to 0 once the mode is finished.
		assertEquals(0, SaveStorage.getState());
		assertEquals(1, SaveStorage.getValue(6));
	}
}
