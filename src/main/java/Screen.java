import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Anything GameMIDlet drives as the current screen: the game itself, the menu and the high-score
 * table. pointerPressed is the per-frame step that follows each painted frame.
 */
public interface Screen {
	void updateMenu();

	void startLevel();

	void pointerPressed(int frameTime, int elapsed);

	void paint(Graphics graphics, boolean fullRepaint);

	void onKey(int keyCode, int gameAction);

	void keyPressed(int keyCode, int gameAction);

	void keyReleased(int keyCode, int gameAction);

	void onCommand(Command command);
}
