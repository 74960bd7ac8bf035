package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** Puts a phone number into a URL without showing it in plain digits (URL-safe Base64). */
public final class MobileEncoder {
    private MobileEncoder() {
    }

    public static String encode(String mobile) throws UnsupportedEncodingException {
        return Base64.encodeToString(mobile.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
