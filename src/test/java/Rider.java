import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Drives the game MIDlet's ride from the test thread while the menu is the loop's screen, the
 * way the loop joins them: startLevel, onKey, keyReleased, step and updateMenu. Its bot
 * steers for the next ramp or marker and does tricks in the air.
 */
class Rider {
	static final int[] TRICKS = { Canvas.KEY_NUM7, Canvas.KEY_NUM9 };
	final ExtremeAirSnowboarding3D game;
	final GameScreen screen;
	int steerKey;
	int trickKey;
	int held;
	int tricks;

	Rider(ExtremeAirSnowboarding3D game) {
		this.game = game;
		screen = (GameScreen) Phone.get(ExtremeAirSnowboarding3D.class, game, "gameScreen");
	}

	void start(int mode) {
		SaveStorage.setValue(10, mode);
		SaveStorage.setValue(7, 0);
		game.startLevel();
	}

	int get(String name) {
		return ((Integer) Phone.get(GameScreen.class, screen, name)).intValue();
	}

	String panel() {
		Vector lines = (Vector) Phone.get(GameScreen.class, screen, "panel");
		return lines == null ? null : lines.toString();
	}

	void key(int keyCode) {
		game.onKey(keyCode, game.getCanvas().getGameAction(keyCode));
	}

	void release(int keyCode) {
		game.keyReleased(keyCode, game.getCanvas().getGameAction(keyCode));
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.step(40, 0);
		}
	}

	/** Rides until a panel shows, with the bot playing when asked. */
	void rideToPanel(boolean play) {
		for (int i = 0; i < 5000 && panel() == null; i++) {
			if (play) {
				play();
			}
			frames(1);
		}
	}

	private void play() {
		int[] course = ((int[][]) Phone.get(GameScreen.class, screen, "courses"))[get("level")];
		int riderX = get("riderX");
		int distance = get("distance");
		int target = riderX;
		for (int i = get("nextObject"); i < course.length; i++) {
			int x = course[i] >> 3 & 1023;
			if ((course[i] & 7) == 4 && Math.abs(x - target) < 80 && (course[i] >> 13) - distance < 500) {
				target = x < 500 ? x + 150 : x - 150;
				break;
			}
			if ((course[i] & 7) != 2 && (course[i] & 7) != 4) {
				target = x;
				break;
			}
		}
		int wanted = target < riderX - 30 ? Canvas.KEY_NUM4 : target > riderX + 30 ? Canvas.KEY_NUM6 : 0;
		if (wanted != steerKey) {
			if (steerKey != 0) {
				release(steerKey);
			}
			if (wanted != 0) {
				key(wanted);
			}
			steerKey = wanted;
		}
		int air = get("air");
		if (trickKey != 0 && (++held > 5 || air < 200)) {
			release(trickKey);
			trickKey = 0;
		} else if (trickKey == 0 && air > 400 && air < 1000) {
			trickKey = TRICKS[tricks++ % TRICKS.length];
			held = 0;
			key(trickKey);
		}
	}
}
