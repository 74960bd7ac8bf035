/*
 * Opens one of two third-party web pages from a fragment, putting a license confirmation screen
 * first until a stored flag says it was accepted. Each method builds the target address by
 * appending a fixed page address to the configured "redirect_url" value plus "target=". It then
 * reads a boolean from the app's private shared preferences, keyed by the license page address. If
 * the flag is false it starts LicenseConfirmFragment with the license and target addresses,
 * otherwise ThirdPartWebFragment directly; neither method writes the flag.
 */
package com.autonavi.map.search;

import android.content.SharedPreferences;

import com.autonavi.map.fragment.common.LicenseConfirmFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.ThirdPartWebFragment;
import com.autonavi.minimap.MapApplication;
import com.autonavi.sdk.http.app.ConfigerHelper;

import proguard.annotation.KeepClassMembers;
import proguard.annotation.KeepName;

import unnamed.PreferencesConfig;

@KeepClassMembers
@KeepName
public class SearchUtil {


    public static void showEasyDriving(NodeFragment fragment) {
        SharedPreferences sp = MapApplication.getContext().getSharedPreferences(PreferencesConfig.getPreferencesName(), 0);
        // The page address is appended as is, so a config value "R?" yields "R?target=" followed
        // by the page address.
        String url = ConfigerHelper.getInstance().getKeyValue("redirect_url") + "target=";
        String testUrl = url +"http://h5.edaijia.cn/amap/";
        // The key is the same string passed as license_url below, and a missing key reads as
        // false, so a first run always shows the confirmation screen.
        boolean confirmed = sp.getBoolean("http://wap.amap.com/license/driving.html", false);
        if (!confirmed) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("license_url", "http://wap.amap.com/license/driving.html");
            bundle.putString("url", testUrl);
            bundle.putString("website_name", "e代驾");
            bundle.putBoolean("native_web", false);
            fragment.startFragment(LicenseConfirmFragment.class, bundle);
        } else {
            // Unlike the other method, this page gets a fixed title with use_web_title false and
            // also sets show_bottom_bar false.
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("title", "找代驾");
            bundle.putString("url", testUrl);
            bundle.putBoolean("use_web_title", false);
            bundle.putString("thirdpartName", "e代驾");
            bundle.putBoolean("show_bottom_bar", false);
            fragment.startFragment(ThirdPartWebFragment.class,bundle);
        }
    }

    public static void showEjiajieDlg(NodeFragment fragment) {
        SharedPreferences sp = MapApplication.getContext().getSharedPreferences(PreferencesConfig.getPreferencesName(), 0);
        String url = ConfigerHelper.getInstance().getKeyValue("redirect_url") + "target=";
        String ejjUrl = url +"http://admin.1jiajie.com/gaode/index.php?online=1";
        // Same check as in showEasyDriving but under this page's own license address, so accepting
        // one license leaves the other unconfirmed.
        boolean confirmed = sp.getBoolean("http://wap.amap.com/license/cleaning.html", false);
        if (!confirmed) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("license_url", "http://wap.amap.com/license/cleaning.html");
            bundle.putString("url", ejjUrl);
            bundle.putString("website_name", "e家洁");
            bundle.putBoolean("native_web", false);
            fragment.startFragment(LicenseConfirmFragment.class, bundle);
        } else {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("title", "e家洁");
            bundle.putString("url", ejjUrl);
            // Here use_web_title is true and show_bottom_bar is not set, unlike the other
            // confirmed branch.
            bundle.putBoolean("use_web_title",true);
            bundle.putString("thirdpartName", "e家洁");
            fragment.startFragment(ThirdPartWebFragment.class, bundle);
        }
    }
}
