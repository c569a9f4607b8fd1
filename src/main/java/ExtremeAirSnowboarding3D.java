/*
 * Runs the game's own startup once the base loop hands over control: a splash screen, then a
 * loading phase, then key routing to a GameScreen that it also serves as the in-game Screen. The
 * phase field orders this: -1 creates the GameScreen and sets a five-second deadline, 1 shows the
 * splash until that deadline or a key, 2 calls GameScreen.update every frame while drawing a
 * ten-step progress bar, and 3 sends keys to the GameScreen. When loading reports 0, updateGame
 * returns false, so the base class leaves its startup states and picks Screens from SaveStorage.
 * pendingAction carries requests from the pause, key and command handlers into updateMenu, which
 * carries them out on the loop thread.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExtremeAirSnowboarding3D extends GameMIDlet implements Screen {
	static final int[][] levelMap = { { 130 } };
	/**
	 * -1 before the first update, 1 splash, 2 loading, 3 loaded; key handling and painting branch
	 * on it.
	 */
	private int phase = -1;
	/**
	 * Elapsed-time deadline for the splash, set on the first update.
	 */
	private int endTime = -1;
	/**
	 * Set by any key other than -32 or -33 before phase 3; it ends the splash early.
	 */
	private boolean interrupted = false;
	private Image splashImage = null;
	private Image backgroundImage = null;
	private Image menuImage = null;
	private GameScreen gameScreen;
	private boolean loadingFinished = false;
	/**
	 * 0 means nothing to do; 1 removes the Back command and sets key handler mode 1; 2 also saves
	 * progress once and restarts sound 20. updateMenu reads it and resets it to 0.
	 */
	private int pendingAction = 0;
	private Command startCommand = null;
	private Image buttonImage = null;
	private int[] colors = { 255, 255, 255 };
	private boolean musicEnabled = true;
	private boolean active = true;
	private boolean idle = true;
	/**
	 * Loading step count passed to GameScreen.update; the bar fills (progress + 1) tenths of its
	 * width.
	 */
	private int progress = 0;
	/**
	 * False while a level runs, so progress is saved only once per level.
	 */
	private static boolean progressSaved = true;

	public static GameMIDlet game;

	protected void onRelease() {
	}

	protected void loadSaveData() {

		// Set first so that static code can reach this instance through game.
		game = this;
		SaveStorage.setValue(6, 1);
		byte[] levelFlags = new byte[10];
		// Reads ten level flags into slots 14 to 23. With no record, it writes ten 2s and mirrors
		// them. On an exception the flags not yet read stay 0.
		try {
			DataInputStream stream = SaveStorage.openInput("OpenLevels");
			if (stream != null) {
				for (int i = 0; i < 10; i++) {
					levelFlags[i] = stream.readByte();
					SaveStorage.setValue(14 + i, levelFlags[i]);
				}
			} else {
				// no saved data yet: every level starts with the default flag
				DataOutputStream output = SaveStorage.openOutput("OpenLevels");
				for (int i = 0; i < 10; i++) {
					levelFlags[i] = 2;
					output.writeByte(levelFlags[i]);
					SaveStorage.setValue(14 + i, levelFlags[i]);
				}
			}
			SaveStorage.commit();
		} catch (Exception e) {
		}
		// Runs even after a failed read, with whatever flags were filled in.
		LevelTracker.loadLeaderboard(levelFlags, leaderboard);
	}

	protected void onResume() {

		// Outside the splash and loading phases, sound 20 loops again. During them, sound 18
		// restarts only when slot 3 is 0, the value the sound menu stores for sound on.
		if (phase != 1 && phase != 2) {
			GameMIDlet.getInstance().soundManager.playSound(20, -1);
		} else if (SaveStorage.getValue(3) == 0) {
			soundManager.playSound(18, -1);
		}
	}

	protected void onPause() {

		soundManager.stopAll();
		gameScreen.pause();
		// The next updateMenu then saves progress once, drops the Back command and sets key
		// handler mode 2.
		pendingAction = 2;
	}

	protected void onExit() {

	}

	protected void onStart() {

	}

	protected void onStop() {

	}

	protected void loadImages() {

		splashImage = StringTable.loadImage(4);
		menuImage = StringTable.loadImage(1);
		soundManager.loadPlayers(18);
		soundManager.loadPlayers(20);
		soundManager.loadPlayers(19);
		soundManager.loadPlayers(22);
		soundManager.loadPlayers(21);
		backgroundImage = StringTable.loadImage(5);
		// Setting this keeps the base class from loading again during its loading state.
		imagesLoaded = true;
	}

	protected void unloadImages() {

		splashImage = null;
	}

	/**
	 * Called every frame while the base class is in its game state. Returning false ends that
	 * state and starts Screen selection.
	 */
	protected boolean updateGame(int frameTime, int elapsed) {
		boolean keepRunning = true;
		if (phase == -1) {
			// Example: a first call at elapsed 1200 keeps the splash until elapsed passes 6200.
			endTime = elapsed + 5000;
			phase = 1;
			gameScreen = new GameScreen();
			if (SaveStorage.getValue(3) == 0) {
				soundManager.playSound(18, -1);
			}
		}
		if (phase == 1) {
			if (endTime < elapsed || interrupted) {
				phase = 2;
				interrupted = false;
			}
		} else if (phase == 2) {
			splashImage = null;
			System.gc();
			if (!loadingFinished) {
				// -1 restarts the step count, 1 advances it and 0 finishes loading; any other
				// result leaves progress unchanged.
				int result = gameScreen.update(progress);
				if (result == -1) {
					progress = 0;
				} else if (result == 1) {
					progress++;
				} else if (result == 0) {
					// loadingDone makes Back reach the current screen instead of exiting the app.
					loadingFinished = true;
					keepRunning = false;
					interrupted = false;
					phase = 3;
					GameMIDlet.loadingDone = true;
				}
			}
		}
		return keepRunning;
	}

	protected void paintGame(Graphics graphics) {

		if (phase == 1) {
			graphics.setClip(0, 0, GameMIDlet.width, GameMIDlet.height);
			// setColor keeps only the low 24 bits, so -1 paints white.
			graphics.setColor(-1);
			graphics.fillRect(0, 0, GameMIDlet.width, GameMIDlet.height);
			if (splashImage != null) {
				graphics.drawImage(splashImage, GameMIDlet.width >> 1,
						GameMIDlet.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
		} else if (phase == 2) {
			graphics.setClip(0, 0, GameMIDlet.width, GameMIDlet.height);
			graphics.setColor(7257558);
			graphics.fillRect(0, 0, GameMIDlet.width, GameMIDlet.height);
			if (menuImage != null) {
				graphics.drawImage(menuImage, GameMIDlet.width >> 1,
						GameMIDlet.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
				int imageHeight = menuImage.getHeight();
				int barWidth = menuImage.getWidth() - 20;
				graphics.setColor(16777215);
				graphics.drawRect((GameMIDlet.width >> 1) - (barWidth >> 1),
						(GameMIDlet.height >> 1) + imageHeight, barWidth, 5);
				// The bar sits half an image height below the centered image. Example: with
				// barWidth 100 and progress 4 it fills 50 pixels, and at progress 9 it fills all
				// 100.
				graphics.fillRect((GameMIDlet.width >> 1) - (barWidth >> 1),
						(GameMIDlet.height >> 1) + imageHeight,
						(progress + 1) * barWidth / 10, 5);
			}
		}
	}

	public void step(int frameTime, int elapsed) {

		// The base loop calls this only after a frame has been painted, passing the averaged frame
		// time.
		gameScreen.step(frameTime);
	}

	protected void applySettings() {

		// Runs each frame while the key handler stays the current screen. Music 20 restarts only
		// on an off-to-on change of slot 3.
		boolean wasMusicOn = musicEnabled;
		if (SaveStorage.getValue(3) == 0) {
			musicEnabled = true;
		} else {
			musicEnabled = false;
		}
		soundManager.setEnabled(musicEnabled);
		if (!wasMusicOn && musicEnabled) {
			soundManager.playSound(20, -1);
		}
		boolean wasCommandBarShown = GameMIDlet.commandBarShown;
		// Slot 9 equal to 0 turns commandBarShown on. OptionSwitch and the canvas are only touched
		// when the value changes.
		if (SaveStorage.getValue(9) == 0) {
			GameMIDlet.commandBarShown = true;
		} else {
			GameMIDlet.commandBarShown = false;
		}
		if (wasCommandBarShown != GameMIDlet.commandBarShown) {
			OptionSwitch.apply(true);
			// The canvas goes full screen when the bar is hidden again, and leaves full screen
			// when the bar is shown.
			if (wasCommandBarShown) {
				canvas.setFullScreen(true);
			} else {
				canvas.setFullScreen(false);
			}
		}
	}

	public void startLevel() {

		// The Back command and its image are built on the first entry and reused later.
		if (startCommand == null) {
			buttonImage = StringTable.loadImage(2);
			startCommand = new Command(StringTable.getString(95), Command.BACK, 1);
		}
		pendingAction = 0;
		// Slot 7 equal to 1 restores saved stats, but only while MenuView is visible; any other
		// value starts a new game. Slot 10 equal to 4 turns on the expert flag.
		if (SaveStorage.getValue(7) == 1) {
			if (MenuView.visible) {
				MenuView.clear();
				boolean expert = SaveStorage.getValue(10) == 4;
				gameScreen.restore(LevelTracker.getLevelStats(), expert);
			}
		} else {
			gameScreen.newGame();
		}
		soundManager.playSound(19, -1);
		gameScreen.begin();
		// Cleared so that the next back-out or finished game saves progress.
		progressSaved = false;
		canvas.addCommand(startCommand, buttonImage);
		SaveStorage.setValue(6, 0);
	}

	public void updateMenu() {

		// A finished game forces the back-out path and overrides any other pending action.
		if (gameScreen.isFinished()) {
			SaveStorage.setValue(6, 1);
			pendingAction = 2;
		}
		switch (pendingAction) {
		case 1:
			canvas.removeCommand(startCommand);
			keyHandler.setMode(1);
			break;
		case 2:
			if (!progressSaved) {
				gameScreen.saveProgress();
				progressSaved = true;
			}
			canvas.removeCommand(startCommand);
			keyHandler.setMode(2);
			GameMIDlet.getInstance().soundManager.playSound(20, -1);
			break;
		}
		// Reset so that each request runs once.
		pendingAction = 0;
	}

	public void paint(Graphics graphics, boolean fullRepaint) {

		gameScreen.draw(graphics);
	}

	public void onKey(int keyCode, int gameAction) {

		// -32 and -33 pause in any phase. Before phase 3, any other key only ends the splash.
		if (keyCode == -32 || keyCode == -33) {
			onPause();
		} else if (phase == 3) {
			gameScreen.handleKey(keyCode, gameAction);
		} else {
			interrupted = true;
		}
	}

	public void keyPressed(int keyCode, int gameAction) {

	}

	public void keyReleased(int keyCode, int gameAction) {

		if (phase == 3) {
			gameScreen.handleKeyRelease(keyCode, gameAction);
		}
	}

	public void onCommand(Command command) {

		// Back queues the back-out for updateMenu; OK is handled as a press of 5 with FIRE.
		if (command.getCommandType() == Command.BACK) {
			pendingAction = 2;
		} else if (command.getCommandType() == Command.OK) {
			gameScreen.handleKey(Canvas.KEY_NUM5, Canvas.FIRE);
		}
	}

	public int[][] getLevelMap() {

		return levelMap;
	}

	public String formatValue(int index, int maxVal, int score) {

		return "" + score;
	}

	protected void updateScreen(int frameTime, int elapsed) {

		// The base loop calls this every frame for every current screen except the MIDlet itself.
		MenuView.move(0);
		gameScreen.tick(frameTime);
	}

	protected void paintBackground(Graphics graphics) {

		// Paints only while redraw is set: a solid fill, the background anchored bottom-left, then
		// the game overlay on top.
		if (SaveStorage.redraw) {
			graphics.setClip(0, 0, GameMIDlet.width, GameMIDlet.height);
			graphics.setColor(7257558);
			graphics.fillRect(0, 0, GameMIDlet.width, GameMIDlet.height);
			graphics.drawImage(backgroundImage, 0, GameMIDlet.height,
					Graphics.BOTTOM | Graphics.LEFT);
			gameScreen.drawOverlay(graphics);
			SaveStorage.redraw = true;
		}
	}
}
