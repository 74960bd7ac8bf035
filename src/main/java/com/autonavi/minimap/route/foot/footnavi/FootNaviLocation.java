package com.autonavi.minimap.route.foot.footnavi;

/**
 * Location fixes for walking navigation: the older footnavi.FootNaviLocation, which hands each fix
 * of the locator to a listener with its kind (gps, network, other).
 */
public class FootNaviLocation extends com.autonavi.footnavi.FootNaviLocation {

    public interface LocationListener extends LocationChangeListener {
    }
}
