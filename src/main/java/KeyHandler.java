import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The menu. Its main page offers Continue (while a ride was left), Play, High scores, Sound, Full
 * screen and Exit; Play opens the page of the four modes. Keys only move and mark a choice;
 * updateMenu carries the choice out, as the state may only change there.
 */
public class KeyHandler implements Screen {
	private GameDisplay canvas;
	private int mode;
	private boolean built;
	private boolean modesPage;
	private boolean chosen;
	private boolean back;
	private int[] items;
	private Command selectCommand;
	private Command backCommand;

	public KeyHandler(GameDisplay canvas) {
		this.canvas = canvas;
	}

	public int getMode() {
		return mode;
	}

	/** Brings the menu back. */
	public void setMode(int mode) {
		this.mode = mode;
		SaveStorage.setState(0);
	}

	public void startLevel() {
		modesPage = false;
		SaveStorage.selection = 0;
		build();
	}

	private void build() {
		removeCommands();
		if (modesPage) {
			// tutorial, career, final, endless: modes 1 to 4
			items = new int[] { 132, 133, 134, 135 };
		} else {
			int[] page = { 126, 127, 128, SaveStorage.getValue(3) == 0 ? 105 : 103,
					SaveStorage.getValue(9) == 0 ? 130 : 129, 131 };
			// Continue is offered only while slot 6 says a ride was left unfinished
			int first = SaveStorage.getValue(6) == 0 ? 0 : 1;
			items = new int[page.length - first];
			System.arraycopy(page, first, items, 0, items.length);
		}
		int rowHeight = Font.getDefaultFont().getHeight() + 4;
		int boxHeight = (items.length + (modesPage ? 1 : 0)) * rowHeight + 4;
		MenuView.create(items.length, null, modesPage ? 127 : -1, 1, 10,
				(GameMIDlet.height - boxHeight) >> 1, GameMIDlet.width - 20, boxHeight, null);
		for (int i = 0; i < items.length; i++) {
			MenuView.addItem(i, null, StringTable.getString(items[i]), 0);
		}
		if (SaveStorage.selection >= items.length) {
			SaveStorage.selection = items.length - 1;
		}
		MenuView.move(0);
		selectCommand = new Command(StringTable.getString(112), Command.OK, 1);
		canvas.addCommand(selectCommand, null);
		if (modesPage) {
			backCommand = new Command(StringTable.getString(95), Command.BACK, 1);
			canvas.addCommand(backCommand, null);
		}
		built = true;
	}

	private void removeCommands() {
		if (selectCommand != null) {
			canvas.removeCommand(selectCommand);
			selectCommand = null;
		}
		if (backCommand != null) {
			canvas.removeCommand(backCommand);
			backCommand = null;
		}
	}

	private void leave(int state, boolean clearList) {
		removeCommands();
		built = false;
		if (clearList) {
			MenuView.clear();
		}
		SaveStorage.setState(state);
	}

	public void updateMenu() {
		if (!built) {
			build();
		}
		if (back) {
			back = false;
			// back on the modes page shows the main page again, as on entering the menu
			if (modesPage) {
				startLevel();
			}
		}
		if (!chosen) {
			return;
		}
		chosen = false;
		int item = items[SaveStorage.selection];
		switch (item) {
		case 126:
			// the list stays showing, so the game's startLevel restores the ride
			SaveStorage.setValue(7, 1);
			leave(1, false);
			break;
		case 127:
			modesPage = true;
			SaveStorage.selection = 0;
			build();
			break;
		case 128:
			leave(2, true);
			break;
		case 103:
		case 105:
			SaveStorage.setValue(3, 1 - SaveStorage.getValue(3));
			build();
			break;
		case 129:
		case 130:
			SaveStorage.setValue(9, 1 - SaveStorage.getValue(9));
			build();
			break;
		case 131:
			leave(4, true);
			break;
		default:
			SaveStorage.setValue(10, item - 131);
			SaveStorage.setValue(7, 0);
			leave(1, true);
			break;
		}
	}

	public void onKey(int keyCode, int gameAction) {
		// a hidden or resized canvas rebuilds the list on the next update
		if (keyCode == -32 || keyCode == -33) {
			built = false;
			return;
		}
		boolean next;
		boolean previous;
		if (GameMIDlet.commandBarShown) {
			next = keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN;
			previous = keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP;
		} else {
			next = keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT
					|| gameAction == Canvas.GAME_B;
			previous = keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT
					|| gameAction == Canvas.GAME_A;
		}
		if (next && SaveStorage.selection < items.length - 1) {
			SaveStorage.selection++;
			MenuView.move(1);
		} else if (previous && SaveStorage.selection > 0) {
			SaveStorage.selection--;
			MenuView.move(-1);
		} else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
			chosen = true;
		}
	}

	public void onCommand(Command command) {
		if (command.getCommandType() == Command.BACK) {
			back = true;
		} else {
			chosen = true;
		}
	}

	public void paint(Graphics graphics, boolean fullRepaint) {
		MenuView.paint(graphics);
	}

	public void step(int frameTime, int elapsed) {
	}

	public void keyPressed(int keyCode, int gameAction) {
	}

	public void keyReleased(int keyCode, int gameAction) {
	}
}
