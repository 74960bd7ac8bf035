/*
 * Dialog button listener that first has the navigation fragment prepare a new route and then
 * requests a route to the captured POI with the flag true, always in that order.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

public final class NaviExitManager$14 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;
	final POI poi;

	public NaviExitManager$14(NaviExitManager naviExitManager,
			POI poi) {
		this.manager = naviExitManager;
		this.poi = poi;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		this.manager.autoNaviFragment.prepareNewRoute();
		this.manager.autoNaviFragment.requestRoute(
				this.poi, true);
	}
}
