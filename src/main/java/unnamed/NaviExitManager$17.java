/*
 * Click handler for the navigation declaration confirm dialog. It records the user's answer in
 * shared preferences and then either exits navigation or starts it with the stored bundle. The
 * offline flag picks which preferences file holds the agree_navi_declare key.
 */
package unnamed;

import android.view.View;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

/**
 * <BR>
 * 确认弹出框代理
 */

public final class NaviExitManager$17 implements View.OnClickListener
{
	final NaviExitManager manager;
	final boolean offline;
	final NodeFragmentBundle bundle;

	public NaviExitManager$17(NaviExitManager naviExitManager,
			boolean z, NodeFragmentBundle bundle) {
		this.manager = naviExitManager;
		this.offline = z;
		this.bundle = bundle;
	}

	@Override
	public final void onClick(View v) {
		// Clicks are ignored entirely while the navigation fragment is inactive, so the manager's
		// confirmDialog reference is only cleared when the fragment is active.
		if (this.manager.autoNaviFragment
				.isActive()) {
			this.manager.confirmDialog = null;
			// Any view id other than cancel or confirm only clears the dialog reference, without
			// writing a preference or changing navigation.
			if (v.getId() == R.id.cancel) {
				// 用户拒绝声明，记录为false
				if (this.manager.autoNaviFragment != null
						&& this.manager.autoNaviFragment
								.getActivity() != null) {
					this.manager.autoNaviFragment
							.getActivity().getSharedPreferences(
									this.offline ? "OFFLINENAVISETTINGCONFIG"
											: "agree_navi_declare_info",
									0)
							.edit()
							.putBoolean("agree_navi_declare",
									false).apply();
				}

				// 关闭导航
				this.manager.autoNaviFragment.exitNavi();
			} else if (v.getId() == R.id.confirm) {

				// 当用户点击了同意之后，保存本地数据
				if (this.manager.autoNaviFragment != null
						&& this.manager
								.autoNaviFragment.getActivity() != null) {

					this.manager.autoNaviFragment
							.getActivity().getSharedPreferences(
									this.offline ? "OFFLINENAVISETTINGCONFIG"
											: "agree_navi_declare_info",
									0)
							.edit()
							.putBoolean("agree_navi_declare",
									true).apply();
				}
				this.manager.autoNaviFragment
						.startNavi(this.bundle);

			}
		}
	}
}
