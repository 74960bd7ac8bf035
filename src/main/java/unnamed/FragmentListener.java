package unnamed;

import com.autonavi.map.life.common.LifeNodeFragment;

/**
 * Listener that the weekend article pager hands to each tag page it builds.
 */
public interface FragmentListener extends LifeNodeFragment.ResultListener {
}
