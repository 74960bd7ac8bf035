package com.autonavi.minimap.drive.inter;

import com.autonavi.map.fragmentcontainer.NodeFragment;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

/**
 * Gives the route result page the car result map page it hosts for car results.
 */
@KeepName
@KeepImplementations
public interface IRouteCarResultMapFragment {
    /** A new car result map page; the caller hands it its arguments. */
    NodeFragment getCarResultMapFragment();
}
