package com.autonavi.minimap.drive.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.intent.inner.IDriveIntentDispatcher;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;

/**
 * The drive module's share of the app's intents: the "navi:" intent of a home-screen navigation
 * shortcut, and scheme links of host "navi" (androidamap://navi?poiname=&lat=&lon=&dev=&style=),
 * which start car navigation to the given point.
 */
public class DriveIntentDispatcher implements IDriveIntentDispatcher {
    /** The action AutoNaviFragment reads a "navi:" destination under. */
    static final String NAVI_ACTION = "com.autonavi.minimap.ACTION";
    /** AutoNaviFragment's ACTION_EXTRA and DATA_EXTRA keys (its class name and a suffix). */
    static final String ACTION_EXTRA = "com.autonavi.navi.AutoNaviFragment.action";
    static final String DATA_EXTRA = "com.autonavi.navi.AutoNaviFragment.data";

    private final Activity activity;

    public DriveIntentDispatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatch(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !data.isHierarchical() || !"navi".equalsIgnoreCase(data.getHost())) {
            return false;
        }
        String lat = data.getQueryParameter("lat");
        String lon = data.getQueryParameter("lon");
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return false;
        }
        String dev = data.getQueryParameter("dev");
        String style = data.getQueryParameter("style");
        // The "navi:" form: lat, lon, coordinate kind, strategy, source, option.
        String navi = "navi:" + lat + "," + lon + "," + (TextUtils.isEmpty(dev) ? "0" : dev) + ","
                + (TextUtils.isEmpty(style) ? "0" : style) + ",amap,0";
        startNavi(navi, data.getQueryParameter("poiname"), false);
        return true;
    }

    @Override
    public void shortCutNavi(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        startNavi(intent.getDataString(), intent.getStringExtra("name"),
                intent.getBooleanExtra("isFromShortcutNavi", false));
    }

    private void startNavi(String naviUri, String name, boolean fromShortcut) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString(ACTION_EXTRA, NAVI_ACTION);
        bundle.putString(DATA_EXTRA, naviUri);
        if (name != null) {
            bundle.putString("name", name);
        }
        bundle.putBoolean("isFromShortcutNavi", fromShortcut);
        IOpenDriveFragment open = CC.getService(IOpenDriveFragment.class);
        if (open != null) {
            open.startFragment(null, 2, bundle);
        }
    }
}
