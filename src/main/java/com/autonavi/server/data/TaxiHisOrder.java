/*
 * Keeps the taxi order history as a list of Taxi records and moves it to and from one file with
 * Java object serialization. parse reads the file back into a new object and returns null when the
 * file is missing or reading fails; save writes the current object over that file. Both build the
 * same path string, so a change to it must be made in both.
 */
package com.autonavi.server.data;

import android.content.Context;

import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import unnamed.StoragePathHelper;

public class TaxiHisOrder implements Serializable {

    private static final long serialVersionUID = 6497982214612092600L;

    public ArrayList<Taxi> mOrderList = new ArrayList<Taxi>();

    public TaxiHisOrder() {
        mOrderList = new ArrayList<Taxi>();
    }

    public static TaxiHisOrder parse(Context context) {
        // 读入文件
        TaxiHisOrder result = null;
        // The instance is discarded; only its construction is needed before FileUtil.getFilesDir
        // is asked for the folder.
        new StoragePathHelper(context);
        String folderName = FileUtil.getFilesDir().getAbsolutePath();
        File fileOut = new File(folderName + "\\" + "orderlist");
        // No history saved yet returns null rather than an empty list, so callers must check for
        // null.
        if (!fileOut.exists()) {
            return result;
        }
        FileInputStream fin = null;
        ObjectInputStream oin = null;
        try {
            fin = new FileInputStream(fileOut);
            oin = new ObjectInputStream(fin);
            result = (TaxiHisOrder) oin.readObject();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            result = null;
        } finally {
            try {
                if (oin != null) {
                    oin.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return result;
    }

    /**
     * 把对象写入 files 目录下的 orderlist 文件
     * @param context
     * @return 始终返回 false
     */
    public boolean save(Context context) {
        new StoragePathHelper(context);
        String folderName = FileUtil.getFilesDir().getAbsolutePath();
        File fileOut = new File(folderName + "\\" + "orderlist");
        FileOutputStream outStream = null;
        ObjectOutputStream oos = null;
        try {
            
            outStream = new FileOutputStream(fileOut);
            oos = new ObjectOutputStream(outStream);
            // Writes the whole object graph, the list and every Taxi in it, replacing any earlier
            // file.
            oos.writeObject(this);
            oos.flush();
            oos.close();
            outStream.close();
        } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            // oos.close() flushes first and throws again on a full disk; the file stream still closes.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return false;
    }

}
