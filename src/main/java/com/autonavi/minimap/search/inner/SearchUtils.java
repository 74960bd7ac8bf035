package com.autonavi.minimap.search.inner;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.SearchUtil;

/**
 * Search helpers for other modules, and the process-wide red packet flags of the result pages.
 */
public class SearchUtils {
    /** The result list has shaken its red packet once in this process. */
    public static boolean mNewYearListResultHaveShakeRedPacket = false;
    /** The result map has shown its red packet once in this process. */
    public static boolean mNewYearDefaultMapHaveShowRedPacket = false;

    /** Opens the driving service from the page on top. */
    public static void showEasyDriving() {
        NodeFragment fragment = CC.getLastFragment();
        if (fragment != null) {
            SearchUtil.showEasyDriving(fragment);
        }
    }

    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A drive time in seconds as "1小时5分钟" or "12分钟"; under a minute counts as one. */
    public static String getDriverTime(int seconds) {
        int minutes = Math.max(1, (seconds + 59) / 60);
        int hours = minutes / 60;
        minutes %= 60;
        return hours > 0 ? hours + "小时" + (minutes > 0 ? minutes + "分钟" : "") : minutes + "分钟";
    }

    /** The photo URL to load; the server gives one size, so it is used on any network. */
    public static String getHigerPhotoWhenWIFI(String url) {
        return url;
    }
}
