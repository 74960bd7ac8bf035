/*
 * Routes intents whose data URI host is "openFeature" (in any case) to pages of the mine plugin,
 * chosen by the featureName query parameter and, for "Mine", by the page and item parameters.
 * Pages are opened in one of two ways. One builds an Intent with the "com.autonavi.mine" package
 * and a plugin action, then starts it from the top fragment. The other sends a PluginMsg through
 * PluginManager with no callback. dispatch returns false for any other host and for an unknown
 * feature name or item.
 */
package com.autonavi.minimap.basemap.intent.inner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.intent.BaseIntentDispatcher;
import com.autonavi.minimap.search.inner.SearchUtils;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class MineIntentDispatcherImpl extends BaseIntentDispatcher implements IMineIntentDispatcher {

    /**
     * featureName values, compared case-insensitively in doOpenFeature.
     */
    private final String PARAMS_SET_MAP = "SetMap";
    private final String PARAMS_SET_NAVI = "SetNavi";
    private final String PARAMS_SETTING = "Settings";
    private final String PARAMS_OPEN_MEASURE = "Measure";

    public MineIntentDispatcherImpl(Activity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public boolean dispatch(@NonNull Intent intent) {
        Uri uri = intent.getData();
        String action = uri != null ? uri.getHost() : null;
        if (uri != null && !TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("openFeature")) {
                return doOpenFeature(intent);
            }
        }
        return false;
    }

    /**
     * Returns true when featureName is missing or empty, after showing the parameter-error toast,
     * and also for the four fixed names. "Mine" returns whatever doOpenMine returns, and any other
     * name returns false.
     */
    private boolean doOpenFeature(Intent intent) {
        Uri uri = intent.getData();
        String name = uri.getQueryParameter("featureName");
        boolean ret = true;
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showLongToast((CC.getApplication()).getString(R.string.intent_open_fail_param_error));
        } else if (name.equalsIgnoreCase(PARAMS_SETTING)) {
            doOpenFeatureSetting(uri);
        } else if (name.equalsIgnoreCase(PARAMS_SET_MAP)) {
            doOpenFeatureMapSet();
        } else if (name.equalsIgnoreCase(PARAMS_SET_NAVI)) {
            doOpenFeatureNaviSet();
        } else if (name.equalsIgnoreCase(PARAMS_OPEN_MEASURE)) {
            openMeasure();
        } else if (name.equalsIgnoreCase("Mine")) {
            ret = doOpenMine(uri);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Unlike featureName, page and item are compared case-sensitively, so "toolbox" falls through
     * to the main mine page. For ToolBox or Fortune, an item that is present but unknown returns
     * false and opens nothing.
     */
    private boolean doOpenMine(Uri uri) {
        boolean ret = false;
        String page = uri.getQueryParameter("page");
        if (!TextUtils.isEmpty(page) && page.equals("ToolBox")) {
            String item = uri.getQueryParameter("item");
            if (!TextUtils.isEmpty(item)) {
                if (item.equals("Measure")) {
                    openMeasure();
                } else if (item.equals("DriveHelp")) {
                    openEasyDriving731(uri);
                } else if (item.equals("QRCode")) {
                    openQRCode();
                } else {
                    return ret;
                }
            }
            // An empty or missing ToolBox item also reaches here, so it returns true without
            // opening anything.
            ret = true;
        } else if (!TextUtils.isEmpty(page) && page.equals("Fortune")) {
            String item = uri.getQueryParameter("item");
            if (!TextUtils.isEmpty(item)) {
                if (item.equals("Wallet")) {
                    openWallet();
                } else if (item.equals("GoldCoin")) {
                    openCoin();
                } else if (item.equals("Order")) {
                    openOrder();
                } else if (item.equals("Coupon")) {
                    openVoucher();
                } else if (item.equals("Lottery")) {
                    openLottery();
                } else {
                    return ret;
                }
            } else {
                // A missing Fortune item is still reported as handled (true), after the failure
                // toast.
                ToastHelper.showLongToast((CC.getApplication()).getString(R.string.intent_open_fail));
            }
            ret = true;
        } else {
            // Any other page, including a missing one, opens the mine main page and counts as
            // handled.
            Intent intent = new Intent();
            intent.setPackage("com.autonavi.mine");
            intent.setAction("plugin.mine.Main");
            this.getTopFragment().startFragment(intent);
            ret = true;
        }
        return ret;
    }

    /**
     * 打开导航设置
     */
    public void doOpenFeatureNaviSet() {
        Intent intent = new Intent();
        intent.setPackage("com.autonavi.mine");
        intent.setAction("plugin.mine.NaviSetting");
        this.getTopFragment().startFragment(intent);
    }

    /**
     * 打开地图设置
     */
    public void doOpenFeatureMapSet() {
        Intent intent = new Intent();
        intent.setPackage("com.autonavi.mine");
        intent.setAction("plugin.mine.MapSetting");
        this.getTopFragment().startFragment(intent);
    }

    /**
     * 设置页
     */
    public void doOpenFeatureSetting(Uri uri) {
        // An empty pageid opens the settings page and "about" opens the about page. Any other
        // pageid opens nothing, yet doOpenFeature still returns true.
        String tag = uri.getQueryParameter("pageid");
        if (TextUtils.isEmpty(tag)) {
            Intent intent = new Intent();
            intent.setPackage("com.autonavi.mine");
            intent.setAction("plugin.mine.Settings");
            this.getTopFragment().startFragment(intent);
        } else {
            if (tag.equalsIgnoreCase("about")) {
                Intent intent = new Intent();
                intent.setPackage("com.autonavi.mine");
                intent.setAction("plugin.mine.About");
                this.getTopFragment().startFragment(intent);
            }
        }
    }

    /**
     * 打开测量页
     */
    public void openMeasure() {
        Intent intent = new Intent();
        intent.setPackage("com.autonavi.mine");
        intent.setAction("plugin.mine.Measure");
        this.getTopFragment().startFragment(intent);
    }

    /**
     * 打开轻松驾驶，带 url 参数时交给插件处理
     */
    public void openEasyDriving731(Uri uri) {
        // With no url parameter this falls back to the search module's easy-driving entry.
        // Otherwise the whole URI is handed to the plugin under the "uri" key, so the plugin reads
        // the url itself.
        if (uri == null || TextUtils.isEmpty(uri.getQueryParameter("url"))) {
            SearchUtils.showEasyDriving();
        } else {
            PluginMsg msg = new PluginMsg("com.autonavi.mine", "showEasyDriving");
            msg.put("uri", uri);
            PluginManager.sendMsg(msg, null);
        }
    }

    /**
     * 我的二维码
     */
    public void openQRCode() {
        // Like the other message senders below, this sends a bare message named after the target,
        // and its result is not checked.
        PluginMsg msg = new PluginMsg("com.autonavi.mine", "openQRCode");
        PluginManager.sendMsg(msg, null);
    }

    /**
     * 抽奖
     */
    public void openLottery() {
        PluginMsg msg = new PluginMsg("com.autonavi.mine", "openLottery");
        PluginManager.sendMsg(msg, null);
    }

    /**
     * 代金券
     */
    public void openVoucher() {
        PluginMsg msg = new PluginMsg("com.autonavi.mine", "openVoucher");
        PluginManager.sendMsg(msg, null);
    }

    /**
     * 订单
     */
    public void openOrder() {
        PluginMsg msg = new PluginMsg("com.autonavi.mine", "openOrder");
        PluginManager.sendMsg(msg, null);
    }

    /**
     * 金币
     */
    public void openCoin() {
        PluginMsg msg = new PluginMsg("com.autonavi.mine", "openCoin");
        PluginManager.sendMsg(msg, null);
    }

    /**
     * 钱包
     */
    public void openWallet() {
        PluginMsg msg = new PluginMsg("com.autonavi.mine", "openWallet");
        PluginManager.sendMsg(msg, null);
    }
}
