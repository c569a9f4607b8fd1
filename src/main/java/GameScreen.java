/*
 * Runs and draws one ride. update fills the per-level courses in ten steps, and newGame and start
 * choose a level from saved progress and reset the ride. step moves the rider and passes course
 * objects in distance order, while handleKey and handleKeyRelease start and end steering, jumps
 * and tricks; every action is reported to LevelTracker. While a text panel is up, step does
 * nothing and keys only close it or open the next level. update must have built a level's course
 * before start uses it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The ride, seen from above and drawn in plain 2D shapes. The rider goes down a course of ramps,
 * pickups, stars, markers and obstacles, and each move and object is told to LevelTracker as an
 * event code. Levels: 1..7 tutorial, 8..17 career, 18 final, 19..23 endless. A panel of text
 * (goals, results) stays up until 5/OK.
 */
public class GameScreen {
	private static final int RAMP = 0;
	private static final int PICKUP = 1;
	private static final int STAR = 2;
	private static final int MARKER = 3;
	private static final int OBSTACLE = 4;
	// course units between two ramps; the ride goes 0.5 to 0.7 units a millisecond
	private static final int SEGMENT = 3000;
	private static final int JUMP_TIME = 700;
	private static final int RAMP_TIME = 1200;
	private static final int CRASH_TIME = 1000;

	// per level, its objects by distance: distance << 13 | x << 3 | kind, x from 0 to 999
	private int[][] courses = new int[24][];
	/**
	 * One flag per course object, set on pickup so draw skips it; start reallocates it for each
	 * level.
	 */
	private boolean[] collected;
	private int mode;
	private int level;
	private boolean expert;
	private boolean finished;
	private boolean running;
	private boolean levelEnded;
	private Vector panel;
	private int distance;
	private int riderX;
	private int nextObject;
	private int air;
	private int crash;
	private int move = -1;
	/**
	 * Key holding the current trick, 0 when none; landing with it still held is a crash.
	 */
	private int trickKey;
	private int steer;
	private int steerKey;
	private int scenery;
	private long frameStart;

	/** Builds the courses of a part of the levels: 1 per part, 0 when done, -1 on a failure. */
	public int update(int step) {
		// Ten steps cover levels 1 to 23: step 0 builds 1..2, step 1 builds 3..4, step 9 builds
		// 21..23; index 0 stays empty.
		if (step >= 10) {
			return 0;
		}
		try {
			for (int l = step * 23 / 10 + 1; l <= (step + 1) * 23 / 10; l++) {
				courses[l] = build(l);
			}
			return 1;
		} catch (Throwable t) {
			return -1;
		}
	}

	private static int segments(int level) {
		// Levels 8 to 18 get level + 2 segments (8 gives 10); endless levels 19 to 23 get 10 to
		// 18.
		if (level < 8) {
			return 5;
		}
		return level < 19 ? level + 2 : 2 * level - 28;
	}

	private static int[] build(int level) {
		Random random = new Random(level);
		Vector objects = new Vector();
		for (int s = 0; s < segments(level); s++) {
			// Objects in a segment are added at rising offsets and segments are 3000 apart, so the
			// course is sorted by distance, as step and draw need.
			int base = 1200 + s * SEGMENT;
			int rampX = 150 + random.nextInt(700);
			objects.addElement(new int[] { base, rampX, RAMP });
			objects.addElement(new int[] { base + 400, rampX, STAR });
			if (random.nextInt(2) == 0) {
				objects.addElement(new int[] { base + 1300, 100 + random.nextInt(800), PICKUP });
			}
			// Obstacles start at level 8, skip the first segment and appear with a chance of level
			// in 20.
			if (level >= 8 && s > 0 && random.nextInt(20) < level) {
				objects.addElement(new int[] { base + 1900, 100 + random.nextInt(800),
						OBSTACLE });
			}
			if (s % 4 == 1) {
				objects.addElement(new int[] { base + 2500, 100 + random.nextInt(800), MARKER });
			}
		}
		int[] course = new int[objects.size()];
		for (int i = 0; i < course.length; i++) {
			int[] object = (int[]) objects.elementAt(i);
			// Example: a star at distance 1200, x 500 packs to 9830400 | 4000 | 2 = 9834402.
			course[i] = object[0] << 13 | object[1] << 3 | object[2];
		}
		return course;
	}

	private static int first(int mode) {
		// Career resumes at the first level whose flag slot (14 for level 8 up to 23 for level 17)
		// is nonzero.
		if (mode == 2) {
			for (int l = 8; l <= 17; l++) {
				if (SaveStorage.getValue(14 + l - 8) != 0) {
					return l;
				}
			}
			return 8;
		}
		// mode must be 1 to 4 here and in newGame, which indexes progress with mode - 1.
		return new int[] { 0, 1, 8, 18, 19 }[mode];
	}

