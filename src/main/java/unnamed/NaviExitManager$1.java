/*
 * Dialog button listener bound to a NaviExitManager whose onClick body is empty, so pressing the
 * button runs no extra action here.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

public final class NaviExitManager$1 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;

	public NaviExitManager$1(NaviExitManager naviExitManager) {
		this.manager = naviExitManager;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
	}
}
