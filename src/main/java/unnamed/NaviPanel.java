package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.autonavi.navi.AutoNaviFragment;

/**
 * A page shown over the navigation screen (HUD, settings), opened by an action through the
 * screen's ActionRouter; back closes it and returns to the guidance.
 */
public class NaviPanel extends Dialog {
    protected AutoNaviFragment fragment;
    public String action;
    public Intent data;
    /** The router that opened the panel; back goes through it. */
    public ActionRouter router;

    public NaviPanel(AutoNaviFragment fragment) {
        super(fragment.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.fragment = fragment;
    }

    /** Called after the panel is shown with the data it was opened with. */
    public void onOpen(Intent data) {
        this.data = data;
    }

    /** The route is planned again; panels showing route data refresh it. */
    public void refresh() {
    }

    @Override
    public void onBackPressed() {
        if (router != null) {
            router.close();
        } else {
            dismiss();
        }
    }
}
