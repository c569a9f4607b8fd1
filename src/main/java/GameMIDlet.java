/*
 * Owns the canvas, sound, key handler and leaderboard, and runs one game-loop thread. While
 * running is true, updateState steps through startup states: -1 loads the loading image, 3 shows
 * it for 2.5 seconds, 1 and 2 offer language and sound choices when no settings record exists, and
 * 4 passes each frame to the subclass's updateGame. Once updateGame returns false, running clears
 * and nextScreen picks the current Screen from SaveStorage.getState each frame. The loop then
 * calls updateMenu, startLevel on a switch, updateScreen, step and a blocking repaint. Paint, key
 * and command callbacks go to the current Screen, or to the startup states while no Screen is
 * current.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameMIDlet extends MIDlet implements Runnable, Screen {
	/**
	 * Milliseconds since initTiming, built from uncapped deltas; passed on as elapsed.
	 */
	private int elapsedTime = -1;
	private long lastTime = -1L;
	private int sampleIndex = -1;
	/**
	 * Ring of the last eight capped frame deltas; sampleSum is kept equal to their sum.
	 */
	private int[] frameSamples = null;
	private int sampleSum = -1;
	private Screen currentScreen = null;
	protected GameDisplay canvas = null;
	protected SoundManager soundManager = null;
	protected FrameTimer timer = null;
	protected KeyHandler keyHandler = null;
	protected Leaderboard leaderboard = null;
	/**
	 * Volatile because lifecycle and Back callbacks set it while the loop thread reads it.
	 */
	private volatile boolean exiting = false;
	private boolean started = false;
	private boolean destroying = false;
	private volatile boolean paused = false;
	private boolean resourcesReleased = false;
	private boolean fullRedraw = false;
	/**
	 * True only inside repaintNow, so paint ignores repaints the platform makes on its own.
	 */
	private boolean repainting = false;
	/**
	 * Set by paint. step runs only once a frame has really been drawn, then clears it.
	 */
	private boolean painted = false;
	/**
	 * Cleared when no settings record existed at construction; startup then shows the language and
	 * sound menus.
	 */
	private boolean settingsLoaded = true;
	private static Thread gameThread = null;
	private static int counter = 0;
	private static boolean flag = false;
	/**
	 * True from startApp until updateGame returns false; chooses the startup states over Screens.
	 */
	private boolean running = false;
	/**
	 * -1 start or Screen phase, 1 language menu, 2 sound menu, 3 loading delay, 4 subclass game.
	 */
	public int state = -1;
	/**
	 * A command chosen in the startup menus, handled by updateState on the loop thread.
	 */
	private Command pendingCommand = null;
	private boolean menuBuilt = false;
	private Command selectCommand = null;
	private Command lastCommand = null;
	private int selectedLanguage;
	private int languageCount;
	String[] selectLabels = null;
	private boolean listBuilt = false;
	private Thread loopThread = null;
	public static int width;
	public static int height;
	public static boolean commandBarShown;
	protected boolean imagesLoaded = false;
	protected int endTime = -1;
	protected Image loadingImage = null;
	protected static boolean loadingDone = false;
	/**
	 * Set on reaching state 4. Until then saveSettings writes nothing.
	 */
	private static boolean settingsDirty = false;
	private static GameMIDlet instance;

	public GameMIDlet() {
		instance = this;
		// Any Throwable is caught here, so the fields after a failing step keep their defaults.
		try {
			// Must exist before initTiming fills it.
			frameSamples = new int[8];
			initTiming();
			canvas = Platform.createCanvas();
			width = ((Canvas) canvas).getWidth();
			height = ((Canvas) canvas).getHeight();
			soundManager = Platform.createSoundManager();
			keyHandler = new KeyHandler(canvas);
			DataInputStream stream = SaveStorage.openInput("settings");
			// The settings record holds three ints in this order: slots 2, 3 and 9. saveSettings
			// writes the same order. A missing record clears settingsLoaded, which sends the first
			// start through language and sound choice.
			if (stream != null) {
				SaveStorage.setValue(2, stream.readInt());
				SaveStorage.setValue(3, stream.readInt());
				SaveStorage.setValue(9, stream.readInt());
				if (SaveStorage.getValue(9) == 0) {
					canvas.setFullScreen(false);
				} else {
					canvas.setFullScreen(true);
				}
				stream.close();
			} else {
				canvas.setFullScreen(true);
				settingsLoaded = false;
			}
			SaveStorage.commit();
			StringTable.init();
			if (StringTable.getLanguageNames().length == 1) {
				SaveStorage.setValue(2, 1);
			}
			MenuView.move(keyHandler.getMode());
			SaveStorage.setValue(4, 1);
			leaderboard = Platform.createLeaderboard();
			leaderboard.init(this, keyHandler, canvas);
		} catch (Throwable t) {
		}
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	protected abstract void onRelease();

	private void releaseResources() {
		// Guarded so that onRelease and StringTable.release run once.
		if (!resourcesReleased) {
			onRelease();
			StringTable.release();
			resourcesReleased = true;
		}
	}

	protected abstract void loadSaveData();

	protected abstract void onStart();

	protected void startApp() {
		try {
			// The platform calls startApp again after a pause. Only the first call loads save
			// data, attaches the canvas and starts the loop thread.
			if (started) {
				resumeApp();
			} else {
				running = true;
				loadSaveData();
				onStart();
				canvas.attach(this);
				canvas.setActive(true);
				loopThread = new Thread(this);
				loopThread.start();
				started = true;
			}
		} catch (Throwable t) {
		}
	}

	protected abstract void onResume();

	protected synchronized void pauseApp() {
		try {
			// The loop skips its work while paused but keeps yielding.
			soundManager.stopAll();
			paused = true;
			onPause();
		} catch (Throwable t) {
		}
	}

	protected abstract void onPause();

	protected synchronized void resumeApp() {
		try {
			// state is -1 both before startup and throughout the Screen phase, since ending state
			// 4 resets it; 4 is the subclass game state.
			if (state == -1 || state == 4) {
				onResume();
			}
			SaveStorage.redraw = true;
			// Resetting lastTime keeps the paused time out of the next frame delta.
			lastTime = System.currentTimeMillis();
			paused = false;
			if (state != -1) {
				MenuView.move(0);
			}
		} catch (Throwable t) {
		}
	}

	protected abstract void onExit();

	protected abstract void onStop();

	protected void destroyApp(boolean unconditional) {
		try {
			destroying = true;
			// exiting ends the loop. Settings are saved here and again in run's shutdown.
			exiting = true;
			saveSettings();
			if (loopThread != null) {
				// join waits for run to finish its shutdown, for a second at most, as the loop may
				// wait for a paint on this thread. Setting destroying keeps run from calling
				// notifyDestroyed.
				loopThread.join(1000);
				loopThread = null;
			}
		} catch (Throwable t) {
		}
	}

	public void run() {
		try {
			// One pass per frame, ending in Thread.yield rather than a sleep.
			while (!exiting) {
				if (!paused) {
					int frameTime = updateFrameTime();
					// Always null while running, so the startup states run in the else branch.
					currentScreen = nextScreen();
					if (currentScreen != null) {
						currentScreen.updateMenu();
						// Read again after updateMenu, which may change the stored state. On a
						// switch the new screen's startLevel runs and frame averaging restarts
						// from 40 ms.
						Screen next = nextScreen();
						if (currentScreen != next) {
							if (next != null) {
								next.startLevel();
								initTiming();
							}
							currentScreen = next;
						} else if (currentScreen == keyHandler) {
							applySettings();
						}
						if (!exiting && !paused) {
							if (currentScreen != this) {
								updateScreen(frameTime, elapsedTime);
							}
							if (painted) {
								currentScreen.step(frameTime,
										elapsedTime);
								painted = false;
							}
							repaintNow();
						}
					} else if (running) {
						boolean updated = updateState(frameTime, elapsedTime);
						if (!exiting && !paused && updated) {
							repaintNow();
						}
					}
				}
				try {
					Thread.yield();
				} catch (Exception e) {
				}
			}
			// Sound stops, settings are saved, the subclass hooks run, then the leaderboard and
			// shared resources are released. notifyDestroyed is called only when destroyApp did
			// not start the exit.
			if (exiting) {
				soundManager.stopAll();
				saveSettings();
				onStop();
				onExit();
				leaderboard.release();
				releaseResources();
				if (!destroying) {
					notifyDestroyed();
				}
			}
		} catch (Throwable t) {
		}
	}

	private void saveSettings() {
		// Writes slots 2, 3 and 9.
		if (settingsDirty) {
			try {
				DataOutputStream stream = SaveStorage.openOutput("settings");
				stream.writeInt(SaveStorage.getValue(2));
				stream.writeInt(SaveStorage.getValue(3));
				stream.writeInt(SaveStorage.getValue(9));
				stream.close();
				SaveStorage.commit();
			} catch (Throwable t) {
			}
		}
	}

	public void repaintNow() {
		repainting = true;
		Canvas view = (Canvas) canvas;
		// serviceRepaints blocks until paint has run, so paint sees repainting as true and the
		// loop waits for the frame to finish.
		view.repaint();
		view.serviceRepaints();
		repainting = false;
	}

	public void paint(Graphics graphics) {
		if (!repainting) {
			return;
		}
		if (currentScreen != null) {
			// The subclass background goes under every screen except the MIDlet itself.
			if (currentScreen != this && SaveStorage.redraw) {
				paintBackground(graphics);
			}
			currentScreen.paint(graphics, fullRedraw);
		} else if (running) {
			paintState(graphics);
		}
		painted = true;
	}

	public void handleKey(int keyCode) {
		int gameAction = 0;
		try {
			// getGameAction throws for key codes that are not legal; gameAction then stays 0.
			gameAction = canvas.getGameAction(keyCode);
		} catch (Exception e) {
		}
		if (currentScreen != null) {
			currentScreen.onKey(keyCode, gameAction);
		} else if (running) {
			dispatchKey(keyCode, gameAction);
		}
	}

	public void keyPressed(int keyCode) {
		if (currentScreen != null) {
			currentScreen.keyPressed(keyCode, canvas.getGameAction(keyCode));
		}
	}

	public void keyReleased(int keyCode) {
		if (currentScreen != null) {
			currentScreen.keyReleased(keyCode, canvas.getGameAction(keyCode));
		}
	}

	public void handleCommand(Command command) {
		if (currentScreen != null) {
			currentScreen.onCommand(command);
		} else if (running) {
			// In the game state OK acts as 5 with FIRE. Otherwise the command waits for
			// updateState.
			if (state == 4 && command.getCommandType() == Command.OK) {
				dispatchKey(Canvas.KEY_NUM5, Canvas.FIRE);
			} else {
				pendingCommand = command;
			}
		}
	}

	public void onBack(int commandType) {
		// While loadingDone is false, Back ends the app. Afterwards it is passed to the current
		// screen as a command of the given type.
		if (currentScreen != null && loadingDone) {
			currentScreen.onCommand(new Command("Back", commandType, 1));
		} else if (!loadingDone) {
			exiting = true;
		}
	}

	private Screen nextScreen() {
		if (running) {
			return null;
		}
		// 0 key handler, 1 this MIDlet, 2 leaderboard, 4 exit; 3 and any other value keep the
		// current screen.
		switch (SaveStorage.getState()) {
		case 0:
			return keyHandler;
		case 1:
			return this;
		case 2:
			return leaderboard;
		case 3:
			return currentScreen;
		case 4:
			exiting = true;
			return null;
		default:
			return currentScreen;
		}
	}

	public abstract int[][] getLevelMap();

	public abstract String formatValue(int level, int index, int value);

	public abstract void onKey(int keyCode, int action);

	protected abstract void loadImages();

	protected abstract void unloadImages();

	protected abstract boolean updateGame(int frameTime, int elapsed);

	protected abstract void paintGame(Graphics graphics);

	protected abstract void paintBackground(Graphics graphics);

	protected abstract void updateScreen(int frameTime, int elapsed);

	protected abstract void applySettings();

	private void resetState() {
		loadingImage = null;
		unloadImages();
	}

	private void dispatchKey(int keyCode, int gameAction) {
		// Keys -32 and -33 make the language list and sound menu rebuild on the next update.
		if (keyCode == -32 || keyCode == -33) {
			menuBuilt = false;
			listBuilt = false;
			return;
		} else if (!commandBarShown) {
			dispatchGameKey(keyCode, gameAction);
			return;
		}
		// With the command bar shown, menus move on the up and down axis.
		switch (state) {
		case 1:
			if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
				// selectedLanguage stays within 0..languageCount-1. SaveStorage.selection and the
				// menu cursor move with it, and the command label becomes the new language's.
				if (selectedLanguage < languageCount - 1) {
					SaveStorage.selection++;
					MenuView.move(1);
					selectedLanguage++;
					canvas.removeCommand(selectCommand);
					selectCommand = new Command(selectLabels[selectedLanguage], Command.OK, 1);
					canvas.addCommand(selectCommand, null);
				}
			} else if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
				if (selectedLanguage > 0) {
					SaveStorage.selection--;
					MenuView.move(-1);
					selectedLanguage--;
					canvas.removeCommand(selectCommand);
					selectCommand = new Command(selectLabels[selectedLanguage], Command.OK, 1);
					canvas.addCommand(selectCommand, null);
				}
			} else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				pendingCommand = selectCommand;
			}
			break;
		case 2:
			if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
				// Down from item 0 rebuilds the two-item menu with the brackets around item 1; up
				// from item 1 puts them back on item 0. Presses already at the end do nothing.
				if (SaveStorage.selection == 0) {
					MenuView.clear();
					MenuView.create(2, null, 114, 1, 0, 0, width, height, null);
					MenuView.addItem(0, null, StringTable.getString(105), 0);
					MenuView.addItem(1, null, "<" + StringTable.getString(103)
							+ ">", 0);
					SaveStorage.selection = 1;
					MenuView.move(1);
				}
			} else if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
				if (SaveStorage.selection == 1) {
					MenuView.clear();
					MenuView.create(2, null, 114, 1, 0, 0, width, height, null);
					MenuView.addItem(0, null, "<" + StringTable.getString(105)
							+ ">", 0);
					MenuView.addItem(1, null, StringTable.getString(103), 0);
					SaveStorage.selection = 0;
					MenuView.move(-1);
				}
			} else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				pendingCommand = selectCommand;
			}
			break;
		case 4:
			// In the game state keys go to the subclass.
			onKey(keyCode, gameAction);
			break;
		}
	}

	/**
	 * Mirrors dispatchKey's state cases on the left and right axis: 6, RIGHT or GAME_B move
	 * forward, and 4, LEFT or GAME_A move back.
	 */
	private void dispatchGameKey(int keyCode, int gameAction) {
		switch (state) {
		case 1:
			if (keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT
					|| gameAction == Canvas.GAME_B) {
				if (selectedLanguage < languageCount - 1) {
					SaveStorage.selection++;
					MenuView.move(1);
					selectedLanguage++;
					canvas.removeCommand(selectCommand);
					selectCommand = new Command(selectLabels[selectedLanguage], Command.OK, 1);
					canvas.addCommand(selectCommand, null);
				}
			} else if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT
					|| gameAction == Canvas.GAME_A) {
				if (selectedLanguage > 0) {
					SaveStorage.selection--;
					MenuView.move(-1);
					selectedLanguage--;
					canvas.removeCommand(selectCommand);
					selectCommand = new Command(selectLabels[selectedLanguage], Command.OK, 1);
					canvas.addCommand(selectCommand, null);
				}
			} else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				pendingCommand = selectCommand;
			}
			break;
		case 2:
			if (keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT
					|| gameAction == Canvas.GAME_B) {
				if (SaveStorage.selection == 0) {
					MenuView.clear();
					MenuView.create(2, null, 114, 1, 0, 0, width, height, null);
					MenuView.addItem(0, null, StringTable.getString(105), 0);
					MenuView.addItem(1, null, "<" + StringTable.getString(103)
							+ ">", 0);
					SaveStorage.selection = 1;
					MenuView.move(1);
				}
			} else if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT
					|| gameAction == Canvas.GAME_A) {
				if (SaveStorage.selection == 1) {
					MenuView.clear();
					MenuView.create(2, null, 114, 1, 0, 0, width, height, null);
					MenuView.addItem(0, null, "<" + StringTable.getString(105)
							+ ">", 0);
					MenuView.addItem(1, null, StringTable.getString(103), 0);
					SaveStorage.selection = 0;
					MenuView.move(-1);
				}
			} else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				pendingCommand = selectCommand;
			}
			break;
		case 4:
			onKey(keyCode, gameAction);
			break;
		}
	}

	/**
	 * Returns false only when updateGame ends, so run skips that frame's repaint.
	 */
	private boolean updateState(int frameTime, int elapsed) {
		boolean keepRunning = true;
		switch (state) {
		case -1:
			loadLoadingImage();
			// Example: entered at elapsed 300, the loading image shows until elapsed passes 2800.
			endTime = elapsed + 2500;
			state = 3;
			break;
		case 0:
			loadingImage = null;
			break;
		case 1:
			// With stored settings, the language and sound menus are skipped.
			if (settingsLoaded) {
				state = 4;
				break;
			}
			if (!listBuilt) {
				String[] names = StringTable.getLanguageNames();
				languageCount = names.length;
				selectLabels = new String[languageCount];
				// Each label is string 112 read with that language selected, so the OK command
				// reads in the highlighted language. This leaves the last language selected.
				for (int index = 0; index < languageCount; index++) {
					StringTable.selectLanguage(index);
					selectLabels[index] = StringTable.getString(112);
				}
				// -1 means no stored language, so the first one is used.
				selectedLanguage = StringTable.getLastLanguage();
				if (selectedLanguage == -1) {
					selectedLanguage = 0;
				}
				selectCommand = new Command(selectLabels[selectedLanguage], Command.OK, 1);
				canvas.addCommand(selectCommand, null);
				MenuView.create(names.length, null, -1, 1, 0, 0, width, height,
						null);
				for (int index = 0; index < names.length; index++) {
					MenuView.addItem(index, null, names[index], 0);
				}
				SaveStorage.selection = selectedLanguage;
				MenuView.move(0);
				listBuilt = true;
			} else if (pendingCommand != null) {
				// Any other pending command is dropped.
				if (pendingCommand == selectCommand) {
					MenuView.clear();
					canvas.removeCommand(selectCommand);
					selectCommand = null;
					// Needed because building the labels left the last language selected.
					StringTable.selectLanguage(selectedLanguage);
					// The chosen language goes into slot 2, then the sound menu follows.
					SaveStorage.setValue(2, selectedLanguage);
					state = 2;
				}
				pendingCommand = null;
			}
			break;
		case 2:
			if (!menuBuilt) {
				// Built after the language choice, so its strings are in that language.
				selectCommand = new Command(StringTable.getString(112), Command.OK, 1);
				canvas.addCommand(selectCommand, null);
				MenuView.create(2, null, 114, 1, 0, 0, width, height, null);
				MenuView.addItem(0, null, "<" + StringTable.getString(105)
						+ ">", 0);
				MenuView.addItem(1, null, StringTable.getString(103), 0);
				SaveStorage.selection = 0;
				menuBuilt = true;
			} else if (pendingCommand != null) {
				if (pendingCommand == selectCommand) {
					// Item 0 turns sound on (slot 3 = 0); item 1 turns it off (slot 3 = 1).
					if (SaveStorage.selection == 0) {
						SaveStorage.setValue(3, 0);
						if (soundManager != null) {
							soundManager.setEnabled(true);
						}
					} else {
						SaveStorage.setValue(3, 1);
						if (soundManager != null) {
							soundManager.setEnabled(false);
						}
					}
				}
				// Any pending command closes the menu and starts the game; a command other than
				// select leaves slot 3 unchanged.
				MenuView.clear();
				canvas.removeCommand(selectCommand);
				selectCommand = null;
				lastCommand = null;
				state = 4;
			}
			break;
		case 3:
			if (!imagesLoaded) {
				// Images load during the loading delay.
				loadImages();
			}
			if (endTime < elapsed) {
				// After the delay, missing settings lead to language choice, otherwise straight to
				// play.
				if (!settingsLoaded) {
					state = 1;
					break;
				}
				state = 4;
			}
			break;
		case 4:
			// Reaching play marks the settings for saving on exit.
			settingsDirty = true;
			if (!updateGame(frameTime, elapsed)) {
				// Ending play clears the images, resets state to -1 and stores state 0, so the
				// next frame picks the key handler screen.
				resetState();
				state = -1;
				running = false;
				keepRunning = false;
				SaveStorage.setState(0);
			}
			break;
		}
		return keepRunning;
	}

	private void paintState(Graphics graphics) {
		switch (state) {
		case 1:
			MenuView.paint(graphics);
			break;
		case 2:
			MenuView.paint(graphics);
			break;
		case 3:
			paintLoading(graphics);
			break;
		case 4:
			paintGame(graphics);
			break;
		}
	}

	protected void initTiming() {
		elapsedTime = 0;
		lastTime = System.currentTimeMillis();
		sampleIndex = 0;
		// Seeding eight 40 ms samples (sum 320) makes the first averages 40 ms instead of a single
		// raw measurement.
		for (int i = 0; i < 8; i++) {
			frameSamples[i] = 40;
		}
		sampleSum = 320;
	}

	// returns the average of the last 8 frame times, each capped at 500 ms
	private int updateFrameTime() {
		long now = System.currentTimeMillis();
		int delta = (int) (now - lastTime);
		// The uncapped delta goes into elapsedTime, so deadlines follow wall time.
		elapsedTime += delta;
		lastTime = now;
		if (delta > 500) {
			delta = 500;
		}
		// Example: with all samples at 40, a 600 ms delta is capped to 500; the sum becomes 320 -
		// 40 + 500 = 780 and the average 780 >> 3 = 97.
		sampleSum -= frameSamples[sampleIndex];
		sampleSum += delta;
		frameSamples[sampleIndex] = delta;
		// & 7 wraps the index within 0 to 7.
		sampleIndex = sampleIndex + 1 & 7;
		return sampleSum >> 3;
	}

	protected void loadLoadingImage() {
		// Loaded once; resetState clears it.
		if (loadingImage == null) {
			loadingImage = StringTable.loadImage(3);
		}
	}

	protected void paintLoading(Graphics graphics) {
		graphics.setClip(0, 0, width, height);
		graphics.setColor(-1);
		graphics.fillRect(0, 0, width, height);
		if (loadingImage != null) {
			graphics.drawImage(loadingImage, width >> 1, height >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public GameDisplay getCanvas() {
		return canvas;
	}
}
