package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.minimap.offline.util.OfflineUtil;

/**
 * The app's version, the offline engine's state and the size arithmetic of the offline pages.
 */
public final class AppVersionUtil {
    private AppVersionUtil() {
    }

    /** The app's version name, "" when unknown. */
    public static String getVersion() {
        Context context = OfflineUtil.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 0 when the offline engine can run (its base package is downloaded), else 1. */
    public static int getState(Context context) {
        return CacheSizeStats.isDataInstalled(context) ? 0 : 1;
    }

    /** 0 no connection, 1 Wi-Fi, 2 mobile data. */
    public static int getNetworkType(Context context) {
        return NetworkUtil.getCheckNetWork(context);
    }

    public static float toMegabytes(long bytes) {
        return round(bytes / 1048576d);
    }

    public static float getSizeInMb(long bytes) {
        return toMegabytes(bytes);
    }

    /** Rounds to one decimal. */
    public static float round(double value) {
        return Math.round(value * 10) / 10f;
    }
}
