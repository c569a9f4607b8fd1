/*
 * Checks that a setting changed in the menu is written out on exit and read back at the next
 * start, and that a start with stored settings goes straight to the splash.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
	@Test
	public void settingsSavedOnExitAreReadOnTheNextStartWhichSkipsTheQuestions() {
		Phone.startToMenu();
		Phone.choose(105);
		Phone.waitFor("sound off", () -> SaveStorage.getValue(3) == 1);
		Phone.choose(131);
		Phone.waitFor("the exit", Phone::exited);
		// Only the value in memory changes; the record written at exit still holds 1.
		SaveStorage.setValue(3, 0);
		ExtremeAirSnowboarding3D game = Phone.start();
		Phone.waitFor("the questions or the splash", () -> game.state == 1 || game.state == 4);
		// State 4 is the splash, so neither question was asked.
		assertEquals(4, game.state);
		assertEquals(1, SaveStorage.getValue(3));
	}
}
