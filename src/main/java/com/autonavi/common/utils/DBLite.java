package com.autonavi.common.utils;

import android.content.Context;

import com.autonavi.plugin.PluginManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DbFileReader;

/**
 * A small named data store of the app kept in one file under the app's files folder
 * ("<name>.db"); getPOIData gives its raw contents (the old home/company POI JSON). As a record
 * store it holds DBRecordItems in the layout DbFileReader reads: two header ints (the second the
 * record count), then per record its length, its id and its typed, named values, little-endian.
 */
public class DBLite {

    private final File file;
    private final List<DBRecordItem> records = new ArrayList<DBRecordItem>();

    /** folder: the folder of the store, or null for the app's files folder. */
    public DBLite(Context context, String folder, String name) {
        Context ctx = context != null ? context : PluginManager.getApplication();
        this.file = new File(folder != null ? new File(folder) : ctx.getFilesDir(), name + ".db");
    }

    /** The store's contents; null when the store does not exist or can't be read. */
    public byte[] getPOIData() {
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return null;
        }
    }

    /** Reads the records from the file; a missing or broken file gives none. */
    public void loadData() {
        records.clear();
        List<DBRecordItem> loaded = DbFileReader.loadRecordItems(file);
        if (loaded != null) {
            records.addAll(loaded);
        }
    }

    public int getRecordSize() {
        return records.size();
    }

    public DBRecordItem getRecord(int index) {
        return records.get(index);
    }

    public void deleteRecord(int index) {
        if (index >= 0 && index < records.size()) {
            records.remove(index);
        }
    }

    public void insertRecord(DBRecordItem item, int index) {
        records.add(Math.max(0, Math.min(index, records.size())), item);
    }

    /** Writes the records to the file. */
    public void saveToDisk() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(le(0));
        body.write(le(records.size()));
        Charset utf16 = Charset.forName("UTF-16LE");
        for (DBRecordItem item : records) {
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            record.write(le(item.getId()));
            for (Map.Entry<String, Object> entry : item.values.entrySet()) {
                Object value = entry.getValue();
                int type = value instanceof Integer ? 0 : value instanceof String ? 1 : value instanceof byte[] ? 2 : 3;
                record.write(type);
                writeString(record, entry.getKey(), utf16);
                if (type == 0) {
                    record.write(le((Integer) value));
                } else if (type == 1) {
                    writeString(record, (String) value, utf16);
                } else if (type == 2) {
                    record.write(le(((byte[]) value).length));
                    record.write((byte[]) value);
                } else {
                    record.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble((Double) value).array());
                }
            }
            body.write(le(record.size()));
            record.writeTo(body);
        }
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            body.writeTo(out);
        } finally {
            out.close();
        }
    }

    /** Deletes the file and the records. */
    public void deleteData() {
        records.clear();
        file.delete();
    }

    private static void writeString(ByteArrayOutputStream out, String text, Charset charset) throws IOException {
        byte[] bytes = text.getBytes(charset);
        out.write(bytes.length & 0xff);
        out.write((bytes.length >> 8) & 0xff);
        out.write(bytes);
    }

    private static byte[] le(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
