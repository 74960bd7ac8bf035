/*
 * Shows the default walking-navigation layout. enter() hides the pager panels, shows the start
 * button and compass, applies the layout, then restores the map's zoom and its arrow overlay.
 * applyLayout() is the hook that subclasses override to choose which panels are visible, and
 * setSelected() switches between the footer panel and that layout.
 */
package unnamed;

import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;

public class BaseNaviState extends NaviState {
    BaseNaviState(NaviState.NaviViews views, OnFootNaviMap map) {
        super(views, map);
    }

    @Override // unnamed.NaviState
    protected final void enter() {
        if (this.views != null) {
            hidePanels();
            this.views.startButton.setVisibility(0);
            this.views.compassView.setVisibility(0);
            applyLayout();
            this.map.refreshMapMode();
            // A saved zoom level of zero or below counts as unset, so the map falls back to 19.
            if (this.map.lastZoomLevel > 0.0f) {
                this.map.setZoomLevel2(this.map.lastZoomLevel);
            } else {
                this.map.setZoomLevel2(19.0f);
            }
            if (this.map.currentNaviInfo != null) {
                this.map.drawArrowOverlay(this.map.currentNaviInfo.m_CurSegNum);
            }
        }
    }

    @Override // unnamed.NaviState
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this.views != null) {
            if (selected) {
                this.views.footerPanel.setVisibility(0);
                this.views.stepPanel.setVisibility(4);
                this.views.guidePanel.setVisibility(4);
            } else {
                // Deselecting runs applyLayout() again, which undoes the footer-only view set in
                // the branch above.
                applyLayout();
            }
        }
    }

    /**
     * Callers check views for null first, because this method reads the panels without its own
     * check.
     */
    protected void applyLayout() {
        this.views.closeButton.setVisibility(0);
        this.views.footerPanel.setVisibility(4);
        this.views.stepPanel.setVisibility(0);
        this.views.guidePanel.setVisibility(4);
    }
}
