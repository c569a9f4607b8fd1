/*
 * Leaves a career ride with Back, resumes it with Continue and checks that the distance carries
 * over. It also checks that the career level survives an exit and a restart. Clearing slots 14 and
 * 15 marks levels 8 and 9 as done, as slots 14 to 21 do for levels 8 to 15 in RideModesTest, so
 * the career begins at level 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class LeaveAndContinueTest {
	static Rider rideCareer() {
		Phone.choose(127);
		// 133 is 131 plus mode 2, the career, as in MenuTest.
		Phone.choose(133);
		Phone.waitFor("the ride", Phone::inRide);
		return new Rider((ExtremeAirSnowboarding3D) GameMIDlet.getInstance());
	}

	static void back() {
		GameMIDlet.getInstance().handleCommand(new Command("Back", Command.BACK, 1));
		Phone.waitFor("the menu", Phone::inMenu);
	}

	@Test
	public void backLeavesTheRideContinueResumesItAndTheLevelIsKeptAcrossStarts() {
		Phone.startToMenu();
		SaveStorage.setValue(14, 0);
		SaveStorage.setValue(15, 0);
		Rider rider = rideCareer();
		assertEquals(10, rider.get("level"));
		Phone.press(Canvas.KEY_NUM5);
		// Keeps waiting until the ride has moved, so Back interrupts a ride in motion.
		Phone.waitFor("the ride to move", () -> rider.get("distance") > 0);
		back();
		int distance = rider.get("distance");
		Phone.choose(126);
		Phone.waitFor("the ride", Phone::inRide);
		assertEquals(distance, rider.get("distance"));
		// A resumed ride first shows a panel, and 5 dismisses it before the ride goes on.
		assertNotNull(rider.panel());
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("the ride to go on", () -> rider.get("distance") > distance);
		back();
		Phone.choose(131);
		Phone.waitFor("the exit", Phone::exited);
		Phone.startToMenu();
		assertEquals(10, rideCareer().get("level"));
	}
}
