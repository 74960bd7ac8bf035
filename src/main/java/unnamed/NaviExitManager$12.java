/*
 * Dialog button listener for the GPS prompt. When the GPS provider is already on, it closes the
 * GPS fragment the manager holds. Otherwise it opens the system location-source settings screen
 * for a result. If that launch fails, it shows a toast with the manager's localized failure text.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.minimap.custom.R;

public final class NaviExitManager$12 implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
{
	final NaviExitManager manager;
	final Activity activity;

	public NaviExitManager$12(NaviExitManager naviExitManager, Activity activity) {
		this.manager = naviExitManager;
		this.activity = activity;
	}

	@Override
	public final void onClick(NodeAlertDialogFragment dialog) {
		if (CC.Ext.getLocator().isProviderEnabled(
				Locator.Provider.PROVIDER_GPS)) {
			// The manager's GPS fragment may already be gone, so the close is skipped when it is
			// null; the field itself is left set.
			if (this.manager.gpsFragment != null) {
				this.manager.gpsFragment.finishFragment();
			}
		} else {
			try {
				Intent intent = new Intent(
						"android.settings.LOCATION_SOURCE_SETTINGS");
				intent.setFlags(268435456);
				this.activity.startActivityForResult(intent, 4098);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				ToastHelper.showToast(this.manager
						.getLabel(R.string.autonavi_dlg_open_setting_failed));
			} catch (SecurityException e) {
				e.printStackTrace();
				ToastHelper.showToast(this.manager
						.getLabel(R.string.autonavi_dlg_open_setting_failed));
			}
		}
	}
}
