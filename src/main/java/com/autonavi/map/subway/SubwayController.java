/*
 * Opens the subway web page for a city code, taking the code from the current location when none
 * is given. doOpenSubway looks the code up in the same "name#code" string array that
 * SubwayCityListFragment uses and starts SubwayWebViewFragment only on a match. openSubway wraps
 * it and opens the city list in NEED_TO_SUBWAY mode when it returns false.
 */
package com.autonavi.map.subway;

import android.app.Activity;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ConfigerHelper;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@KeepPublicClassMembers
public class SubwayController {
    private static SubwayController instance = null;

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized SubwayController getInstance() {
        if(instance == null) {
            instance = new SubwayController();
        }

        return instance;
    }

    /**
     * Returns true only after starting the web page; it returns false when there is no position or
     * when no entry's code equals cityCode.
     */
    public boolean doOpenSubway(Activity activity, String cityCode) {
        if(TextUtils.isEmpty(cityCode)) {
            GeoPoint geoPoint = CC.getLatestPosition(5);
            if(geoPoint == null) {
                CC.showTips("定位失败，未能获取当前城市信息");
                return false;
            }

            // The locator's address code for the point becomes the lookup key, compared as text
            // with the codes in the resource.
            cityCode = String.valueOf(CC.Ext.getLocator().getAddressCode(geoPoint.x, geoPoint.y));
        }

        NodeFragmentBundle bundle;
        String[] entries = activity.getResources().getStringArray(R.array.subwaylist_names);
        boolean hit = false;
        int count = entries.length;

        for(int i = 0; i < count; ++i) {
            String cityAndCodeString = entries[i];
            String cityCodeString = cityAndCodeString.substring(cityAndCodeString.lastIndexOf("#") + 1);
            String cityName = cityAndCodeString.substring(0, cityAndCodeString.lastIndexOf("#"));
            if(cityCodeString.equals(cityCode)) {
                GeoPoint latestPosition = CC.getLatestPosition(5);
                // Without a position the URL ends in an empty parameter, as in "...#123&lnglat=",
                // instead of "...#123&lnglat=lng,lat".
                String latLon = "";
                if(latestPosition != null) {
                    latLon = latestPosition.getLongitude() + "," + latestPosition.getLatitude();
                }

                bundle = new NodeFragmentBundle();
                // An entry such as "#123" has an empty name, so the fixed fallback title is used.
                bundle.putString("title", TextUtils.isEmpty(cityName)?"地铁图":cityName);
                bundle.putString("url", ConfigerHelper.getInstance().getSubwayUrl() + "#" + cityCodeString + "&lnglat=" + latLon);
                bundle.putBoolean("useWebTitle", false);
                bundle.putBoolean("showBottomBar", false);
                bundle.putBoolean("showLoadingAnim", false);
                bundle.putBoolean("support_zoom", true);
                bundle.putBoolean("showRightBtnForOther", true);
                bundle.putString("rightBtnName", "切换城市");
                CC.startFragment(SubwayWebViewFragment.class, bundle);
                hit = true;
                break;
            }
        }

        return hit;
    }

    public void openSubway(Activity activity, String cityCode) {
        if(!this.doOpenSubway(activity, cityCode)) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            // Also reached after the location-failure tip, so the user can still pick a city by
            // hand.
            bundle.putObject("actionType", SubwayCityListFragment.ActionType.NEED_TO_SUBWAY);
            CC.startFragment(SubwayCityListFragment.class, bundle);
        }
    }
}
