/*
 * Lays out the ready view. It shows the pager panels, close button and footer, removes the start
 * button and compass (8), and hides the step and guide panels (4). Selection keeps the base
 * behaviour, which only stores the flag.
 */
package unnamed;

import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;

public final class ReadyNaviState extends NaviState {
    ReadyNaviState(NaviState.NaviViews views, OnFootNaviMap map) {
        super(views, map);
    }

    @Override // unnamed.NaviState
    protected final void enter() {
        if (this.views != null) {
            showPanels();
            this.views.startButton.setVisibility(8);
            this.views.compassView.setVisibility(8);
            this.views.closeButton.setVisibility(0);
            this.views.footerPanel.setVisibility(0);
            this.views.stepPanel.setVisibility(4);
            this.views.guidePanel.setVisibility(4);
        }
    }
}
