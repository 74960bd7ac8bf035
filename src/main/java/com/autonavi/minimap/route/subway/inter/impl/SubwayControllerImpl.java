/*
 * Implements the subway service: it resolves a city code, checks it against the subwaylist_names
 * array, and opens SubwayWebViewFragment with the page settings, or the city list when nothing
 * matches. showSubwayPage holds the resolution chain, and openSubway only forwards to it.
 * openSubwayFromPOIDetail skips resolution and also passes the point of interest and a detail
 * flag. Before each launch, the amap-subway-init web store is cleared and refilled with the city
 * and, where known, a coordinate.
 */
package com.autonavi.minimap.route.subway.inter.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.H5WebStroageProxy;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.subway.SubwayCityListFragment;
import com.autonavi.minimap.route.subway.SubwayWebViewFragment;
import com.autonavi.minimap.route.subway.inter.ISubwayController;
import com.autonavi.sdk.http.app.ConfigerHelper;

/**
 * 地铁查询webview
 */
public class SubwayControllerImpl implements ISubwayController {

    /**
     * 显示地铁查询页面,
     * 需要定位城市Adcode或具体城市加载对应的Webview，
     * 没定位adcode且没传cityCode可以直接成功定位城市跳转相应的webview，没定位adcode且没定位到城市或者传了cityCode但是cityCode不在地铁城市列表的下打开地铁选择城市；
     * 
     */
    public static void showSubwayPage(Activity context, String adCode) {
        // 以地图中心点为准
        if (TextUtils.isEmpty(adCode)) {
            // First fallback is the map center of the top fragment. With no fragment, adCode stays
            // empty and the location fallback below runs.
            NodeFragment fragment = CC.getLastFragment();
            if (null != fragment) {
                adCode = String.valueOf(fragment.getMapView().getMapCenter().getAdCode());
            }
        }

        boolean haveMatch = false;
        // Second fallback is the latest position's address code. With no position, adCode stays
        // empty, a toast reports the failure and the city list opens.
        if (TextUtils.isEmpty(adCode)) {
            // 主定位点为准
            GeoPoint loc = CC.getLatestPosition(5);
            if (null == loc) {
                haveMatch = false;
            } else {
                adCode = String.valueOf(CC.Ext.getLocator().getAddressCode(loc.x, loc.y));
            }
        }

        // A code from any source is matched against the array. On a match the web page opens and
        // the loop stops; otherwise haveMatch stays false.
        if (!TextUtils.isEmpty(adCode)) {
            String[] cityNames = context.getResources().getStringArray(R.array.subwaylist_names);
            for (String cityName : cityNames) {
                // Same split as the list: the code after the last "#" and the name before it. An
                // entry without "#" throws on the next line.
                String cityCode = cityName.substring(cityName.lastIndexOf("#") + 1);
                String cityNameStr = cityName.substring(0, cityName.lastIndexOf("#"));
                if (cityCode.equals(adCode)) {
                    haveMatch = true;
                    boolean isLatestCity = false;
                    String lnglat = "";
                    // The position is read again even when adCode came from it, to decide whether
                    // lnglat is passed.
                    GeoPoint position = CC.getLatestPosition(5);
                    if (position != null) {
                        lnglat = position.getLongitude() + "," + position.getLatitude();
                        String addressCode = String.valueOf(CC.Ext.getLocator().getAddressCode(position.x, position.y));
                        if (!TextUtils.isEmpty(addressCode)) {
                            // For example, a map centred on a listed city while the device is
                            // elsewhere matches the city but not the position, so only city is
                            // written.
                            if (addressCode.contentEquals(cityCode)) {
                                isLatestCity = true;
                            }
                        }
                    }

                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    // An entry with nothing before "#" falls back to the subway_tile string as its
                    // title.
                    if (TextUtils.isEmpty(cityNameStr)) {
                        cityNameStr = CC.getApplication().getString(R.string.subway_tile);
                    }
                    bundle.putString("title", cityNameStr);
                    // Both branches write city into the cleared store; only the located city also
                    // gets lnglat.
                    if (isLatestCity == true) {
                        bundle.putString("url", ConfigerHelper.getInstance().getSubwayUrl());
                        H5WebStroageProxy mWebStroage = new H5WebStroageProxy();
                        mWebStroage.clear("amap-subway-init");
                        mWebStroage.setItem("amap-subway-init", "city", cityCode);
                        mWebStroage.setItem("amap-subway-init", "lnglat", lnglat);

                    } else { // 不是定位城市，存缓存adcode
                        bundle.putString("url", ConfigerHelper.getInstance().getSubwayUrl());
                        H5WebStroageProxy mWebStroage = new H5WebStroageProxy();
                        mWebStroage.clear("amap-subway-init");
                        mWebStroage.setItem("amap-subway-init", "city", cityCode);
                    }
                    bundle.putBoolean("use_web_title", false);
                    bundle.putBoolean("show_bottom_bar", false);
                    bundle.putBoolean("show_loading_anim", false);
                    bundle.putBoolean("support_zoom", true);
                    // These keys make SubwayWebViewFragment show a right button labelled
                    // subway_city_switch, which it treats as the city-switch button.
                    bundle.putBoolean("showRightBtnForOther", true);
                    bundle.putString("rightBtnName", CC.getApplication().getString(R.string.subway_city_switch));
                    CC.startFragment(SubwayWebViewFragment.class, bundle);
                    break;
                }
            }
        } else {
            ToastHelper.showToast(CC.getApplication().getString(R.string.subway_loc_fail));
        }

        // Reached both when no code was found and when a code is not in the list. The list opens
        // in NEED_TO_SUBWAY mode, so a tap there launches the page.
        if (!haveMatch) {
            NodeFragmentBundle bundle2 = new NodeFragmentBundle();
            bundle2.putObject("actionType", SubwayCityListFragment.ActionType.NEED_TO_SUBWAY);
            CC.startFragment(SubwayCityListFragment.class, bundle2);
        }
    }

