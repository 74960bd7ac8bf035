/*
 * Contract for checking whether a map point lies in the screen area left between given top and
 * bottom bar heights.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;

/**
 * 判断是否处于指定屏幕区域
 */
public interface PointVisibilityChecker {
	public boolean isPointVisible(final GeoPoint point,final int titleBar,final int bottomBar,NodeFragment fragment);
}
