import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The list on screen: an optional title and the items in a box, with the item at
 * SaveStorage.selection marked and kept in view. Visible from create to clear.
 */
public class MenuView {
	public static boolean visible;
	private static String title;
	private static String[] items;
	private static int left;
	private static int top;
	private static int width;
	private static int height;
	private static int firstShown;

	public static void create(int count, Object icons, int titleId, int style, int x, int y,
			int w, int h, Object extra) {
		items = new String[count];
		title = titleId == -1 ? null : StringTable.getString(titleId);
		left = x;
		top = y;
		width = w;
		height = h;
		firstShown = 0;
		visible = true;
		// a new list asks for the whole screen to be painted again
		SaveStorage.redraw = true;
	}

	public static void addItem(int index, Object icon, String text, int style) {
		items[index] = text;
	}

	public static void clear() {
		visible = false;
		items = null;
	}

	/** Scrolls so that the selected item is in view. */
	public static void move(int delta) {
		if (!visible) {
			return;
		}
		int rowHeight = Font.getDefaultFont().getHeight() + 4;
		int rows = (height - 4) / rowHeight - (title == null ? 0 : 1);
		if (SaveStorage.selection < firstShown) {
			firstShown = SaveStorage.selection;
		} else if (SaveStorage.selection >= firstShown + rows) {
			firstShown = SaveStorage.selection - rows + 1;
		}
	}

	public static void paint(Graphics graphics) {
		if (!visible) {
			return;
		}
		Font font = Font.getDefaultFont();
		int rowHeight = font.getHeight() + 4;
		graphics.setClip(left, top, width, height);
		graphics.setFont(font);
		graphics.setColor(1069928);
		graphics.fillRect(left, top, width, height);
		int y = top + 2;
		int center = left + (width >> 1);
		if (title != null) {
			graphics.setColor(16777215);
			graphics.drawString(title, center, y + 2, Graphics.TOP | Graphics.HCENTER);
			y += rowHeight;
		}
		for (int i = firstShown; i < items.length && y + rowHeight <= top + height; i++) {
			graphics.setColor(16777215);
			if (i == SaveStorage.selection) {
				graphics.fillRect(left + 2, y, width - 4, rowHeight);
				graphics.setColor(1069928);
			}
			graphics.drawString(items[i], center, y + 2, Graphics.TOP | Graphics.HCENTER);
			y += rowHeight;
		}
	}
}