	private static int last(int mode) {
		return new int[] { 0, 7, 17, 18, 23 }[mode];
	}

	/** Starts the mode of slot 10 where its saved progress left it, and shows the goals. */
	public void newGame() {
		mode = SaveStorage.getValue(10);
		expert = mode == 4;
		finished = false;
		// A saved 0 means no progress, so the mode's first level is used.
		int saved = readProgress()[mode - 1];
		start(saved != 0 ? saved : first(mode));
	}

	private void start(int newLevel) {
		level = newLevel;
		LevelTracker.startingLevel(level);
		// Final-level goals change only when all career slots are zero.
		if (level == 18) {
			boolean careerDone = true;
			for (int slot = 14; slot <= 23; slot++) {
				careerDone &= SaveStorage.getValue(slot) == 0;
			}
			if (careerDone) {
				LevelTracker.setFinalSuperSecretLevelGoals();
			}
		}
		collected = new boolean[courses[level].length];
		distance = 0;
		nextObject = 0;
		riderX = 500;
		air = 0;
		crash = 0;
		move = -1;
		trickKey = 0;
		steer = 0;
		levelEnded = false;
		showPanel(LevelTracker.getLevelStats());
	}

	/** Goes on with the ride that was left, showing the status first. */
	public void restore(String status, boolean expert) {
		this.expert = expert;
		steer = 0;
		// A trick key held when the ride was left will get no release, so its move is ended now.
		if (trickKey != 0) {
			trickKey = 0;
			endMove();
		}
		showPanel(status);
	}

	public void begin() {
		running = true;
	}

	public void pause() {
		running = false;
	}

	public boolean isFinished() {
		return finished;
	}

	private byte[] readProgress() {
		byte[] progress = new byte[4];
		try {
			DataInputStream stream = SaveStorage.openInput("Progress");
			// A missing record makes openInput return null; the exception is swallowed and the
			// progress stays all 0.
			stream.readFully(progress);
			stream.close();
		} catch (Exception e) {
		}
		return progress;
	}

	/** Stores the level the mode has reached, or its first once the mode is through. */
	public void saveProgress() {
		// The other modes' bytes are read first so they are written back unchanged.
		byte[] progress = readProgress();
		progress[mode - 1] = (byte) (finished ? first(mode) : level);
		try {
			DataOutputStream stream = SaveStorage.openOutput("Progress");
			stream.write(progress);
			stream.close();
			SaveStorage.commit();
		} catch (Exception e) {
		}
	}

	/** One ride frame. */
	public void step(int frameTime) {
		if (!running || panel != null || levelEnded) {
			return;
		}
		LevelTracker.advance(frameTime);
		distance += frameTime * (500 + 10 * level) / 1000;
		if (crash > 0) {
			crash -= frameTime;
		} else {
			// 0.6 units a millisecond, 24 in a 40 ms frame, clamped to 0..999; the position is
			// frozen while a crash counts down.
			riderX = Math.max(0, Math.min(999, riderX + steer * frameTime * 3 / 5));
		}
		if (air > 0) {
			air -= frameTime;
			if (air <= 0) {
				air = 0;
				// landing ends the move; a trick still held is a crash
				if (trickKey != 0) {
					crashNow();
				} else {
					endMove();
				}
			}
		}
		int[] course = courses[level];
		// levelEnded is tested again because a crash on an endless stage ends the level inside
		// pass.
		while (!levelEnded && nextObject < course.length && course[nextObject] >> 13 <= distance) {
			pass(nextObject++);
		}
		// Level 1 ends at 5 * 3000 + 2400 = 17400, past its last possible object at 15700.
		if (!levelEnded && distance >= segments(level) * SEGMENT + 2400) {
			finishLevel();
		}
	}

	private void pass(int index) {
		int kind = courses[level][index] & 7;
		int dx = Math.abs((courses[level][index] >> 3 & 1023) - riderX);
		boolean onGround = air == 0 && crash <= 0;
		// Ramps and obstacles act only on a rider who is on the ground and not crashing; a ramp
		// within 90 units starts move 14 with the longer air time.
		if (kind == RAMP && onGround && dx < 90) {
			LevelTracker.setRamp(index);
			startMove(14);
			air = RAMP_TIME;
		} else if (kind == OBSTACLE && onGround && dx < 50) {
			crashNow();
		} else if (kind != RAMP && kind != OBSTACLE && dx < 60) {
			// Pickups, stars and markers within 60 units are collected even in the air, as events
			// 15, 12 and 16.
			collected[index] = true;
			LevelTracker.handleEvent(kind == PICKUP ? 15 : kind == STAR ? 12 : 16);
		}
	}

