package unnamed;

import com.autonavi.minimap.util.MD5Util;

/**
 * Builds the stored keys of favourites items, which include the account they belong to.
 */
public final class SyncKeyUtil {
    private static final SyncKeyUtil INSTANCE = new SyncKeyUtil();

    private SyncKeyUtil() {
    }

    public static SyncKeyUtil getInstance() {
        return INSTANCE;
    }

    /** The key of an item (its data) under an account. */
    public String buildKey(String data, String account) {
        return MD5Util.createMD5(account + "|" + data);
    }
}
