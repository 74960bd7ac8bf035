package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.UUID;

public final class DeviceUtils {

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    /**
     * Input is "xx:xx:...,N". Segments are processed in reverse order. Each is cut to two hex
     * digits, bitwise complemented and reduced to its last two hex characters.
     */
    private static String encodeMacAddress(String macAddress) {
        StringBuffer encodedMacAddress = new StringBuffer();
        macAddress.lastIndexOf(":");
        String productNumber = macAddress.substring(macAddress.indexOf(",") + 1);
        String wifiNumber = macAddress.substring(0, macAddress.indexOf(","));
        String[] tempStr = wifiNumber.split(":");

        for(int i = tempStr.length - 1; i >= 0; --i) {
            if (tempStr[i].length() > 2) {
                tempStr[i] = tempStr[i].substring(0, 2);
            }

            // For example, "a1" is 161, ~161 is 0xffffff5e, and substring(6, 8) gives "5e".
            encodedMacAddress.append(Integer.toHexString(~Integer.parseInt(tempStr[i], 16)).toString().substring(6, 8));
        }

        // The decimal number after the comma is complemented and appended as its full hex form.
        encodedMacAddress.append(Integer.toHexString(~Integer.parseInt(productNumber, 10)).toString());
        return encodedMacAddress.toString();
    }

    public static String getMacAddress2(Context context) {
        String macAddress = "";

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            // Returns "" when the system reports no MAC address.
            if (macAddress == null) {
                return "";
            }

            macAddress += ",23";
            macAddress = encodeMacAddress(macAddress);
        } catch (Exception e) {
        }

        return macAddress;
    }

    /**
     * Gives 32 hex characters with no hyphens, or "" if generation throws.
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
     * Returns 0.0 for null or unparsable input, indistinguishable from a real zero.
     */
    public static double parseDouble(String value) {
        double result = 0.0D;

        try {
            result = Double.parseDouble(value);
        } catch (Throwable e) {
        }

        return result;
    }

    /** The home address of the address store (ICustomAddressStorage), or its older saved entry. */
    public static com.autonavi.common.model.POI getHomePoi() {
        return com.autonavi.common.utils.NormalUtil.getPOIHome();
    }

    public static com.autonavi.common.model.POI getCompanyPoi() {
        return com.autonavi.common.utils.NormalUtil.getPOICompany();
    }

    public static void saveHomePoi(com.autonavi.common.model.POI poi) {
        com.autonavi.common.CC.getKeyValueStorage(com.autonavi.minimap.route.inter.ICustomAddressStorage.class).setHomePoi(poi);
    }

    public static void saveCompanyPoi(com.autonavi.common.model.POI poi) {
        com.autonavi.common.CC.getKeyValueStorage(com.autonavi.minimap.route.inter.ICustomAddressStorage.class).setCompanyPoi(poi);
    }

    /** False, with a tip, when there is no network connection. */
    public static boolean checkNetwork(Context context) {
        if (com.autonavi.common.utils.NetworkUtil.isNetworkConnected(context)) {
            return true;
        }
        com.autonavi.common.utils.ToastHelper.showToast(context.getString(com.autonavi.minimap.custom.R.string.network_error_message));
        return false;
    }

    /** Walking navigation needs GPS; without it the user is asked to turn it on and false returned. */
    public static boolean isNaviAvailable(android.app.Activity activity) {
        return com.autonavi.common.utils.NormalUtil.isOpenGpsProviderDialog(activity);
    }

    public static void setHomePoi(com.autonavi.common.model.POI poi) {
        saveHomePoi(poi);
    }

    public static void setCompanyPoi(com.autonavi.common.model.POI poi) {
        saveCompanyPoi(poi);
    }
}
