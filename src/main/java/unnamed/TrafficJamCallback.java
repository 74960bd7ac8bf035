package unnamed;

import com.autonavi.navi.tools.AutoNaviEngine;

/**
 * The answer to the avoid-jam prompt: avoiding replans the route around the jam (route type 4,
 * avoid jams), ignoring keeps the route.
 */
public class TrafficJamCallback {
    private final TrafficJamHelper helper;
    private final TrafficJamDialog dialog;
    /** The jam's reroute type as the engine sent it with the prompt. */
    private final int rerouteType;

    public TrafficJamCallback(TrafficJamHelper helper, TrafficJamDialog dialog, int rerouteType) {
        this.helper = helper;
        this.dialog = dialog;
        this.rerouteType = rerouteType;
    }

    public void onAvoid() {
        dialog.dismiss();
        if (helper.fragment != null && helper.fragment.naviParams != null) {
            helper.fragment.isRerouting = true;
            AutoNaviEngine.getInstance().reroute(rerouteType != 0 ? rerouteType : 4, helper.fragment.naviParams.naviStyle);
        }
    }

    public void onIgnore() {
        dialog.dismiss();
    }
}