    @Override
    public void openSubway(Activity context, String cityCode) {
        showSubwayPage(context, cityCode);
    }

    @Override
    public void openSubwayFromPOIDetail(Context context, String cityCode, String uid, String lngLat) {
        // 判断是否支持地铁
        String[] cityNames = context.getResources().getStringArray(R.array.subwaylist_names);
        // No resolution or fallback here; if cityCode is not in the list, nothing opens.
        for (String cityName : cityNames) {
            String cityNamecode = cityName.substring(cityName.lastIndexOf("#") + 1);
            String cityNameStr = cityName.substring(0, cityName.lastIndexOf("#"));
            if (cityNamecode.equals(cityCode)) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                if (TextUtils.isEmpty(cityNameStr)) {
                    cityNameStr = CC.getApplication().getString(R.string.subway_tile);
                }
                bundle.putString("title", cityNameStr);
                bundle.putString("url", ConfigerHelper.getInstance().getSubwayUrl());

                // Unlike showSubwayPage, the caller's coordinate and uid are stored as given and
                // detail is set to "true", whether or not the device is in that city.
                String lnglat = lngLat;
                H5WebStroageProxy mWebStroage = new H5WebStroageProxy();
                mWebStroage.clear("amap-subway-init");
                mWebStroage.setItem("amap-subway-init", "city", cityCode);
                mWebStroage.setItem("amap-subway-init", "poiid", uid);
                mWebStroage.setItem("amap-subway-init", "lnglat", lnglat);
                mWebStroage.setItem("amap-subway-init", "detail", "true");

                bundle.putBoolean("use_web_title", false);
                bundle.putBoolean("show_bottom_bar", false);
                bundle.putBoolean("show_loading_anim", false);
                bundle.putBoolean("support_zoom", true);
                bundle.putBoolean("showRightBtnForOther", true);
                bundle.putString("rightBtnName", CC.getApplication().getString(R.string.subway_city_switch));
                CC.startFragment(SubwayWebViewFragment.class, bundle);
                // Stops at the first entry whose code matches.
                break;
            }
        }
    }
}
