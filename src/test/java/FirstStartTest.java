/*
 * Walks a first start through its questions: state 1 is the language list, state 2 the sound
 * question and state 4 the splash. Each question is answered by a key press, and the sound answer
 * must be stored in slot 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FirstStartTest {
	@Test
	public void languageAndSoundQuestionsLeadThroughSplashAndLoadingToTheMenu() {
		ExtremeAirSnowboarding3D game = Phone.start();
		Phone.waitFor("the language list", () -> game.state == 1 && MenuView.visible);
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("the sound question", () -> game.state == 2 && MenuView.visible);
		// in full screen, 6 moves to "Sound off"
		Phone.press(Canvas.KEY_NUM6);
		// One press of 6 moves the selection from 0 to 1.
		assertEquals(1, SaveStorage.selection);
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("the splash", () -> game.state == 4);
		assertEquals(1, SaveStorage.getValue(3));
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("the menu", Phone::inMenu);
		// Loading finished before the menu took over.
		assertTrue(GameMIDlet.loadingDone);
	}
}
