/**
 * Applies a change of the option (slot 9): asks for a full repaint of the screen.
 */
public class OptionSwitch {
	public static void apply(boolean redraw) {
		SaveStorage.redraw = redraw;
	}
}
