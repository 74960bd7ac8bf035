/*
 * Dialog button listener that only drops the manager's poiFragment reference, without finishing
 * that fragment, so dismissAll later skips it.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

public final class NaviExitManager$21 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;

	public NaviExitManager$21(NaviExitManager naviExitManager) {
		this.manager = naviExitManager;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		this.manager.poiFragment = null;
	}
}
