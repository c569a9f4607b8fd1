/*
 * Checks that the sound items stop and restart the music at once, and that full screen turns on at
 * once and turns off again from the canvas's left soft key.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuOptionsTest {
	@Test
	public void soundAndFullScreenItemsTakeEffectAtOnce() {
		Phone.startToMenu();
		Phone.choose(105);
		// 400 is Player.STARTED, so this waits for the player to leave the started state.
		Phone.waitFor("the music to stop", () -> PauseTest.music().getState() != 400);
		Phone.choose(103);
		Phone.waitFor("the music", () -> PauseTest.music().getState() == 400);
		Phone.choose(130);
		Phone.waitFor("full screen", () -> MIDletBridge.getMIDletAccess().getDisplayAccess()
				.isFullScreenMode());
		// the left soft key is the Select command drawn on the canvas
		Phone.press(-6);
		Phone.waitFor("the command bar", () -> !MIDletBridge.getMIDletAccess()
				.getDisplayAccess().isFullScreenMode());
	}
}
