/*
 * Loads a resource file into a buffer of up to 1500 bytes and splits it into byte records
 * separated by the byte 'e', stopping at a doubled 'e'. The constructor reads the stream, sizes
 * the record array at 18 or 88 slots from the large flag, and calls splitRecords. getBytes and
 * getText then look records up by number.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceTable {

    public byte[][] records;

    public ResourceTable(String fileName, boolean large) {

        InputStream is = getClass().getResourceAsStream(fileName);

        try {
            byte[] dataHolder = new byte[1500];

            DataInputStream dis = new DataInputStream(is);
            int read = 0, total = 0;
            // read may return fewer bytes than asked for, so the loop keeps filling from total
            // until the stream ends or the buffer is full.
            do {
                read = dis.read(dataHolder, total, dataHolder.length - total);
                total += read;
            } while (read != -1 && total < dataHolder.length);

            dis.close();

            if (!large) {
                records = new byte[18][];
            } else {
                records = new byte[88][];
            }
            // A RuntimeException during splitting is printed and swallowed, which leaves records
            // filled up to that point and the later slots null.
            try {
                splitRecords(dataHolder);
            } catch (RuntimeException runtimeException) {
                System.out.println("error en obtenerdatos");
            }

        } catch (IOException e) {
        }
    }

    /**
     * Trace for the bytes abeCDee: the e at index 2 yields record ab and sets start to 3, the e at
     * index 5 yields CD, and the e at index 6 stops the scan.
     */
    public final void splitRecords(byte[] dataHolder) {
        int start = 0, finish = 0, dataGot = 0;


        for (int k = finish; k < dataHolder.length; k++) {
            if (dataHolder[k] == 'e') {



                finish = k - start;
                byte[] temp = new byte[finish];

                for (int h = 0; h < temp.length; h++) {

                    temp[h] = dataHolder[h + start];

                }
                records[dataGot] = temp;
                dataGot++;
                start = k + 1;
                // A second 'e' right after a delimiter ends the table.
                if (dataHolder[k + 1] == 'e') {
                    k = dataHolder.length;
                }
            }
        }
    }

    /**
     * An offset outside the array leaves the three-zero default as the result, while a slot that
     * was never filled returns null.
     */
    public final byte[] getBytes(short offset) {
        byte[] result = {0, 0, 0};
        try {
            result = records[offset];
        } catch (RuntimeException runtimeException) {
            System.out.println("error con bytes " + offset);
        }

        return result;
    }

    public final String getText(short offset) {
        try {
            return new String(records[offset]);
        } catch (RuntimeException runtimeException) {
            System.out.println("error con texto " + offset);
            return "ERROR";
        }
    }
}
