/*
 * Opens one of five basemap pages chosen by an integer code, starting it from the given fragment
 * or from CC.getLastFragment when none is given. Codes 0, 1, 3 and 4 start a fragment class, code
 * 2 starts a page named by strings, and the caller's bundle is forwarded in every case.
 */
package com.autonavi.minimap.basemap.inter.impl;

import android.support.annotation.Nullable;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.activities.ActivitiesFragment;
import com.autonavi.minimap.basemap.drivepage.fragment.DrivePageDetailFragment;
import com.autonavi.minimap.basemap.inter.IOpenBasemapFragment;
import com.autonavi.minimap.favorites.page.FavoritesFragment;
import com.autonavi.minimap.basemap.traffic.TrafficMapFragment;

public class OpenBasemapFragmentImpl implements IOpenBasemapFragment {
    @Override // com.autonavi.minimap.basemap.inter.IOpenBasemapFragment
    public final void openFragment(@Nullable NodeFragment nodeFragment, int i, @Nullable NodeFragmentBundle nodeFragmentBundle) {
        // The fallback lets callers pass null, and if the lookup also yields null the method
        // returns without opening anything.
        NodeFragment targetFragment = nodeFragment == null ? CC.getLastFragment() : nodeFragment;
        if (targetFragment != null) {
            switch (i) {
                case 0:
                    targetFragment.startFragment(ActivitiesFragment.class, nodeFragmentBundle);
                    return;
                case 1:
                    targetFragment.startFragment(FavoritesFragment.class, nodeFragmentBundle);
                    return;
                case 2:
                    // Wraps the caller's bundle in a new bundle that names the target by these two
                    // strings, so the target is resolved by name instead of by class.
                    targetFragment.startFragment(new NodeFragmentBundle("plugin.mine.DoorAddressUploadFragment", "com.autonavi.mine", nodeFragmentBundle));
                    return;
                case 3:
                    targetFragment.startFragment(TrafficMapFragment.class, nodeFragmentBundle);
                    return;
                case 4:
                    targetFragment.startFragment(DrivePageDetailFragment.class, nodeFragmentBundle);
                    return;
                // Any other code, including negative values, is ignored without any error.
                default:
                    return;
            }
        }
    }
}
