package com.autonavi.minimap.drive.inter.impl;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.route.RouteCarResultMapFragment;
import com.autonavi.minimap.drive.inter.IRouteCarResultMapFragment;

public class RouteCarResultMapFragmentImpl implements IRouteCarResultMapFragment {
    /** The car result map page that stands in the tree (the one IOpenDriveFragment type 6 opens). */
    @Override
    public NodeFragment getCarResultMapFragment() {
        return new RouteCarResultMapFragment();
    }
}
