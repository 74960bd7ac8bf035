/*
 * Dialog button listener that exits navigation only when the mode given at construction is 0; any
 * other mode makes the click do nothing.
 */
package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

public final class NaviExitManager$9 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;
	final int mode;

	public NaviExitManager$9(NaviExitManager naviExitManager,
			int i) {
		this.manager = naviExitManager;
		this.mode = i;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		if (this.mode == 0) {
			this.manager.autoNaviFragment.exitNavi();
		}
	}
}
