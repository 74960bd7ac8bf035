/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters. When MD5
 * is unavailable, it falls back to the decimal String.hashCode of the input instead.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher implements Hasher {

    @Override
    public final String hash(String text) {
        String key;
        try {
            MessageDigest digest;

            digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so the hash of non-ASCII text depends on it.
            digest.update(text.getBytes());
            byte[] hash = digest.digest();

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xFF & hash[i]);

                // A byte such as 0x0a gives "a" and is padded to "0a", so every byte takes two
                // characters.
                if (hex.length() == 1) {
                    builder.append('0');
                }

                builder.append(hex);
            }

            key = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            key = String.valueOf(text.hashCode());
        }

        return key;
    }
}
