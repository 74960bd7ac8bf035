/*
 * Dialog button listener whose click exits navigation through the manager's navigation fragment;
 * that fragment reference must be non-null when the button is pressed.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

/**
 * 退出导航
 */

public final class NaviExitManager$6 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;

	public NaviExitManager$6(NaviExitManager naviExitManager) {
		this.manager = naviExitManager;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		this.manager.autoNaviFragment.exitNavi();
	}
}
