import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Shared game values and the records. Slots: 2 language, 3 music off, 9 full screen, 6 no ride to
 * continue, 7 continue chosen, 10 mode, 14..23 career flags. The state picks the current Screen:
 * 0 menu, 1 game, 2 high scores, 3 keep, 4 exit.
 */
public class SaveStorage {
	public static int selection;
	public static boolean redraw;
	private static int state;
	private static int[] values = new int[24];
	private static String outputName;
	private static ByteArrayOutputStream output;

	public static int getValue(int slot) {
		return values[slot];
	}

	public static void setValue(int slot, int value) {
		values[slot] = value;
	}

	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
	}

	/** A stream over the named record, or null when there is none. */
	public static DataInputStream openInput(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	/** A stream whose bytes commit() stores under the name. */
	public static DataOutputStream openOutput(String name) {
		outputName = name;
		output = new ByteArrayOutputStream();
		return new DataOutputStream(output);
	}

	public static void commit() {
		if (output == null) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore(outputName, true);
			byte[] data = output.toByteArray();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		output = null;
	}
}
