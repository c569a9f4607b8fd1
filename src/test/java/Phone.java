import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless host inside the test JVM (records kept in files under
 * a fresh home folder, so that a second start reads them) and presses its keys.
 */
class Phone {
	static {
		File home = new File("target/phone-" + System.nanoTime());
		home.mkdirs();
		System.setProperty("user.home", home.getAbsolutePath());
	}

	static ExtremeAirSnowboarding3D start() {
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system",
				"ExtremeAirSnowboarding3D" });
		waitFor("the MIDlet runs", () -> GameMIDlet.getInstance() != null
				&& MIDletBridge.getCurrentMIDlet() == GameMIDlet.getInstance());
		return (ExtremeAirSnowboarding3D) GameMIDlet.getInstance();
	}

	/** Starts the game and answers the first-start questions (if asked) with 5. */
	static ExtremeAirSnowboarding3D startToMenu() {
		ExtremeAirSnowboarding3D game = start();
		waitFor("the questions or the splash",
				() -> game.state == 1 && MenuView.visible || game.state == 4);
		if (game.state == 1) {
			press(Canvas.KEY_NUM5);
			waitFor("the sound question", () -> game.state == 2 && MenuView.visible);
			press(Canvas.KEY_NUM5);
		}
		waitFor("the splash", () -> game.state == 4);
		press(Canvas.KEY_NUM5);
		waitFor("the menu", Phone::inMenu);
		return game;
	}

	/** The menu is the loop's screen and shows its list, so keys go to it. */
	static boolean inMenu() {
		GameMIDlet game = GameMIDlet.getInstance();
		return game.state == -1 && SaveStorage.getState() == 0 && MenuView.visible
				&& screen() == game.keyHandler;
	}

	/** The ride is the loop's screen, so its startLevel has run and keys go to it. */
	static boolean inRide() {
		return screen() == GameMIDlet.getInstance();
	}

	static Object screen() {
		return get(GameMIDlet.class, GameMIDlet.getInstance(), "currentScreen");
	}

	static boolean exited() {
		return !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}

	static void press(int keyCode) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		sleep(150);
	}

	/** Moves the menu cursor onto the item with that string id and chooses it. */
	static void choose(int stringId) {
		String[] items = (String[]) get(MenuView.class, null, "items");
		int index = java.util.Arrays.asList(items).indexOf(StringTable.getString(stringId));
		while (SaveStorage.selection != index) {
			int down = GameMIDlet.commandBarShown ? Canvas.KEY_NUM8 : Canvas.KEY_NUM6;
			press(SaveStorage.selection < index ? down : down - 6);
		}
		press(Canvas.KEY_NUM5);
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < end);
			sleep(50);
		}
	}

	static Object get(Class type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	interface Condition {
		boolean holds();
	}
}
