package com.autonavi.minimap.offline.util;

import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * Opens the download page that a bundle asks for; the bundle's extras are read like the intent
 * extras of the older controller, which does the routing.
 */
public final class DataDownloadController {
    private DataDownloadController() {
    }

    public static void openFragment(NodeFragmentBundle bundle, NodeFragment fromFragment) {
        NodeFragment host = fromFragment != null ? fromFragment : CC.getLastFragment();
        Intent intent = new Intent();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value != null) {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        com.autonavi.minimap.offline.Offline.DataDownloadController.deal(host, intent);
    }
}
