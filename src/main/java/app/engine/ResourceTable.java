/*
 * Loads a resource file into byte records split on the separator byte 101, then serves each record
 * by index as raw bytes or as a String. The constructor does all the loading, and parse fills the
 * preallocated records array. Read and parse failures are swallowed, leaving whatever records were
 * already stored.
 */
package app.engine;

import java.io.IOException;
import java.io.InputStream;

public class ResourceTable {
    public byte[][] records;

    public ResourceTable(String s, boolean large) {
        InputStream is = getClass().getResourceAsStream(s);
        try {
            byte[] buffer = new byte[1500];
            // A single read of at most 1500 bytes; buffer bytes it does not fill stay zero.
            is.read(buffer, 0, buffer.length);
            is.close();
            if (!large) {
                records = new byte[18][];
            } else {
                records = new byte[88][];
            }
            try {
                // Running past the 18 or 88 slots, or a separator as the last buffer byte, throws
                // here; records stored earlier stay in place.
                parse(buffer);
            } catch (RuntimeException e) {}
        } catch (IOException e) {}
    }

    // Records are separated by the byte 101; two separators in a row end the table.
    public final void parse(byte[] data) {
        int recordIndex = 0;
        int size = 0;
        int start = 0;
        int pos = 0;
        do {
            if (data[pos] == 101) {
                size = pos - start;
                byte[] record = new byte[size];
                for (int i = 0; i < record.length; i++) {
                    record[i] = data[start + i];
                }
                // Example: bytes 7 8 101 9 101 101 give records {7,8} and {9}.
                records[recordIndex] = record;
                recordIndex++;
                pos++;
                start = pos;
                if (data[pos] == 101) {
                    pos = data.length;
                }
            } else {
                pos++;
            }
        } while (pos < data.length);
    }

    public final byte[] getBytes(short index) {
        byte[] result = {0, 0, 0};
        try {
            // An in-range slot that parse never filled returns null rather than the three-byte
            // default.
            result = records[index];
        } catch (RuntimeException e) {}
        return result;
    }

    public final String getString(short index) {
        try {
            return new String(records[index]);
        } catch (RuntimeException e) {
            return "ERROR";
        }
    }
}
