import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The game's save file: one record of the phone's record store, read and written in the same
 * order by RopeJumpCanvas.loadRecords and saveRecords.
 */
public final class RecordStore {

	String name;
	javax.microedition.rms.RecordStore store;
	DataInputStream in;
	ByteArrayOutputStream bytes;
	DataOutputStream out;

	public RecordStore(final String name) {
		this.name = name;
	}

	/**
	 * Opens the store and answers how many records it holds, ready to read the first.
	 */
	final int count() {
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0) {
				in = new DataInputStream(new ByteArrayInputStream(store.enumerateRecords(null, null, false).nextRecord()));
			}
			return store.getNumRecords();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	final byte readByte() {
		try {
			return in.readByte();
		} catch (Exception e) {
			return 0;
		}
	}

	final int readInt() {
		try {
			return in.readInt();
		} catch (Exception e) {
			return 0;
		}
	}

	final String readString(final int length) {
		final StringBuffer text = new StringBuffer();
		try {
			for (int i = 0; i < length; i++) {
				text.append(in.readChar());
			}
		} catch (Exception e) {
		}
		return text.toString();
	}

	/**
	 * Starts a write; close stores what was written as the store's one record.
	 */
	final void begin() {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	final void writeByte(final byte value) {
		try {
			out.writeByte(value);
		} catch (Exception e) {
		}
	}

	final void writeInt(final int value) {
		try {
			out.writeInt(value);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the text padded with spaces or cut to length chars.
	 */
	final void writeString(final String text, final int length) {
		try {
			for (int i = 0; i < length; i++) {
				out.writeChar(i < text.length() ? text.charAt(i) : ' ');
			}
		} catch (Exception e) {
		}
	}

	final void close() {
		try {
			if (out != null) {
				final byte[] data = bytes.toByteArray();
				store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
				}
			}
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		store = null;
		in = null;
		bytes = null;
		out = null;
	}
}
