import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Anything GameMIDlet drives as the current screen: the game itself, the menu and the high-score
 * table. step runs once after each painted frame.
 */
public interface Screen {
	void updateMenu();

	void startLevel();

	void step(int frameTime, int elapsed);

	void paint(Graphics graphics, boolean fullRepaint);

	void onKey(int keyCode, int gameAction);

	void keyPressed(int keyCode, int gameAction);

	void keyReleased(int keyCode, int gameAction);

	void onCommand(Command command);
}
