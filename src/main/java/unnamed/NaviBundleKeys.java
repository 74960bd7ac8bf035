/*
 * Gathers the four navigation bundle key constants, taken from AutoNaviFragment, together with a
 * public bundleData field for the bundle's data object.
 */
package unnamed;

import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.simulatenavi.model.AutoNaviBundleData;

/**
 * 导航页面bundle的keys。
 */
public final class NaviBundleKeys {

    public static final String keyFirst = AutoNaviFragment.BUNDLE_KEY_FIRST;
    public static final String keySecond = AutoNaviFragment.BUNDLE_KEY_SECOND;
    public static final String keyThird = AutoNaviFragment.BUNDLE_KEY_THIRD;
    public static final String keyFourth = AutoNaviFragment.BUNDLE_KEY_FOURTH;

    public AutoNaviBundleData bundleData;
}
