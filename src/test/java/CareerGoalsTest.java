import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class CareerGoalsTest {
	@Test
	public void meetingEveryGoalOfACareerLevelOpensItInTheRecordThatTheNextStartReads() {
		ExtremeAirSnowboarding3D game = Phone.startToMenu();
		Rider rider = new Rider(game);
		rider.start(2);
		assertEquals(8, rider.get("level"));
		rider.key(Canvas.KEY_NUM5);
		rider.rideToPanel(true);
		assertTrue(rider.panel(), rider.panel().contains(StringTable.getString(5)));
		assertEquals(0, SaveStorage.getValue(14));
		game.onCommand(new Command("Back", Command.BACK, 1));
		game.updateMenu();
		// the ride ran beside the menu's list, so the list is rebuilt, as on a resize, to offer
		// Continue before an item is chosen by its place
		game.handleKey(-33);
		Phone.waitFor("the menu with Continue", () -> Phone.inMenu() && Arrays.asList(
				(String[]) Phone.get(MenuView.class, null, "items")).contains(
						StringTable.getString(126)));
		Phone.choose(131);
		Phone.waitFor("the exit", Phone::exited);
		SaveStorage.setValue(14, 2);
		Phone.startToMenu();
		assertEquals(0, SaveStorage.getValue(14));
	}
}
