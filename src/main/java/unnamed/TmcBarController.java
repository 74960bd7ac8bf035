/*
 * Holds the dialog and views of the navigation style popup. One shared click listener maps each
 * mode button to a style code on the current AutoNaviFragment and then closes the popup. The size
 * and offset fields are public for whatever builds and places the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.autonavi.minimap.custom.R;
import com.autonavi.navi.AutoNaviFragment;

/**
 * The day/night popup of the navigation screen: automatic (16), day (17) or night (18) map style,
 * stored by the fragment's setNaviMode.
 */
public class TmcBarController {
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public AlertDialog dialog;
    public View closeButton;
    public View autoModeButton;
    public View dayModeButton;
    public View nightModeButton;
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AutoNaviFragment fragment = AutoNaviFragment.getInstance();
            int id = v.getId();
            if (fragment != null) {
                if (id == R.id.navi_mode_auto) {
                    fragment.setNaviMode(16);
                } else if (id == R.id.navi_mode_day) {
                    fragment.setNaviMode(17);
                } else if (id == R.id.navi_mode_night) {
                    fragment.setNaviMode(18);
                }
            }
            // Runs for every button, including close and unknown ids, and even when no fragment
            // instance exists, so any click closes the popup.
            dismiss();
        }
    };

    public boolean isShowing() {
        // False while no dialog has been assigned, which makes dismiss harmless before the popup
        // is built.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
