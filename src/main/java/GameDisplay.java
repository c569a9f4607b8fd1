import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * The canvas as GameMIDlet sees it. setFullScreen(true) is full-screen mode, where the canvas
 * draws its commands itself and turns the soft keys into them.
 */
public interface GameDisplay {
	void attach(GameMIDlet midlet);

	void setActive(boolean active);

	void setFullScreen(boolean fullScreen);

	void addCommand(Command command, Image image);

	void removeCommand(Command command);

	int getGameAction(int keyCode);
}