	private void startMove(int code) {
		endMove();
		move = code;
		LevelTracker.handleEvent(code);
	}

	private void endMove() {
		if (move != -1) {
			LevelTracker.registerCode();
			move = -1;
		}
	}

	private void crashNow() {
		// The open move is dropped without registerCode.
		move = -1;
		trickKey = 0;
		air = 0;
		crash = CRASH_TIME;
		LevelTracker.reset();
		// on an endless stage a crash ends the stage
		if (expert) {
			finishLevel();
		}
	}

	private void finishLevel() {
		trickKey = 0;
		endMove();
		LevelTracker.endLevel();
		levelEnded = true;
		showPanel(LevelTracker.getLevelStats());
	}

	private void showPanel(String text) {
		Vector lines = new Vector();
		Font font = Font.getDefaultFont();
		// Wraps to the width less 16, matching the box that draw paints from x 4 with its text at
		// x 8.
		int room = GameMIDlet.width - 16;
		int start = 0;
		while (start <= text.length()) {
			// Lines are split at the two characters backslash and n, so the next line starts two
			// characters on; text ending in that pair yields a last empty line.
			int end = text.indexOf("\\n", start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			// wrap at the last space that fits
			while (font.stringWidth(line) > room) {
				int cut = line.lastIndexOf(' ');
				// Steps back one space at a time until the prefix fits; if none does, the line
				// stays too wide.
				while (cut > 0 && font.stringWidth(line.substring(0, cut)) > room) {
					cut = line.lastIndexOf(' ', cut - 1);
				}
				if (cut <= 0) {
					break;
				}
				lines.addElement(line.substring(0, cut));
				line = line.substring(cut + 1);
			}
			lines.addElement(line);
			start = end + 2;
		}
		lines.addElement("");
		lines.addElement(StringTable.getString(93));
		panel = lines;
	}

	public void handleKey(int keyCode, int gameAction) {
		boolean fire = keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE;
		if (panel != null) {
			// the results stay up until the next level's goals replace them
			if (fire && levelEnded && level != last(mode)) {
				start(level + 1);
			} else if (fire) {
				// finished becomes true only when the closed panel shows results, which happens
				// only at the mode's last level.
				finished = levelEnded;
				panel = null;
			}
			return;
		}
		if (crash > 0 || levelEnded) {
			return;
		}
		if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM6
				|| gameAction == Canvas.RIGHT) {
			// steerKey lets only the steering key's release stop the rider; events 1 and 2 are
			// left and right.
			steer = keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT ? -1 : 1;
			steerKey = keyCode;
			LevelTracker.handleEvent(steer < 0 ? 1 : 2);
		} else if (air == 0) {
			if (fire) {
				startMove(13);
				air = JUMP_TIME;
			}
		} else if (trickKey == 0) {
			// grabs: keys 1, 2 and 5; spins: keys 7 and 9
			int code = keyCode == Canvas.KEY_NUM1 ? 7 : keyCode == Canvas.KEY_NUM2 ? 8 : fire ? 9
					: keyCode == Canvas.KEY_NUM7 ? 10 : keyCode == Canvas.KEY_NUM9 ? 11 : 0;
			// One trick is held at a time; after its release another may start before landing.
			if (code != 0) {
				trickKey = keyCode;
				startMove(code);
			}
		}
	}

	/** A key released: a trick ends with its key, steering with its key. */
	public void handleKeyRelease(int keyCode, int gameAction) {
		if (keyCode == trickKey) {
			trickKey = 0;
			endMove();
		} else if (keyCode == steerKey) {
			steer = 0;
		}
	}

	// Holds each drawn frame to at least 40 ms, so that the loop, which only yields between
	// frames, measures whole milliseconds a frame on a fast host.
	private void pace() {
		long wait = frameStart + 40 - System.currentTimeMillis();
		try {
			if (wait > 0) {
				Thread.sleep(wait);
			}
		} catch (InterruptedException e) {
		}
		frameStart = System.currentTimeMillis();
	}

	public void tick(int frameTime) {
		scenery += frameTime;
	}

	/** Snow drifting behind the menus. */
	public void drawOverlay(Graphics graphics) {
		pace();
		graphics.setColor(16777215);
		for (int i = 0; i < 12; i++) {
			// Each flake has its own offset and falls at its own speed, wrapping at the screen
			// edges.
			int x = (i * 53 + scenery / 60) % GameMIDlet.width;
			int y = (i * 37 + scenery / (20 + i)) % GameMIDlet.height;
			graphics.fillArc(x, y, 4, 4, 0, 360);
		}
	}

