/*
 * Opens the fragment described by a bundle through DataDownloadController, hosting it on the
 * caller's fragment or, when that is null, on the last fragment from CC. When the bundle is null,
 * or no host can be found, the call does nothing.
 */
package com.autonavi.minimap.offline.fragment.inter.impl;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.offline.fragment.inter.IOpenOfflineFragment;
import com.autonavi.minimap.offline.util.DataDownloadController;

public class OpenOfflineFragmentImpl implements IOpenOfflineFragment {
    private static final String GROUP_BUY_ORDER = "GROUPBUY_ORDER";
    private static final String GROUP_BUY_SEARCH_SCENE_ID = "33112";
    private static final int GROUP_BUY_SEARCH_TYPE = 136;

    @Override
    public void openFragment(NodeFragment fromFragment, NodeFragmentBundle bundleNew) {
        // A null bundle ends the call silently, so no host lookup is done.
        if (bundleNew != null) {
            NodeFragment hostFragment = fromFragment;
            // The fallback lets callers without a fragment of their own still open the page.
            if (hostFragment == null) {
                hostFragment = CC.getLastFragment();
            }
            // the resolved host fragment is passed on when present
            if (hostFragment != null) {
                // The controller takes the bundle first and the host second, the reverse of this
                // method's parameters.
                DataDownloadController.openFragment(bundleNew, hostFragment);
            }
        }
    }
}
