package unnamed;

import android.content.Intent;

import com.autonavi.navi.AutoNaviFragment;

/**
 * Opens the pages of the navigation screen by action: an action is the class name of a NaviPanel,
 * which is shown over the guidance and kept on the screen's history; RETURN_TARGET hands an
 * external navigation back to the app that started it.
 */
public class ActionRouter implements NaviHostBinder {
    public static final String RETURN_TARGET = "com.autonavi.navi.RETURN";

    private AutoNaviFragment fragment;

    public ActionRouter(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    /** A history entry that back closes, returning to the guidance. */
    public static boolean isBackTarget(String action) {
        return action != null && !RETURN_TARGET.equals(action);
    }

    @Override
    public void setFragment(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    public void route(String action, Intent data, boolean addToHistory) {
        if (fragment == null || fragment.getActivity() == null || action == null) {
            return;
        }
        if (RETURN_TARGET.equals(action)) {
            cancel();
            if (data != null && data.getBooleanExtra("ISEXTERNALCALL", false)) {
                fragment.getActivity().moveTaskToBack(true);
            }
            return;
        }
        NaviPanel panel;
        try {
            panel = (NaviPanel) Class.forName(action).getConstructor(AutoNaviFragment.class).newInstance(fragment);
        } catch (Exception e) {
            return;
        }
        panel.action = action;
        panel.router = this;
        panel.show();
        panel.onOpen(data);
        if (addToHistory) {
            fragment.routeItems.add(panel);
            fragment.historyList.add(action);
        }
        fragment.currentPoi = panel;
    }

    /** Closes the top page and shows the one under it, if any. */
    public void close() {
        if (fragment == null) {
            return;
        }
        int last = fragment.routeItems.size() - 1;
        if (last >= 0 && (fragment.currentPoi == null || fragment.routeItems.get(last) == fragment.currentPoi)) {
            fragment.routeItems.remove(last).dismiss();
            fragment.historyList.remove(fragment.historyList.size() - 1);
        } else if (fragment.currentPoi != null) {
            fragment.currentPoi.dismiss();
        }
        fragment.currentPoi = fragment.routeItems.isEmpty() ? null : fragment.routeItems.get(fragment.routeItems.size() - 1);
    }

    /** Closes every page. */
    public void cancel() {
        if (fragment == null) {
            return;
        }
        if (fragment.currentPoi != null && !fragment.routeItems.contains(fragment.currentPoi)) {
            fragment.currentPoi.dismiss();
        }
        for (NaviPanel panel : fragment.routeItems) {
            panel.dismiss();
        }
        fragment.routeItems.clear();
        fragment.historyList.clear();
        fragment.currentPoi = null;
    }

    /** A route is ready: the open page shows the new guidance. */
    public void onRouteReady() {
        if (fragment != null && fragment.currentPoi != null) {
            fragment.currentPoi.refresh();
        }
    }
}
