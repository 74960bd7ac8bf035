/*
 * Reports whether a fixed 8-byte pattern occurs in the second half of a file, reading 256-byte
 * blocks from the end. A file of 256 bytes or less returns false without being opened.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

public final class FileSignatureChecker {
    public static boolean containsSignature(File file) throws Exception {
        byte[] signature = new byte[]{50, -89, -40, -13, -33, 124, 77, 58};
        int length = (int) file.length();
        if (length > 256) {
            byte[] buffer = new byte[256];
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {

            // Scan overlapping 256-byte blocks backwards from the end down to the middle of the file
            for (int offset = length - 256; offset > length / 2; offset -= 249) {
                raf.seek(offset);
                raf.readFully(buffer);
                if (containsPattern(buffer, signature)) {
                    raf.close();
                    return true;
                }
            }

            raf.close();
            return false;
            } finally {
                raf.close();
            }
        } else {
            return false;
        }
    }

    /**
     * Tests starts 0 to 248; the last start reaches byte 255, the buffer's final byte.
     */
    private static boolean containsPattern(byte[] buffer, byte[] pattern) {
        for (int start = 0; start < 249; ++start) {
            if (buffer[start] == pattern[0]) {
                int index = 1;
                while (index < 8 && buffer[start + index] == pattern[index]) {
                    ++index;
                }
                if (index >= 8) {
                    return true;
                }
            }
        }
        return false;
    }
}
