/*
 * Builds the common parameters of every request from static state: the diu and tid ids are random
 * 32-character hex strings stored in the "network_param" preferences so they survive restarts,
 * while CSID and SESSION are new for each process. getNetworkParamMap collects the values in a
 * fixed order and getNetworkParam turns them into a query tail. The application from PluginManager
 * must exist before the first id, version or Wi-Fi lookup.
 */
package com.autonavi.minimap.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device and client parameters that every request carries (diu, div, dic, dip, dibv, tid, ...).
 */
public class NetworkParam {

    /** Product id of this client. */
    private static final String DIP = "10000";

    private static final String PREFS = "network_param";

    /**
     * New each time the class loads, with dashes; SESSION is the same kind of value without them.
     */
    private static final String CSID = UUID.randomUUID().toString();

    private static final String SESSION = UUID.randomUUID().toString().replace("-", "");

    /**
     * Starts at 0 and getStepId pre-increments, so the first request gets 1; past
     * Integer.MAX_VALUE it wraps to negative.
     */
    private static int stepId;

    /**
     * Null until setSa; the parameter map leaves sa out while it is null.
     */
    private static String sa;

    private static String diu;

    private static String tid;

    /** Makes the kept ids (diu, tid) before the getters hand them out. */
    public NetworkParam(Context context) {
        // Loads or makes both stored ids now, so later requests find them in memory.
        getDiu();
        getTaobaoID();
    }

    /** Device id, made once and kept. */
    public static synchronized String getDiu() {
        // The null check inside a synchronized method makes the id once per process; storedId
        // returns the saved value when there is one.
        if (diu == null) {
            diu = storedId("diu");
        }
        return diu;
    }

    /** Client version, "ANDH" and the version code. */
    public static String getDiv() {
        // Example: version code 750 gives "ANDH750"; if the package lookup fails, the empty
        // PackageInfo gives "ANDH0".
        return "ANDH" + packageInfo().versionCode;
    }

    public static String getDibv() {
        String name = packageInfo().versionName;
        return name != null ? name : "";
    }

    /** Distribution channel, from the server settings. */
    public static String getDic() {
        String channel = ConfigerHelper.getInstance().getChannel();
        return channel != null ? channel : "";
    }

    public static String getDip() {
        return DIP;
    }

    /** Device token (tid), made once and kept. */
    public static synchronized String getTaobaoID() {
        if (tid == null) {
            tid = storedId("tid");
        }
        return tid;
    }

    public static String getDeviceToken(Context context) {
        return getTaobaoID();
    }

    public static String getMac() {
        WifiManager wifi = (WifiManager) PluginManager.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String mac = wifi != null && wifi.getConnectionInfo() != null ? wifi.getConnectionInfo().getMacAddress() : null;
        return mac != null ? mac : "";
    }

    /** Subscriber number; not read (no phone permission). */
    public static String getIsn() {
        return "";
    }

    public static String getCsid() {
        return CSID;
    }

    public static String getSession() {
        return SESSION;
    }

    /** Sequence number of the request within the session. */
    public static synchronized int getStepId() {
        return ++stepId;
    }

    public static String getCifa() {
        return "";
    }

    /** Source application (sa) that opened the app. */
    public static String getSa() {
        return sa;
    }

    public static void setSa(String value) {
        sa = value;
    }

    /** 0 none, 1 Wi-Fi, 2 mobile. */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected network other than Wi-Fi, such as mobile or Ethernet, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getAosServerUrl() {
        return ConfigerHelper.getInstance().getKeyValue("aos_url");
    }

    public static String getAosSnsUrl() {
        return ConfigerHelper.getInstance().getKeyValue("aos_sns_url");
    }

    /** The common parameters every request carries. */
    public static Map<String, String> getNetworkParamMap() {
        // LinkedHashMap keeps insertion order, so the tail always reads diu, div, dic, dip, dibv,
        // tid and, if set, sa.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("diu", getDiu());
        map.put("div", getDiv());
        map.put("dic", getDic());
        map.put("dip", getDip());
        map.put("dibv", getDibv());
        map.put("tid", getTaobaoID());
        if (sa != null) {
            map.put("sa", sa);
        }
        return map;
    }

    /** The common parameters as a query tail, each as "&name=value". */
    public static String getNetworkParam() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : getNetworkParamMap().entrySet()) {
            // Each value is percent-encoded while keys are written as they are; example: sa "a b"
            // adds "&sa=a%20b". The leading '&' lets the caller append to an existing query.
            sb.append('&').append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static PackageInfo packageInfo() {
        Context context = PluginManager.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure yields an empty PackageInfo: version code 0 and versionName null,
            // which getDibv turns into "".
            return new PackageInfo();
        }
    }

    private static String storedId(String key) {
        SharedPreferences prefs = PluginManager.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            // apply writes in the background, so the new id is returned before it reaches disk;
            // diu and tid share one preferences file under different keys.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
