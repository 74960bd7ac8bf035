/*
 * Dialog button listener for continuing navigation. In order, it stops the pending countdown,
 * marks that the user chose to continue, and resumes navigation.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

/**
 * 继续导航
 */

public final class NaviExitManager$5 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;

	public NaviExitManager$5(NaviExitManager naviExitManager) {
		this.manager = naviExitManager;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		this.manager.resetCountdown();
		this.manager.autoNaviFragment.userContinued = true;
		this.manager.autoNaviFragment.continueNavi();
	}
}
