package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.route.RouteResultFragment;
import com.autonavi.map.route.view.RouteFragmentTitleView;

/**
 * A route result page (the older one, and the newer one hosting the car result) as the older child
 * pages see it: its title, the ends a new plan gives it, and the listener told when the result is reset.
 */
public interface RouteFragmentHost {
    RouteFragmentTitleView getTitleView();

    void setListener(RouteResultFragment.ResetListener listener);

    void setFromPOI(POI fromPOI);

    void setToPOI(POI toPOI);
}
