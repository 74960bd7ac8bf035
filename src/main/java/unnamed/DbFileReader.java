/*
 * Reads a binary record file into memory and decodes it into DBRecordItem objects, each holding an
 * id and named int, string, byte-array or double fields. Both methods read the same layout: an int
 * at offset 4 gates decoding, records start at offset 8, and each record is a length, an id and
 * typed fields until that length is used up. They differ only in error handling. loadRecordItems
 * first checks that the file exists and turns any exception into null, while readRecordItems
 * catches only IOException.
 */
package unnamed;

import com.autonavi.common.utils.Convert;
import com.autonavi.common.utils.DBRecordItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// db parser
public final class DbFileReader {

    /**
     * Returns null for an empty file or a read failure. Returns an empty list when the int at
     * offset 4 is zero or negative, and otherwise one item per record in file order.
     */
    static List<DBRecordItem> readRecordItems(File file) {

        List<DBRecordItem> records = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(file);
            byte[] buffer = new byte[256];

            // Copies the whole file through a 256-byte buffer; read returns -1 at end of stream,
            // which ends the loop.
            while (true) {
                int readCount = stream.read(buffer);

                if (readCount >= 0) {
                    outputStream.write(buffer, 0, readCount);
                    continue;
                }

                break;
            }

            byte[] content = outputStream.toByteArray();

            int length = content.length;

            if (length == 0) {

                try {
                    stream.close();
                    outputStream.close();
                } catch (IOException e) {
                }

                return records;
            }

            // first header int is read but not used
            Convert.getInt(content, 0);

            // Records are decoded only when this int is positive; otherwise the returned list
            // stays empty.
            int i = Convert.getInt(content, 8 - 4);

            records = new ArrayList<DBRecordItem>();

            Convert.ConvertStringBean stringBean = new Convert.ConvertStringBean();

            if (i > 0) {
                int j = 4 * 2;
                while (j < length) {
                    // The length counts the bytes after itself, so it covers the id and all
                    // fields. A length of 20 read at offset 8 moves j to 12 and sets recordEnd to
                    // 32. The id is read at 12, and fields are parsed from 16 until j reaches 32.
                    int recordLength = Convert.getInt(content, j);
                    j += 4;
                    int recordEnd = recordLength + j;
                    DBRecordItem item = new DBRecordItem();
                    item.setId(Convert.getInt(content, j));
                    j += 4;
                    while (j < recordEnd) {

                        // Each field is a type byte followed by its name string, whose stored form
                        // takes its byte length plus two bytes; j ends just past the name, where
                        // the value starts.
                        int nameOffset = j + 1;
                        byte type = content[j];
                        Convert.convert2bString(content, nameOffset, stringBean);
                        j = stringBean.byteLength + 2 + nameOffset;
                        String name = stringBean.value;

                        // Type 0 is a 4-byte int, 1 a string stored like the name, 2 a 4-byte
                        // length followed by that many raw bytes, and 3 an 8-byte double. Type 4
                        // and any other type carry no value bytes, so only the name is consumed.
                        switch (type) {
                            case 0:
                                int value = Convert.getInt(content, j);
                                j += 4;
                                item.setIntValue(name, value);
                                break;
                            case 1:
                                Convert.convert2bString(content, j, stringBean);
                                j += stringBean.byteLength + 2;
                                item.setStringValue(name, stringBean.value);
                                break;
                            case 2:

                                // Reuses i for the byte-array length; the header check that used i
                                // has already been made.
                                i = Convert.getInt(content, j);
                                j += 4;
                                item.setByteValue(name, content, j, i);
                                j += i;
                                break;
                            case 3:

                                double value_ = 0.0;

                                try {
                                    value_ = Convert.convertDouble(content, j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // j advances by 8 even when conversion throws, keeping later
                                // fields aligned while this field is stored as 0.0.
                                j += 8;
                                item.setDoubleValue(name, value_);
                                break;
                            case 4:
                                break;
                        }
                    }
                    records.add(item);
                }
            }
        } catch (IOException e) {
            records = null;
        } finally {

            // Streams are closed on every path, including the empty-file return that already
            // closed them once.
            try {
                if (stream != null) {
                    stream.close();
                }
                outputStream.close();
            } catch (IOException e) {
            }
        }

        return records;
    }

    /**
     * Same decoding as readRecordItems, but a missing file returns null without being opened. Any
     * exception, such as an array index past the end of a truncated file, yields null after its
     * stack trace is printed.
     */
    public static List<DBRecordItem> loadRecordItems(File file) {

        List<DBRecordItem> records = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream stream = null;

        try {
            if (!file.exists()) {

                return records;
            }

            stream = new FileInputStream(file);
            byte[] buffer = new byte[256];

            while (true) {
                int readCount = stream.read(buffer);

                if (readCount >= 0) {
                    outputStream.write(buffer, 0, readCount);
                    continue;
                }

                break;
            }

            byte[] content = outputStream.toByteArray();

            int length = content.length;

            if (length == 0) {

                try {
                    stream.close();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return records;
            }

            int i = Convert.getInt(content, 8 - 4);

            records = new ArrayList<DBRecordItem>();

            Convert.ConvertStringBean stringBean = new Convert.ConvertStringBean();

            if (i > 0) {
                int j = 4 * 2;
                while (j < length) {
                    int recordLength = Convert.getInt(content, j);
                    j += 4;
                    int recordEnd = recordLength + j;
                    DBRecordItem item = new DBRecordItem();
                    item.setId(Convert.getInt(content, j));
                    j += 4;
                    while (j < recordEnd) {

                        int nameOffset = j + 1;
                        byte type = content[j];
                        Convert.convert2bString(content, nameOffset, stringBean);
                        j = stringBean.byteLength + 2 + nameOffset;
                        String name = stringBean.value;
                        switch (type) {
                            case 0:
                                int value = Convert.getInt(content, j);
                                j += 4;
                                item.setIntValue(name, value);
                                break;
                            case 1:
                                Convert.convert2bString(content, j, stringBean);
                                j += stringBean.byteLength + 2;
                                item.setStringValue(name, stringBean.value);
                                break;
                            case 2:

                                i = Convert.getInt(content, j);
                                j += 4;
                                item.setByteValue(name, content, j, i);
                                j += i;
                                break;
                            case 3:

                                double value_ = 0.0;

                                try {
                                    value_ = Convert.convertDouble(content, j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                j += 8;
                                item.setDoubleValue(name, value_);
                                break;
                            case 4:
                                break;
                        }
                    }
                    records.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Partial records are dropped, so callers get either a complete list or null.
            records = null;
        } finally {

            try {
                if (stream != null) {
                    stream.close();
                }
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return records;
    }
}
