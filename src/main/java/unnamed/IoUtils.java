package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static stream helpers. None of them close the stream they are given, except toByteArray, which
 * closes its own wrapper.
 */
public final class IoUtils {

    /**
     * Failures on close are swallowed, and null is ignored, so this can be called from cleanup
     * paths.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The first byte read is the low byte. For example, 0x34 then 0x12 gives 0x1234.
     */
    public static int readLittleEndianShort(InputStream in) throws IOException {
        return in.read() | (in.read() << 8);
    }

    public static int skipFully(InputStream in, int bytes) throws IOException {
        if (bytes > 0) {
            int bytesSkipped = 0;
            int remaining = bytes;
            int skipNow;
            while (bytesSkipped < bytes) {
                skipNow = (int) in.skip(remaining);
                if (skipNow == -1) {
                    break;
                }
                bytesSkipped += skipNow;
                remaining -= skipNow;
            }
            return bytesSkipped;
        } else {
            return 0;
        }
    }

    /**
     * Consumes up to bytes.length bytes and stops at the first mismatch, so the stream position
     * depends on where it stopped.
     */
    public static boolean startsWith(InputStream in, byte[] bytes) throws IOException {
        boolean match = false;
        for (byte b : bytes) {
            // Comparing against read() means that end of stream (-1) never matches any byte.
            if (in.read() != (b & 0xff)) {// Java bytes are always signed, convert to a positive integer
                return match;
            }
        }
        match = true;
        return match;
    }

    public static byte[] readFully(InputStream in, byte[] out, int sizeLimit) throws IOException {
        int bytesRead = 0;
        int remaining = sizeLimit;
        int readNow;
        while (bytesRead < sizeLimit) {
            readNow = in.read(out, bytesRead, remaining);
            bytesRead += readNow;
            remaining -= readNow;
        }
        return out;
    }

    /**
     * Reads in 512-byte chunks until end of stream. Closing the wrapper also closes the stream
     * passed in.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        byte[] data = new byte[512];
        int nRead;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        while ((nRead = bis.read(data)) != -1) {
            os.write(data, 0, nRead);
        }
        data = os.toByteArray();
        closeQuietly(bis);
        closeQuietly(os);
        return data;
    }
}
