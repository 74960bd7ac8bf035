/*
 * Holds the settings AlertDialog and its views for a NavigationSettingsView, with helpers to shift
 * the content, close the dialog and report whether it is showing. The dialog and view fields are
 * assigned from outside this class.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.route.car.navi.settings.view.NavigationSettingsView;

public final class NaviSettingsDialog
{
    public AlertDialog dialog;
    NavigationSettingsView settingsView;
    public ScrollView scrollView;
    public View contentView;

    public NaviSettingsDialog(final NavigationSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    public final void setLayoutMode(final int layoutType) {
        if (this.contentView != null) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.contentView.getLayoutParams();
            // Layout type 2 sets a left margin of 180 dp converted to pixels, and any other type
            // resets it to 0; contentView's layout params must be LinearLayout params or the cast
            // fails.
            lp.setMargins(((layoutType == 2) ? ResUtil.dipToPixel(CC.getApplication(), 180) : 0), 0, 0, 0);
        }
    }

    public final void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public final boolean isDialogShowing() {
        if (this.dialog == null) {
            return false;
        }
        return this.dialog.isShowing();
    }
}
