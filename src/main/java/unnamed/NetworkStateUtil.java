package unnamed;

import android.content.Context;
import android.os.StatFs;

import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;

/**
 * Network and storage state as the offline download pages ask it.
 */
public final class NetworkStateUtil {
    private NetworkStateUtil() {
    }

    /** 0 no connection, 1 Wi-Fi (WLAN), 2 mobile data. */
    public static int getNetworkType(Context context) {
        return NetworkUtil.getCheckNetWork(context);
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    /** Free MB where the offline data is kept. */
    public static float getAvailableSize(Context context) {
        try {
            StatFs stat = new StatFs(OfflineDataFileUtil.getCurrentOfflineDataStorage(context));
            return stat.getAvailableBytes() / 1048576f;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static float getAvailableSpace(Context context) {
        return getAvailableSize(context);
    }

    public static float getAvailableStorage(Context context) {
        return getAvailableSize(context);
    }
}
