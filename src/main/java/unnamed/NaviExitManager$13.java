/*
 * Dialog button listener whose click ends navigation through exitNavi on the manager's navigation
 * fragment, with no other state or checks.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

/**
 * 结束导航
 */

public final class NaviExitManager$13 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;

	public NaviExitManager$13(NaviExitManager naviExitManager) {
		this.manager = naviExitManager;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		this.manager.autoNaviFragment.exitNavi();
	}
}
