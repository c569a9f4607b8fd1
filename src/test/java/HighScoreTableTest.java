/*
 * Checks that the high-score table is drawn row by row, that Back returns to the menu, and that
 * the entries survive an exit and a restart.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HighScoreTableTest {
	static int whitePixels(Image image, int row) {
		// The rows are read with the same height the table is assumed to use: the font height plus
		// 2 pixels, starting at y 6 and x 4, 126 pixels wide.
		int rowHeight = Font.getDefaultFont().getHeight() + 2;
		int[] pixels = new int[126 * rowHeight];
		image.getRGB(pixels, 0, 126, 4, 6 + rowHeight * row, 126, rowHeight);
		int count = 0;
		for (int i = 0; i < pixels.length; i++) {
			count += (pixels[i] & 0xffffff) == 0xffffff ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theMenuShowsARowPerEntryBackReturnsAndTheTableOutlastsARestart() {
		ExtremeAirSnowboarding3D game = Phone.startToMenu();
		game.leaderboard.submitScore(0, new int[] { 700 }, null);
		game.leaderboard.submitScore(0, new int[] { 300 }, null);
		Phone.choose(128);
		Phone.waitFor("the table", () -> Phone.screen() == game.leaderboard);
		Image image = Image.createImage(GameMIDlet.width, GameMIDlet.height);
		game.leaderboard.paint(image.getGraphics(), true);
		// With two entries, the row at index 2 carries white text and the row at index 3 none.
		assertEquals(true, whitePixels(image, 2) > 0);
		assertEquals(0, whitePixels(image, 3));
		game.handleCommand(new Command("Back", Command.BACK, 1));
		Phone.waitFor("the menu", Phone::inMenu);
		Phone.choose(131);
		Phone.waitFor("the exit", Phone::exited);
		Leaderboard table = Phone.startToMenu().leaderboard;
		// 700 and 300 were kept across the restart, and a new 300 goes below its equal, giving
		// place 3.
		assertEquals(3, table.submitScore(0, new int[] { 300 }, null));
	}
}
