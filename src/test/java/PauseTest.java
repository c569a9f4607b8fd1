import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
		Phone.press(-7);
		Phone.waitFor("the exit", Phone::exited);
		Phone.startToMenu();
		assertEquals(Player.STARTED, music().getState());
		MIDletBridge.getMIDletAccess().pauseApp();
		assertNotEquals(Player.STARTED, music().getState());
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(Player.STARTED, music().getState());
	}
}
