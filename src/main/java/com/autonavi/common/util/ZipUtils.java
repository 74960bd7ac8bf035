package com.autonavi.common.util;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives (bundled navigation city data, downloaded spot guides) into a folder. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** Unpacks the archive read from in into outDir; the stream is closed afterwards. */
    public static void decompress(InputStream in, String outDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            String baseDir = new File(outDir).getCanonicalPath();
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(outDir, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(baseDir) && !outPath.startsWith(baseDir + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /** Unpacks the zip file at zipPath into outDir; false when it can't be read or written. */
    public static boolean unZipFile(String zipPath, String outDir) {
        try {
            decompress(new FileInputStream(zipPath), outDir);
            return true;
        } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return false;
        }
    }
}
