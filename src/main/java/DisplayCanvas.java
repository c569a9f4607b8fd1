/*
 * Passes the canvas's paint, key, command, hide and resize callbacks on to the game MIDlet,
 * handling its own part first. Commands added with an image are kept in two parallel vectors. In
 * full-screen mode paint uses them to draw the newest OK command bottom-left and the newest BACK
 * command bottom-right over the MIDlet's picture. keyPressed maps the left and right soft keys to
 * those same two commands. attach must come before the first paint or key event, as each callback
 * uses the MIDlet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas. It forwards paint, keys, commands and notifications to the MIDlet. In
 * full-screen mode it draws its OK and BACK commands over the bottom corners, and the left and
 * right soft keys choose them.
 */
public class DisplayCanvas extends Canvas implements GameDisplay, CommandListener {
	private GameMIDlet midlet;
	private boolean fullScreen;
	/**
	 * Same index as images: every add and remove touches both vectors.
	 */
	private Vector commands = new Vector();
	private Vector images = new Vector();

	public DisplayCanvas() {
		setCommandListener(this);
	}

	public void attach(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	public void setActive(boolean active) {
		if (active) {
			Display.getDisplay(midlet).setCurrent(this);
		}
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		setFullScreenMode(fullScreen);
	}

	public void addCommand(Command command, Image image) {
		commands.addElement(command);
		images.addElement(image);
		addCommand(command);
	}

	public void removeCommand(Command command) {
		int index = commands.indexOf(command);
		if (index >= 0) {
			commands.removeElementAt(index);
			images.removeElementAt(index);
		}
		super.removeCommand(command);
	}

	// index of the newest command of the given type, or -1
	private int find(int type) {
		for (int i = commands.size() - 1; i >= 0; i--) {
			if (((Command) commands.elementAt(i)).getCommandType() == type) {
				return i;
			}
		}
		return -1;
	}

	protected void paint(Graphics graphics) {
		midlet.paint(graphics);
		if (fullScreen) {
			drawCommand(graphics, find(Command.OK), 0, Graphics.BOTTOM | Graphics.LEFT);
			drawCommand(graphics, find(Command.BACK), getWidth(), Graphics.BOTTOM
					| Graphics.RIGHT);
		}
	}

	private void drawCommand(Graphics graphics, int index, int x, int anchor) {
		if (index < 0) {
			return;
		}
		// Resets any narrower clip left by the MIDlet's paint so the corners can be drawn.
		graphics.setClip(0, 0, getWidth(), getHeight());
		Image image = (Image) images.elementAt(index);
		if (image != null) {
			graphics.drawImage(image, x, getHeight(), anchor);
			return;
		}
		String label = ((Command) commands.elementAt(index)).getLabel();
		// Two pixels of padding each side: a 30-pixel label on a 176-wide screen gets a box from
		// 142 to 176, with its text ending at 174.
		int labelWidth = graphics.getFont().stringWidth(label) + 4;
		int labelHeight = graphics.getFont().getHeight();
		graphics.setColor(16777215);
		graphics.fillRect(x == 0 ? 0 : x - labelWidth, getHeight() - labelHeight, labelWidth,
				labelHeight);
		graphics.setColor(0);
		graphics.drawString(label, x == 0 ? 2 : x - 2, getHeight(), anchor);
	}

	public void commandAction(Command command, Displayable displayable) {
		midlet.handleCommand(command);
	}

	protected void keyPressed(int keyCode) {
		// Runs whether or not full screen is on; with no matching command the left key does
		// nothing and the right key becomes a back action.
		if (keyCode == -6 || keyCode == -7) {
			int index = find(keyCode == -6 ? Command.OK : Command.BACK);
			if (index >= 0) {
				midlet.handleCommand((Command) commands.elementAt(index));
			} else if (keyCode == -7) {
				midlet.onBack(Command.BACK);
			}
		} else {
			midlet.handleKey(keyCode);
		}
	}

	protected void keyRepeated(int keyCode) {
		midlet.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		midlet.keyReleased(keyCode);
	}

	protected void hideNotify() {
		// -32 and -33 are not device key codes; KeyHandler.onKey reads either one as a cue to
		// rebuild its list.
		midlet.handleKey(-32);
	}

	protected void sizeChanged(int width, int height) {
		// The static size is set before the MIDlet is told, so whatever rebuilds on -33 already
		// sees the new size.
		GameMIDlet.width = width;
		GameMIDlet.height = height;
		// the MIDlet's constructor switches the mode before it attaches itself
		if (midlet != null) {
			midlet.handleKey(-33);
		}
	}
}
