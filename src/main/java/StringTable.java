/*
 * Loads the game's language list, texts, images and music from the jar's resources into static
 * state. init must run first: it reads the language list into parallel code and name arrays, picks
 * the stored language or else the first one, and loads that language's texts into a table keyed by
 * number. getString and format then read that table. Every read goes through readAll and
 * readLines, which swallow errors and return whatever was read, so a missing resource yields no
 * bytes or no lines instead of an exception.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Texts, images and music of the game, read from the jar. /lang/languages.txt lists the
 * languages, one code=name a line; /lang/code.txt holds that language's texts, one id=text a
 * line. Images are /img/id.png and music /snd/id.mid.
 */
public class StringTable {
	/**
	 * codes[i] and names[i] describe the same language, in the order of the list file.
	 */
	private static String[] codes;
	private static String[] names;
	/**
	 * Maps Integer text ids to texts of the selected language; null after release until a language
	 * is selected again.
	 */
	private static Hashtable strings;
	private static int lastLanguage;

	public static void init() {
		String[] lines = readLines("/lang/languages.txt");
		codes = new String[lines.length];
		names = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			int split = lines[i].indexOf('=');
			codes[i] = lines[i].substring(0, split);
			names[i] = lines[i].substring(split + 1);
		}
		// slot 2 holds the stored language; an index outside the list counts as none
		lastLanguage = SaveStorage.getValue(2) < codes.length ? SaveStorage.getValue(2) : -1;
		// With no stored language, -1 stays in lastLanguage for getLastLanguage while the first
		// listed language is loaded.
		selectLanguage(lastLanguage == -1 ? 0 : lastLanguage);
	}

	public static void release() {
		strings = null;
	}

	public static String[] getLanguageNames() {
		return names;
	}

	public static int getLastLanguage() {
		return lastLanguage;
	}

	public static void selectLanguage(int index) {
		String[] lines = readLines("/lang/" + codes[index] + ".txt");
		// A fresh table replaces the old one, so no text of the previous language lingers under an
		// id the new file lacks.
		strings = new Hashtable();
		for (int i = 0; i < lines.length; i++) {
			int split = lines[i].indexOf('=');
			// The part before the first '=' must parse as an int; everything after it, including
			// further '=' signs, is the text.
			strings.put(new Integer(Integer.parseInt(lines[i].substring(0, split))), lines[i]
					.substring(split + 1));
		}
	}

	public static String getString(int id) {
		// An id the language file does not define gives null.
		return (String) strings.get(new Integer(id));
	}

	/** The text with {0}, {1} ... replaced by the arguments in order. */
	public static String format(int id, String[] args) {
		String text = getString(id);
		for (int i = 0; i < args.length; i++) {
			String key = "{" + i + "}";
			int at = text.indexOf(key);
			// Only the first occurrence of each placeholder is replaced, and a placeholder absent
			// from the text is skipped: with args {"9"}, "Level {0}" becomes "Level 9".
			if (at >= 0) {
				text = text.substring(0, at) + args[i] + text.substring(at + key.length());
			}
		}
		return text;
	}

	public static Image loadImage(int id) {
		try {
			return Image.createImage("/img/" + id + ".png");
		} catch (Exception e) {
			// A missing or unreadable image gives null instead of an exception.
			return null;
		}
	}

	public static byte[] loadMidiData(int id) {
		return readAll("/snd/" + id + ".mid");
	}

	private static String[] readLines(String path) {
		Vector lines = new Vector();
		try {
			String text = new String(readAll(path), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				// Trimming also drops the '\r' of CRLF line ends, and blank lines are skipped.
				String line = text.substring(start, end).trim();
				if (line.length() > 0) {
					lines.addElement(line);
				}
				start = end + 1;
			}
		} catch (Exception e) {
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static byte[] readAll(String path) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			// getResourceAsStream gives null for a missing resource; the exception that follows is
			// swallowed, so an empty array comes back.
			InputStream in = StringTable.class.getResourceAsStream(path);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				data.write(buffer, 0, count);
			}
			in.close();
		} catch (Exception e) {
		}
		return data.toByteArray();
	}
}
