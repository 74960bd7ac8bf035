/*
 * Turns an integer type code into a fragment screen and opens it, starting from the given fragment
 * or, when none is passed, from the fragment that CC.getLastFragment() returns. Codes 1 to 6 open
 * through the base fragment's own startFragment, and only codes 2 and 6 pass the bundle along.
 * Codes 7, 8, 9, 16 and 17 open through CC.startFragment with the bundle, yet they still need a
 * non-null base fragment to run. Unknown codes do nothing.
 */
package com.autonavi.minimap.drive.inter.impl;

import android.support.annotation.Nullable;

import com.autonavi.carowner.common.CarBindingInfoFragment;
import com.autonavi.carowner.owner.AnnualInspectionReminderFragment;
import com.autonavi.carowner.owner.CitySelectionFragment;
import com.autonavi.carowner.owner.DrivingLicenseReplacementReminderFragment;
import com.autonavi.carowner.owner.DrivingOffenceReminderFragment;
import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.map.quicknavi.QuickAutoNaviFragment;
import com.autonavi.map.route.RouteCarResultMapFragment;
import com.autonavi.map.route.RouteTaskSelectedFragment;
import com.autonavi.minimap.route.car.sticker.StickersFragment;
import com.autonavi.minimap.traffic.TrafficRemindFragment;
import com.autonavi.navi.AutoNaviFragment;

public class OpenDriveFragmentImpl implements IOpenDriveFragment {
    @Override
    public void startFragment(@Nullable NodeFragment fragment, int type, @Nullable NodeFragmentBundle bundle) {
        NodeFragment nodeFg = fragment;
        // Falling back to the last fragment lets callers pass null; if that is also null, the
        // whole call does nothing, including the CC-routed codes below.
        if (nodeFg == null) {
            nodeFg = CC.getLastFragment();
        }
        if (nodeFg != null) {
            switch (type) {
                // Codes 1, 3, 4 and 5 ignore the bundle even when one is supplied.
                case 1:
                    nodeFg.startFragment(StickersFragment.class);
                    return;
                case 2:
                    nodeFg.startFragment(AutoNaviFragment.class, bundle);
                    return;
                case 3:
                    nodeFg.startFragment(QuickAutoNaviFragment.class);
                    return;
                case 4:
                    nodeFg.startFragment(TrafficRemindFragment.class);
                    return;
                case 5:
                    nodeFg.startFragment(RouteTaskSelectedFragment.class);
                    return;
                case 6:
                    nodeFg.startFragment(RouteCarResultMapFragment.class, bundle);
                    return;
                // From this case on, the base fragment only serves as a null guard, because the
                // screen opens through CC rather than through nodeFg.
                case 7:
                    CC.startFragment(CitySelectionFragment.class, bundle);
                    return;
                case 8:
                    CC.startFragment(DrivingOffenceReminderFragment.class, bundle);
                    return;
                case 9:
                    CC.startFragment(AnnualInspectionReminderFragment.class, bundle);
                    return;
                // Codes jump from 9 to 16, so 10 through 15 fall into default and open nothing.
                case 16:
                    CC.startFragment(DrivingLicenseReplacementReminderFragment.class, bundle);
                    return;
                case 17:
                    CC.startFragment(CarBindingInfoFragment.class, bundle);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void startFragmentForResult(@Nullable NodeFragment fragment, int type, @Nullable NodeFragmentBundle bundle, int requestCode) {
        NodeFragment nodeFg = fragment;
        if (nodeFg == null) {
            nodeFg = CC.getLastFragment();
        }
        if (nodeFg != null) {
            // Only code 5 is handled here; the bundle is dropped and just the requestCode is
            // passed on.
            switch (type) {
                case 5:
                    nodeFg.startFragmentForResult(RouteTaskSelectedFragment.class, requestCode);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Unlike code 1 of startFragment, this opens the stickers screen through CC directly, with no
     * base fragment lookup or null check.
     */
    @Override
    public void startStickersFragment() {
        CC.startFragment(StickersFragment.class);
    }

    @Override
    public boolean isAutonaviFragment(NodeFragment fragment) {
        // instanceof yields false for null, so a null argument returns false.
        return fragment instanceof AutoNaviFragment;
    }
}
