/*
 * Opens three fixed pages by pushing them from the given NodeFragment; for the weekend and food
 * pages, a null fragment routes through CC.startFragment instead.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.food.view.FoodHomeFragment;
import com.autonavi.minimap.life.nearby.view.NearbyMainFragment;
import com.autonavi.minimap.life.weekend.view.WeekendHappyMainFragment;

/**
 * Fragment Node 页面路由统一跳转
 */
public final class FragmentNavigator {

    public static void openWeekendHappy(NodeFragment nodeFragment, String interest_poi_tag) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The tag is stored under the key WeekendHappyMainFragmentAdCode.
        bundle.putString("WeekendHappyMainFragmentAdCode", interest_poi_tag);
        if (nodeFragment != null) {
            nodeFragment.startFragment(WeekendHappyMainFragment.class, bundle);
        } else {
            CC.startFragment(WeekendHappyMainFragment.class, bundle);
        }
    }

    public static void openNearby(NodeFragment nodeFragment) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // nodeFragment must not be null here, because this method has no CC fallback; the page
        // receives an empty bundle.
        nodeFragment.startFragment(NearbyMainFragment.class, bundle);
    }

    public static void openFood(NodeFragment nodeFragment, NodeFragmentBundle nodeFragmentBundle) {
        if (nodeFragment != null) {
            // The caller's bundle is passed on as given.
            nodeFragment.startFragment(FoodHomeFragment.class, nodeFragmentBundle);
        } else {
            CC.startFragment(FoodHomeFragment.class, nodeFragmentBundle);
        }
    }

}
