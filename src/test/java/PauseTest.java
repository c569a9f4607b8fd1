/*
 * Checks that the right soft key during the language question ends the game. It then checks that a
 * pause stops the music and a resume restarts it, and that destroyApp called on the display's
 * event thread completes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
	static Player music() {
		return (Player) Phone.get(MidiPlayer.class, GameMIDlet.getInstance().soundManager,
				"currentPlayer");
	}

	@Test
	public void backDuringBootEndsTheGameAndThePauseStopsTheMusicTillResume() throws Exception {
		ExtremeAirSnowboarding3D game = Phone.start();
		Phone.waitFor("the language list", () -> game.state == 1 && MenuView.visible);
		// -7 is the right soft key, the counterpart of the -6 that MenuOptionsTest presses.
		Phone.press(-7);
		Phone.waitFor("the exit", Phone::exited);
		ExtremeAirSnowboarding3D again = Phone.startToMenu();
		assertEquals(Player.STARTED, music().getState());
		MIDletBridge.getMIDletAccess().pauseApp();
		assertNotEquals(Player.STARTED, music().getState());
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(Player.STARTED, music().getState());
		// the system ends the game from its busy event thread, where the loop waits for a paint
		Display.getDisplay(again).callSerially(() -> Phone.sleep(300));
		// An array, so the lambda can set a flag that the test thread polls.
		boolean[] destroyed = new boolean[1];
		Display.getDisplay(again).callSerially(() -> {
			again.destroyApp(true);
			destroyed[0] = true;
		});
		Phone.waitFor("the destroy", () -> destroyed[0]);
	}
}
