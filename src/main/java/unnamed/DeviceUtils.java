/*
 * Static device and app helpers: a date stamp, an SDK check, an encoded Wi-Fi MAC address,
 * dash-free random IDs, lenient double parsing, home and company address storage, rotation and
 * screen-width checks, preferences and a network check. The MAC path runs getMacAddress2, which
 * tags the raw address and passes it to encodeMacAddress. The four address methods each fetch the
 * same key-value storage through addressStorage. Several helpers reach the application through
 * PluginManager.getApplication rather than a passed Context.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtils {

    /** Today's date, e.g. "20151201". */
    public static String getDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * SDK level 8 is Froyo.
     */
    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    /**
     * Expects "mac,number". Each MAC octet, last to first, becomes the two-hex-digit bitwise
     * complement of its value, and the decimal number is appended as its full 32-bit complement in
     * hex. For example, "00:11:22:33:44:55,23" gives "aabbccddeeff" followed by "ffffffe8".
     */
    private static String encodeMacAddress(String macAddress) {
        StringBuffer encodedMacAddress = new StringBuffer();
        macAddress.lastIndexOf(":");
        // The text after the comma is the product number and the text before it is the MAC.
        String productNumber = macAddress.substring(macAddress.indexOf(",") + 1);
        String wifiNumber = macAddress.substring(0, macAddress.indexOf(","));
        String[] tempStr = wifiNumber.split(":");

        for(int i = tempStr.length - 1; i >= 0; --i) {
            // Only the first two characters of a longer octet are parsed.
            if (tempStr[i].length() > 2) {
                tempStr[i] = tempStr[i].substring(0, 2);
            }

            // The complement of a byte-sized value is 0xffffffXX, so characters 6 to 8 keep just
            // the low byte. For example, 0x0a gives "fffffff5", and "f5" is kept.
            encodedMacAddress.append(Integer.toHexString(~Integer.parseInt(tempStr[i], 16)).toString().substring(6, 8));
        }

        encodedMacAddress.append(Integer.toHexString(~Integer.parseInt(productNumber, 10)).toString());
        return encodedMacAddress.toString();
    }

    /**
     * Returns "" when the Wi-Fi info has no MAC address. Any exception is swallowed, and the value
     * held at that point is returned.
     */
    public static String getMacAddress2(Context context) {
        String macAddress = "";

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            if (macAddress == null) {
                return "";
            }

            // The ",23" suffix is the product number that encodeMacAddress splits off after the
            // comma.
            macAddress += ",23";
            macAddress = encodeMacAddress(macAddress);
        } catch (Exception e) {
        }

        return macAddress;
    }

    /**
     * Gives 32 hex characters, because the dashes are removed.
     */
    public static String randomUuid() {
        String uuid = "";

        try {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
        } catch (Exception e) {
        }

        return uuid;
    }

    /**
     * Returns 0.0 for null or unparseable input, since every Throwable is caught.
     */
    public static double parseDouble(String value) {
        double result = 0.0D;

        try {
            result = Double.parseDouble(value);
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Looked up anew on each call; the home and company getters and setters all go through it.
     */
    private static com.autonavi.minimap.route.inter.ICustomAddressStorage addressStorage() {
        return com.autonavi.common.impl.io.StorageFactory.INSTANCE.getKeyValueStorage(
                com.autonavi.minimap.route.inter.ICustomAddressStorage.class, com.autonavi.plugin.PluginManager.getApplication());
    }

    /** The home address of the address store (ICustomAddressStorage). */
    public static com.autonavi.common.model.POI getHomePoi() {
        return addressStorage().getHomePoi();
    }

    public static com.autonavi.common.model.POI getCompanyPoi() {
        return addressStorage().getCompanyPoi();
    }

    public static void saveHomePoi(com.autonavi.common.model.POI poi) {
        addressStorage().setHomePoi(poi);
    }

    public static void saveCompanyPoi(com.autonavi.common.model.POI poi) {
        addressStorage().setCompanyPoi(poi);
    }

    /** Whether the user has turned the screen's auto-rotation off (the system setting). */
    public static boolean isOrientationLocked() {
        // A missing setting defaults to 0, which counts as locked.
        return android.provider.Settings.System.getInt(com.autonavi.plugin.PluginManager.getApplication().getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /** The app's general preferences file ("SharedPreferences"). */
    public static android.content.SharedPreferences getPreferences() {
        return com.autonavi.plugin.PluginManager.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    /** False, with a tip, when there is no network connection. */
    public static boolean checkNetwork(Context context) {
        if (com.autonavi.common.utils.NetworkUtil.isNetworkConnected(context)) {
            return true;
        }
        // The error tip is shown before returning false.
        com.autonavi.common.utils.ToastHelper.showToast(context.getString(com.autonavi.minimap.custom.R.string.network_error_message));
        return false;
    }

    /** True for a navigation bundle that another app handed in (it carries ISEXTERNALCALL). */
    public static boolean handleExternalBundle(com.autonavi.map.fragmentcontainer.NodeFragmentBundle bundle,
            com.autonavi.map.fragmentcontainer.NodeFragment fragment) {
        return bundle != null && fragment != null && bundle.getBoolean("ISEXTERNALCALL", false);
    }

    /** Screens narrower than 320 dp keep navigation in portrait. */
    public static boolean shouldLockPortrait() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp < 320;
    }
}
