/*
 * Persists settings and progress in one record store whose handle is a shared static: each read or
 * write opens it, touches one record by id, and closes it again, so no handle stays open between
 * calls. When the store holds fewer than 11 records, construction adds the eleven records that the
 * ids below rely on, and the flag, integer and eight-byte accessors expect that layout. Most
 * public methods swallow store errors and fall back to false, 0 or a default array, while
 * saveProgress and loadProgress pass them to the caller.
 */
package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaveStore {

    /**
     * Slices of these arrays seed the records: FLAG_ON at offset 0 gives the byte 1, and at offset
     * 1 gives the byte 0.
     */
    private static final byte[] SEQUENCE = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private static final byte[] FLAG_ON = new byte[]{1, 0};
    private static final byte[] ZERO_RECORD = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static RecordStore store = null;
    public static boolean musicOn = false;
    public static boolean sfxOn = false;

    public SaveStore() {
        try {
            initStore();
        } catch (RecordStoreException exception) {
        }
    }

    private static void initStore() throws RecordStoreException {
        if (store == null) {
            openStore();
        }
        try {
            // In a new store record ids start at 1, so this seeds ids 1 to 11: ids 1 and 2 hold 0,
            // id 3 holds 1, id 4 holds the bytes 0, 1, 2, ids 5 and 6 hold one zero byte that
            // saveInt then replaces with the text "0", and ids 7 to 11 hold eight zero bytes.
            if (store.getNumRecords() < 11) {
                store.addRecord(FLAG_ON, 1, 1);
                store.addRecord(FLAG_ON, 1, 1);
                store.addRecord(FLAG_ON, 0, 1);
                store.addRecord(SEQUENCE, 0, 3);
                store.addRecord(SEQUENCE, 0, 1);
                store.addRecord(SEQUENCE, 0, 1);
                for (int i = 0; i < 5; i++) {
                    store.addRecord(ZERO_RECORD, 0, 8);
                }
                resetRecords();
                saveInt(6, 0);
                saveInt(5, 0);
            }
            closeStore();
            store = null;
        } catch (RecordStoreNotOpenException exception) {
            exception.printStackTrace();
        } catch (RecordStoreFullException exception) {
            exception.printStackTrace();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
    }

    private static void openStore() throws RecordStoreException {
        if (store == null) {
            store = RecordStore.openRecordStore("registro999y", true);
        }
    }

    private static void closeStore() throws RecordStoreException {
        if (store != null) {
            store.closeRecordStore();
            store = null;
        }
    }

    public static boolean isFlagSet(int id) {
        try {
            return readFlag(id);
        } catch (Exception exception) {
            return false;
        }
    }

    public static void setFlag(int id, boolean value) {
        try {
            writeFlag(id, value);
            // Ids 3 and 2 are also mirrored into musicOn and sfxOn, which change only after the
            // write succeeds.
            if (id == 3) {
                musicOn = value;
            } else if (id == 2) {
                sfxOn = value;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Stores the value as decimal text, so 42 becomes the two bytes '4' and '2', which loadInt
     * parses back.
     */
    public static void saveInt(int id, int value) {
        try {
            writeRecord(id, intToBytes(value));
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
    }

    public static int loadInt(int id) {
        int result = 0;
        try {
            result = bytesToInt(readRecordBytes(id));
        } catch (RecordStoreException exception) {
        }
        return result;
    }

    // stores a single byte: 1 when set, 0 when cleared
    private static void writeFlag(int id, boolean value) throws RecordStoreException {
        openStore();
        if (value) {
            store.setRecord(id, FLAG_ON, 0, 1);
        } else {
            store.setRecord(id, FLAG_ON, 1, 1);
        }
        closeStore();
    }

    private static void writeRecord(int id, byte[] data) throws RecordStoreException {
        openStore();
        store.setRecord(id, data, 0, data.length);
        closeStore();
    }

    private static boolean readFlag(int id) throws RecordStoreException {
        openStore();
        boolean result = false;
        byte[] record = store.getRecord(id);
        // Only a one-byte record equal to 1 counts as set; a missing or longer record reads as
        // false.
        if (record != null && record.length == 1) {
            result = record[0] == FLAG_ON[0];
        }
        closeStore();
        return result;
    }

    private static byte[] readRecordBytes(int id) throws RecordStoreException {
        openStore();
        byte[] data = new byte[]{0, 0, 0};
        byte[] record = store.getRecord(id);
        if (record != null && record.length >= 1) {
            data = record;
        }
        closeStore();
        return data;
    }

    private static byte[] intToBytes(int value) {
        return Integer.toString(value).getBytes();
    }

    private static int bytesToInt(byte[] data) {
        return Integer.parseInt(new String(data));
    }

    public static void saveProgress(byte[] data) throws RecordStoreException {
        openStore();
        // Progress lives in record 4, the record seeded with three bytes.
        store.setRecord(4, data, 0, data.length);
        closeStore();
    }

    public static byte[] loadProgress() throws RecordStoreException {
        openStore();
        byte[] record = store.getRecord(4);
        closeStore();
        return record;
    }

    public static void addToRecord(int id, byte[] delta) {
        try {
            byte[] current = readRecord(id);
            // Adds to each of the first eight bytes in place; both arrays need at least eight
            // bytes, and each sum wraps as a byte, so 127 plus 1 stores -128.
            for (byte i = 0; i < 8; i++) {
                current[i] += delta[i];
            }
            replaceRecord(id, current);
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
    }

    private static void replaceRecord(int id, byte[] data) throws RecordStoreException {
        openStore();
        store.setRecord(id, data, 0, data.length);
        closeStore();
    }

    public static byte[] readRecord(int id) {
        // This stays eight zero bytes when the read fails.
        byte[] data = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        try {
            data = fetchRecord(id);
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
        return data;
    }

    private static byte[] fetchRecord(int id) throws RecordStoreException {
        openStore();
        byte[] record = store.getRecord(id);
        closeStore();
        return record;
    }

    public static void resetRecords() throws RecordStoreException {
        try {
            // Zeroes the eight-byte records 7 to 11; errors are printed, not passed on.
            for (int i = 0; i < 5; i++) {
                replaceRecord(7 + i, ZERO_RECORD);
            }
        } catch (RecordStoreNotOpenException exception) {
            exception.printStackTrace();
        } catch (RecordStoreFullException exception) {
            exception.printStackTrace();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
    }
}
