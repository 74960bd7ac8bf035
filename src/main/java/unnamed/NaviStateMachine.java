/*
 * Creates and switches the walking-navigation screen states according to the mode. Mode 0 gets the
 * base, ready and overview states, mode 1 only the close state, mode 2 only the bus get-off state,
 * and any other mode none. Each show method switches only to a state that exists, so showReady()
 * and showOverview() do nothing in modes 1 and 2. currentState stays null until the first
 * successful show call.
 */
package unnamed;

import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;

public final class NaviStateMachine {
    public final NaviState readyState;
    private final NaviState overviewState;
    private final NaviState defaultState;
    private final int mode;
    public NaviState currentState;

    public NaviStateMachine(int mode, NaviState.NaviViews views, OnFootNaviMap map) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.defaultState = new BaseNaviState(views, map);
                this.readyState = new ReadyNaviState(views, map);
                this.overviewState = new OverviewNaviState(views, map);
                return;
            case 1:
                this.defaultState = new CloseNaviState(views, map);
                this.readyState = null;
                this.overviewState = null;
                return;
            case 2:
                this.defaultState = new BusGetOffNaviState(views, map);
                this.readyState = null;
                this.overviewState = null;
                return;
            default:
                this.defaultState = null;
                this.readyState = null;
                this.overviewState = null;
                return;
        }
    }

    public final void showOverview() {
        if (this.overviewState != null) {
            switchTo(this.overviewState);
        }
    }

    public final void showReady() {
        if (this.readyState != null) {
            switchTo(this.readyState);
        }
    }

    public final void showDefault() {
        if (this.defaultState != null) {
            switchTo(this.defaultState);
        }
    }

    /**
     * enter() runs before setSelected(false). For the base state, the deselect reapplies
     * applyLayout() on top of enter(); for the other states, it only clears the flag.
     */
    private void switchTo(NaviState newState) {
        this.currentState = newState;
        this.currentState.enter();
        this.currentState.setSelected(false);
    }

    /**
     * With an unknown mode both fields are null, so this returns true; in modes 0 to 2 it returns
     * false until showDefault() has run.
     */
    public final boolean isDefault() {
        return this.currentState == this.defaultState;
    }

    public final boolean isBus() {
        return this.mode == 2;
    }

    public final boolean isSubway() {
        return this.mode == 2;
    }

    public final boolean isWalk() {
        return this.mode == 0;
    }

    /** Walking that continues a bus trip (viewmode 8). */
    public final boolean isFromBusNavi() {
        return this.mode == 2;
    }

    /** Walking that continues a car trip (viewmode 16). */
    public final boolean isFromCarNavi() {
        return this.mode == 1;
    }

    /** Only plain walking ends at the route's own end point. */
    public final boolean showsEndPoint() {
        return this.mode == 0;
    }
}
