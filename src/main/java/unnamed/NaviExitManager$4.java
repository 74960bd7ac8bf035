/*
 * Dialog button listener that clears the request handler's pass points when a handler exists, and
 * then requests a route to the captured POI with the flag false.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

import java.util.ArrayList;

public final class NaviExitManager$4 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;
	final POI poi;

	public NaviExitManager$4(NaviExitManager naviExitManager, POI poi) {
		this.manager = naviExitManager;
		this.poi = poi;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		// The handler may be null; the route request still runs either way.
		if (this.manager.autoNaviFragment.requestHandler != null) {
			this.manager.autoNaviFragment.requestHandler
					.setPassPoints((ArrayList) null);
		}
		this.manager.autoNaviFragment
				.requestRoute(this.poi, false);
	}
}
