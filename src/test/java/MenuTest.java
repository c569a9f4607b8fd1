/*
 * Starts each of the four modes from the menu in turn and checks the mode stored in slot 10 and
 * the first level of each mode. Back returns to the menu after each ride. The test then opens the
 * high-score table, leaves it with 5, and exits.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class MenuTest {
	@Test
	public void eachItemLeadsWhereItSays() {
		ExtremeAirSnowboarding3D game = Phone.startToMenu();
		int[] firstLevels = { 1, 8, 18, 19 };
		for (int mode = 1; mode <= 4; mode++) {
			Phone.choose(127);
			// Mode items are 132 to 135, one per mode in order.
			Phone.choose(131 + mode);
			Phone.waitFor("the ride", Phone::inRide);
			assertEquals(mode, SaveStorage.getValue(10));
			assertEquals(firstLevels[mode - 1], new Rider(game).get("level"));
			game.handleCommand(new Command("Back", Command.BACK, 1));
			Phone.waitFor("the menu", Phone::inMenu);
		}
		Phone.choose(128);
		Phone.waitFor("the high scores", () -> Phone.screen() == game.leaderboard);
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("the menu", Phone::inMenu);
		Phone.choose(131);
		Phone.waitFor("the exit", Phone::exited);
	}
}
