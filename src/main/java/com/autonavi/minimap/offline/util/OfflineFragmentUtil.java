package com.autonavi.minimap.offline.util;

import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.sdk.http.app.ConfigerHelper;

/** Pages that the offline screens open. */
public final class OfflineFragmentUtil {
    private OfflineFragmentUtil() {
    }

    /** Opens the junction-data campaign page in the web page; showBottomBar shows its bar. */
    public static void goToH5Banner(NodeFragment fragment, boolean showBottomBar) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", ConfigerHelper.getInstance().getActivitiesUrl() + "activity/roadenlarge/index.html");
        bundle.putBoolean("show_bottom_bar", showBottomBar);
        fragment.startFragment(ExtendWebViewFragment.class, bundle);
    }
}
