/*
 * Appends fixed-size binary records of trace statistics to a named file in a log directory on
 * external storage, and writes nothing when that directory does not already exist. Each record is
 * an int 1, then four doubles, then six ints, all big-endian as DataOutputStream writes them. That
 * makes 4 + 4×8 + 6×4 = 60 bytes per call.
 */
package unnamed;

import android.os.Environment;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BtLogWriter {
    private static boolean logEnabled = false;

    /** Appends one binary record to the given file, only if the log directory already exists. */
    public static void writeLog(double btTraceColdNum, double btTraceHotNum, double btTraceStartPos, double btTraceEndPos,
            int gpsPointNum, int fixGpsNum, int fixGpsBad, int underTunnelEnlargeNum, int allGpsNum,
            int error, String filename) {
        // The directory is only checked and never created here, so no record is written until it
        // exists.
        File root = new File(Environment.getExternalStorageDirectory().toString() + "/autonavi/gdtbtlog/");
        if (root.exists()) {
            DataOutputStream baos = null;
            FileOutputStream out = null;
            try {
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/autonavi/gdtbtlog/", filename);
                // The true flag opens the file in append mode, so records from successive calls
                // follow one another.
                out = new FileOutputStream(file, true);
                baos = new DataOutputStream(out);
                // Anything reading the file has to expect the fields in exactly this order.
                baos.writeInt(1);
                baos.writeDouble(btTraceColdNum);
                baos.writeDouble(btTraceHotNum);
                baos.writeDouble(btTraceStartPos);
                baos.writeDouble(btTraceEndPos);
                baos.writeInt(gpsPointNum);
                baos.writeInt(fixGpsNum);
                baos.writeInt(fixGpsBad);
                baos.writeInt(underTunnelEnlargeNum);
                baos.writeInt(allGpsNum);
                baos.writeInt(error);

                baos.flush();
                out.flush();
            } catch (IOException e) {
                // Errors are printed and swallowed, so the caller gets no signal that the record
                // was lost.
                CatchExceptionUtil.normalPrintStackTrace(e);
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    // Closing baos also closes out; closing out as well still releases the file
                    // when baos was never assigned.
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException closeEx) {
                    CatchExceptionUtil.normalPrintStackTrace(closeEx);
                }
            }
        }
    }
}
