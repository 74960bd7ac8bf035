package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.PluginManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device values the navigation engines and their requests carry, read from NetworkParam, and
 * the token an outside caller handed in with a navigation request.
 */
public final class DeviceInfoUtil {
    private static final String APP_KEY = "AN_Amap_ADR_FC";
    private static String currentValue;

    public DeviceInfoUtil() {
    }

    /** The device id the engines are started with. */
    public String getDeviceId() {
        return NetworkParam.getDiu();
    }

    public static String getInitParam() {
        return NetworkParam.getDiu();
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    /** The server the engines' requests go to. */
    public static String getBaseUrl() {
        return NetworkParam.getAosServerUrl();
    }

    /** The common request parameters; as text they read as a query ("diu=..&div=.."). */
    public static Map<String, String> getCommonParams() {
        return new QueryMap(NetworkParam.getNetworkParamMap());
    }

    /** Keeps the token an outside caller gave; setCurrentValue(null) drops it. */
    public static void record(String token) {
        currentValue = token;
    }

    public static void setCurrentValue(String value) {
        currentValue = value;
    }

    public static String getKey() {
        return currentValue;
    }

    public static String getDiv() {
        return NetworkParam.getDiv();
    }

    public static String getDip() {
        return NetworkParam.getDip();
    }

    public static String getDic() {
        return NetworkParam.getDic();
    }

    public static String getDiu() {
        return NetworkParam.getDiu();
    }

    public static String getDibv() {
        return NetworkParam.getDibv();
    }

    public static String getSessionId() {
        return NetworkParam.getSession();
    }

    public static int getStepId() {
        return NetworkParam.getStepId();
    }

    public static String getCifa() {
        return NetworkParam.getCifa();
    }

    public static String getTid() {
        return NetworkParam.getTaobaoID();
    }

    /** The alias push messages are addressed to. */
    public static String getGToken() {
        return NetworkParam.getDiu();
    }

    public static void setAliasRegistered(String alias) {
        prefs().edit().putString("push_alias", alias).apply();
    }

    /** Not read: the app holds no phone permission. */
    public static String getImei() {
        return "";
    }

    public static String getMacAddress() {
        return NetworkParam.getMac();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getChannel() {
        return NetworkParam.getDic();
    }

    /** Screen size in pixels, "width*height". */
    public static String getScreenInfo() {
        DisplayMetrics dm = PluginManager.getApplication().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private static SharedPreferences prefs() {
        return PluginManager.getApplication().getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    /** A parameter map whose text is its query form. */
    static final class QueryMap extends LinkedHashMap<String, String> {
        QueryMap(Map<String, String> params) {
            super(params);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                        .append(android.net.Uri.encode(entry.getValue()));
            }
            return sb.toString();
        }
    }
}
