/*
 * Stores and reads text files in a cacheLife folder under FileUtil.getFilesDir(), guarding access
 * with one read-write lock so reads can overlap while a write is exclusive. readFile decodes the
 * whole file as UTF-8, returning null for a missing file and an empty string when reading fails.
 * writeFile deletes any existing file and writes the new content, logging and swallowing I/O
 * errors.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 文件存储缓存类
 */
public final class FileCache {
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock;
    private final Lock writeLock;
    private File cacheDir;
    private File currentFile;

    public FileCache() {
        this.readLock = this.rwLock.readLock();
        this.writeLock = this.rwLock.writeLock();
        this.currentFile = null;
        String filesDir = FileUtil.getFilesDir().getAbsolutePath();
        this.cacheDir = new File(filesDir, "cacheLife");
        // mkdir creates only the last folder level and its result is ignored, so a failed creation
        // shows up later as write errors logged by writeFile.
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdir();
        }

    }

    /**
     * 读取缓存文件内容；读取出错时返回空字符串，文件不存在时返回 null
     */
    public final String readFile(String fileName) {
        String result = null;
        File file = new File(this.cacheDir.toString() + '/' + fileName);
        // The existence check runs outside the lock; if the file is gone by the time it is opened,
        // the FileNotFoundException branch returns an empty string instead of null.
        if (file != null && file.exists()) {
            FileInputStream stream = null;

            try {
                String content;
                try {
                    this.readLock.lock();
                    stream = new FileInputStream(file);
                    byte[] bytes = new byte[stream.available()];
                    stream.read(bytes);
                    content = new String(bytes, "UTF-8");
                } catch (FileNotFoundException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                    result = "";
                    return result;
                } catch (IOException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                    result = "";
                    return result;
                }

                result = content;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        ;
                    }
                }

                // The read lock is released here on every path, including the early returns from
                // the catch blocks.
                this.readLock.unlock();
            }
        }

        return result;
    }

    /**
     * 覆盖写入缓存文件
     */
    public final void writeFile(String fileName, String content) {
        this.writeLock.lock();

        FileWriter writer = null;

        try {
            this.currentFile = new File(this.cacheDir.toString() + '/' + fileName);
            if (this.currentFile.exists()) {
                // Deleting first and then opening in append mode leaves only the new content, so
                // the call overwrites.
                this.currentFile.delete();
            }

            // FileWriter uses the platform default charset, which on Android is UTF-8, matching
            // readFile's decoding.
            FileWriter fileWriter = new FileWriter(this.currentFile, true);
            writer = fileWriter;
            fileWriter.write(content);
        } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    ;
                }
            }

            this.writeLock.unlock();
        }
    }
}
