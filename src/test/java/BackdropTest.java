/*
 * Checks that a start without new settings still asks for a repaint, and that the drawn backdrop
 * has the expected colours and changes over time. The game first enters full screen and exits, so
 * that the second start reads full screen from its record. After that start, the test paints the
 * background before and after three seconds of updates and compares the pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BackdropTest {
	@Test
	public void theBackdropIsSkySnowAndDriftingFlakes() {
		Phone.startToMenu();
		// a start that finds full screen already on changes nothing that would ask for a repaint
		Phone.choose(130);
		Phone.choose(131);
		Phone.waitFor("the exit", Phone::exited);
		// Cleared between runs, so the assertion below sees only what the second start set.
		SaveStorage.redraw = false;
		ExtremeAirSnowboarding3D game = Phone.startToMenu();
		assertTrue(SaveStorage.redraw);
		Image image = Image.createImage(GameMIDlet.width, GameMIDlet.height);
		int[] before = new int[GameMIDlet.width * GameMIDlet.height];
		int[] after = new int[before.length];
		game.paintBackground(image.getGraphics());
		image.getRGB(before, 0, GameMIDlet.width, 0, 0, GameMIDlet.width, GameMIDlet.height);
		game.updateScreen(3000, 0);
		game.paintBackground(image.getGraphics());
		image.getRGB(after, 0, GameMIDlet.width, 0, 0, GameMIDlet.width, GameMIDlet.height);
		// Checks one pixel at row 30, column 3, and one pixel on the bottom row, third from the
		// right edge.
		assertEquals(0x6ebdd6, before[GameMIDlet.width * 30 + 3] & 0xffffff);
		assertEquals(0xf5faff, before[before.length - 3] & 0xffffff);
		// Three seconds of updateScreen must move something, so the whole frame differs.
		assertFalse(Arrays.equals(before, after));
	}
}
