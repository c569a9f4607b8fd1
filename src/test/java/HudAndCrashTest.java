/*
 * Rides an endless stage, does a trick in the air, and checks the messages, meters and HUD colour
 * while the trick is under way. It then lets the trick stay held until the landing, which must
 * clear the meters, show a panel and end the level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HudAndCrashTest {
	@Test
	public void aTrickShowsOnTheHudAndLandingWithItHeldCrashesAndEndsAnEndlessStage() {
		ExtremeAirSnowboarding3D game = Phone.startToMenu();
		Rider rider = new Rider(game);
		// Mode 4 is the endless mode; MenuTest sees it begin at level 19.
		rider.start(4);
		rider.key(Canvas.KEY_NUM5);
		rider.key(Canvas.KEY_NUM5);
		// Each frame is step(40, 0), so these 2 frames are 80 ms of ride before the trick key.
		rider.frames(2);
		rider.key(Canvas.KEY_NUM1);
		rider.frames(5);
		assertEquals(StringTable.getString(65), LevelTracker.getMessage(0));
		assertEquals(10000, LevelTracker.getFeverLength());
		assertTrue(LevelTracker.getFlyingCounter() > 0);
		Image image = Image.createImage(GameMIDlet.width, GameMIDlet.height);
		game.paint(image.getGraphics(), true);
		int[] meter = new int[1];
		// Reads a single pixel at x 5, just below one line of text.
		image.getRGB(meter, 0, 1, 5, Font.getDefaultFont().getHeight() + 2, 1, 1);
		assertEquals(16744448, meter[0] & 0xffffff);
		// 20 more frames, 800 ms, carry the rider to the landing with the trick still held.
		rider.frames(20);
		assertEquals(0, LevelTracker.getFeverLength());
		assertEquals(0, LevelTracker.getFlyingCounter());
		assertNotNull(rider.panel());
		assertEquals(Boolean.TRUE, Phone.get(GameScreen.class, rider.screen, "levelEnded"));
	}
}
