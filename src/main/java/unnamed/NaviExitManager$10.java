/*
 * Dialog button listener that, on click, asks the manager's navigation fragment to request a route
 * to the POI captured at construction, passing true as the flag.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

public final class NaviExitManager$10 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;
	final POI poi;

	public NaviExitManager$10(NaviExitManager naviExitManager, POI poi) {
		this.manager = naviExitManager;
		this.poi = poi;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		this.manager.autoNaviFragment.requestRoute(
				this.poi, true);
	}
}
