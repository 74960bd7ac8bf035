/*
 * Builds lazily computed string cache keys. A subclass fills the public key field inside
 * computeKey, usually by hashing a "+"-joined string with md5Hex, and callers read it through
 * getKey. getKey recomputes whenever the key is still empty, so a subclass that cannot build a key
 * yet is asked again on the next call.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AbstractCacheKey {
    public String key = "";
    public int keyKind = -1;

    public static String md5Hex(String text) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // digest stays null, an empty key is returned
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        // The digest is null only when MD5 is unavailable, and then an empty key is returned.
        if (digest == null) {
            return "";
        } else {
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer();

            for(int index = 0; index < bytes.length; ++index) {
                // Each byte becomes exactly two lowercase hex digits, so the 16-byte digest yields
                // 32 characters; for example byte 0x0a gives "a", padded to "0a", and byte -1
                // masked with 255 gives "ff".
                if (Integer.toHexString(bytes[index] & 255).length() == 1) {
                    StringBuilder padded = new StringBuilder();
                    padded.append("0");
                    padded.append(Integer.toHexString(bytes[index] & 255));
                    buffer.append(padded.toString());
                } else {
                    buffer.append(Integer.toHexString(bytes[index] & 255));
                }
            }

            return buffer.toString();
        }
    }

    public abstract void computeKey();

    public final String getKey() {
        if (this.key == null || this.key.length() == 0) {
            this.computeKey();
        }

        return this.key;
    }
}
