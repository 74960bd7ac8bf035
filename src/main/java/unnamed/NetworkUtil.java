package unnamed;

import android.content.Context;

/**
 * Network state for the web pages' JS actions.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** 0 no connection, 1 2G, 2 3G, 3 4G, 4 Wi-Fi. */
    public static int getNetworkType(Context context) {
        return com.autonavi.common.utils.NetworkUtil.getNetWorkType(context);
    }

    public static boolean isOnline(Context context) {
        return com.autonavi.common.utils.NetworkUtil.isNetworkConnected(context);
    }
}