	public void draw(Graphics graphics) {
		int width = GameMIDlet.width;
		int height = GameMIDlet.height;
		int riderY = height - 50;
		pace();
		Font font = Font.getDefaultFont();
		graphics.setClip(0, 0, width, height);
		graphics.setFont(font);
		graphics.setColor(15660799);
		graphics.fillRect(0, 0, width, height);
		int[] course = courses[level];
		for (int i = 0; i < course.length; i++) {
			// Twelve course units per pixel: an object 600 units ahead sits 50 pixels above the
			// rider.
			int y = riderY - ((course[i] >> 13) - distance) / 12;
			// The course is sorted, so once one object is above the top, so are all after it.
			if (y < -20) {
				break;
			}
			if (y < height + 20 && !collected[i]) {
				drawObject(graphics, course[i] & 7, (course[i] >> 3 & 1023) * width / 1000, y);
			}
		}
		int x = riderX * width / 1000;
		int lift = air > 0 ? 8 : 0;
		if (air > 0) {
			graphics.setColor(11579568);
			graphics.fillArc(x - 6, riderY - 3, 12, 6, 0, 360);
		}
		graphics.setColor(crash > 0 ? 13631488 : 2236962);
		if (move == 10 || move == 11) {
			// a spin turns the board across the slope and back
			boolean across = (distance / 60) % 2 == 0;
			graphics.fillRect(across ? x - 8 : x - 2, riderY - lift - (across ? 2 : 8),
					across ? 16 : 4, across ? 4 : 16);
		} else {
			graphics.fillRect(x - 2, riderY - lift - 8, 4, 16);
		}
		graphics.setColor(move >= 7 && move <= 9 ? 16744448 : 3158208);
		graphics.fillArc(x - 4, riderY - lift - 4, 8, 8, 0, 360);
		graphics.setColor(0);
		graphics.drawString(StringTable.format(79, new String[] { ""
				+ LevelTracker.getTotalScore() }), 2, 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("" + LevelTracker.getFlyingCounter(), width - 2, 0, Graphics.TOP
				| Graphics.RIGHT);
		graphics.drawRect(2, font.getHeight(), width - 5, 4);
		graphics.setColor(16744448);
		// A fever length of 65536 fills the inner width of width - 6.
		graphics.fillRect(3, font.getHeight() + 1, LevelTracker.getFeverLength() * (width - 6)
				/ 65536, 3);
		for (int slot = 0; slot < 2; slot++) {
			String message = LevelTracker.getMessage(slot);
			if (message != null) {
				graphics.setColor(slot == 0 ? 1069928 : 13631488);
				graphics.drawString(message, width >> 1, height / 4 + slot * font.getHeight(),
						Graphics.TOP | Graphics.HCENTER);
			}
		}
		// Read once, so the null check and the drawing use the same list.
		Vector lines = panel;
		if (lines != null) {
			graphics.setColor(1069928);
			graphics.fillRect(4, 20, width - 8, lines.size() * font.getHeight() + 8);
			graphics.setColor(16777215);
			for (int i = 0; i < lines.size(); i++) {
				graphics.drawString((String) lines.elementAt(i), 8, 24 + i * font.getHeight(),
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	private static void drawObject(Graphics graphics, int kind, int x, int y) {
		switch (kind) {
		case RAMP:
			graphics.setColor(3170496);
			graphics.fillRect(x - 16, y - 6, 32, 12);
			graphics.setColor(9482495);
			graphics.fillRect(x - 16, y - 6, 32, 4);
			break;
		case PICKUP:
			graphics.setColor(2138144);
			graphics.fillArc(x - 5, y - 5, 10, 10, 0, 360);
			break;
		case STAR:
			graphics.setColor(15777792);
			graphics.fillTriangle(x, y - 6, x - 5, y + 3, x + 5, y + 3);
			graphics.fillTriangle(x, y + 6, x - 5, y - 3, x + 5, y - 3);
			break;
		case MARKER:
			graphics.setColor(13631488);
			graphics.drawLine(x, y - 10, x, y + 4);
			graphics.fillTriangle(x, y - 10, x + 8, y - 7, x, y - 4);
			break;
		// Obstacles, the one kind left, use the default case.
		default:
			graphics.setColor(6697728);
			graphics.fillRect(x - 1, y, 3, 5);
			graphics.setColor(1597463);
			graphics.fillTriangle(x, y - 12, x - 7, y + 2, x + 7, y + 2);
			break;
		}
	}
}
