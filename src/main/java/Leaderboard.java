/*
 * Keeps up to eight ranked entries per high-score table, one table per row of the MIDlet's level
 * map, with one int per column and column 0 deciding the rank. init reads every table from the
 * record, and submitScore inserts an entry and rewrites the whole record in the same order. paint
 * lists the tables with each value right-aligned at its column's x. As a screen it only waits for
 * Back, fire, 5 or key -8 and then hands control to the menu.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The high-score tables: one per row of the MIDlet's level map, each row giving the x of its
 * columns. A table keeps up to 8 entries, best first, in the "HighScores" record. As a Screen it
 * shows the tables; Back returns to the menu.
 */
public class Leaderboard implements Screen {
	private static final int SIZE = 8;
	private GameMIDlet midlet;
	private KeyHandler menu;
	private GameDisplay canvas;
	private int[][] columns;
	private int[][][] entries;
	private int[] counts;
	private Command backCommand;
	private boolean back;

	public void init(GameMIDlet midlet, KeyHandler menu, GameDisplay canvas) {
		this.midlet = midlet;
		this.menu = menu;
		this.canvas = canvas;
		columns = midlet.getLevelMap();
		entries = new int[columns.length][SIZE][];
		counts = new int[columns.length];
		DataInputStream stream = SaveStorage.openInput("HighScores");
		try {
			// A missing record gives a null stream and all tables stay empty; a read failure keeps
			// the tables read before it.
			for (int table = 0; stream != null && table < columns.length; table++) {
				counts[table] = stream.readInt();
				for (int entry = 0; entry < counts[table]; entry++) {
					entries[table][entry] = new int[columns[table].length];
					for (int column = 0; column < columns[table].length; column++) {
						entries[table][entry][column] = stream.readInt();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void release() {
		midlet = null;
		menu = null;
		canvas = null;
		entries = null;
	}

	/**
	 * Puts the entry in its place, below the entries of the same value, and stores the table.
	 * Returns the placing 1..8, or 9 when the entry did not make the table.
	 */
	public int submitScore(int table, int[] values, Object extra) {
		int place = counts[table];
		// Moves up only past smaller values, so ties keep the older entry first. Example: with
		// 900, 500, 500 a new 500 takes place 3 and returns 4, while a new 600 takes place 1 and
		// returns 2.
		while (place > 0 && entries[table][place - 1][0] < values[0]) {
			place--;
		}
		if (place >= SIZE) {
			return 9;
		}
		// On a full table the shift overwrites the eighth entry, dropping it, and the count stays
		// 8.
		int last = Math.min(counts[table], SIZE - 1);
		for (int entry = last; entry > place; entry--) {
			entries[table][entry] = entries[table][entry - 1];
		}
		entries[table][place] = values;
		counts[table] = last + 1;
		try {
			// Rewrites every table in init's read order; values needs one int per column of its
			// table.
			DataOutputStream stream = SaveStorage.openOutput("HighScores");
			for (int t = 0; t < columns.length; t++) {
				stream.writeInt(counts[t]);
				for (int entry = 0; entry < counts[t]; entry++) {
					for (int column = 0; column < columns[t].length; column++) {
						stream.writeInt(entries[t][entry][column]);
					}
				}
			}
			stream.close();
			SaveStorage.commit();
		} catch (Exception e) {
		}
		return place + 1;
	}

	public void startLevel() {
		back = false;
		if (backCommand == null) {
			backCommand = new Command(StringTable.getString(95), Command.BACK, 1);
		}
		canvas.addCommand(backCommand, null);
	}

	public void updateMenu() {
		if (back) {
			back = false;
			canvas.removeCommand(backCommand);
			// setMode(0) switches the state back to the menu.
			menu.setMode(0);
		}
	}

	public void paint(Graphics graphics, boolean fullRepaint) {
		Font font = Font.getDefaultFont();
		int rowHeight = font.getHeight() + 2;
		graphics.setClip(0, 0, GameMIDlet.width, GameMIDlet.height);
		graphics.setFont(font);
		graphics.setColor(1069928);
		// Sized as nine rows per table plus 8 pixels, whatever the tables hold.
		graphics.fillRect(4, 4, GameMIDlet.width - 8, (SIZE + 1) * rowHeight * columns.length
				+ 8);
		graphics.setColor(16777215);
		graphics.drawString(StringTable.getString(128), GameMIDlet.width >> 1, 6,
				Graphics.TOP | Graphics.HCENTER);
		int y = 6 + rowHeight;
		for (int table = 0; table < columns.length; table++) {
			for (int entry = 0; entry < counts[table]; entry++) {
				graphics.drawString((entry + 1) + ".", 10, y, Graphics.TOP | Graphics.LEFT);
				for (int column = 0; column < columns[table].length; column++) {
					graphics.drawString(midlet.formatValue(table, column,
							entries[table][entry][column]), columns[table][column], y,
							Graphics.TOP | Graphics.RIGHT);
				}
				y += rowHeight;
			}
			y += rowHeight;
		}
	}

	public void onKey(int keyCode, int gameAction) {
		if (keyCode == -8 || keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
			back = true;
		}
	}

	public void onCommand(Command command) {
		back = true;
	}

	public void step(int frameTime, int elapsed) {
	}

	public void keyPressed(int keyCode, int gameAction) {
	}

	public void keyReleased(int keyCode, int gameAction) {
	}
}
