/*
 * Forms the base of the walking-navigation screen states. Each state keeps the shared view set and
 * map, and enter() arranges the views for that state. The selected flag is stored here.
 * hidePanels() and showPanels() switch the pager, its background and the bottom bar together,
 * setting them invisible (4) or visible (0).
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;
import com.sydedex.minimap.map.gmap.GLMapView;

public abstract class NaviState {
    protected final OnFootNaviMap map;
    protected boolean selected;
    protected final NaviViews views;

    protected abstract void enter();

    public final boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gathers the screen's views, filled in by the caller. The states read these fields without
     * null checks, so every field a state uses must be set.
     */
    public static final class NaviViews {
        public Context context;
        public ImageView compassView;
        public ImageButton closeButton;
        public View footerPanel;
        public GLMapView mapView;
        public ViewPager pagerView;
        public View stepPanel;
        public View guidePanel;
        public Button startButton;
        public View bottomBar;
        public View pagerBg;
    }

    NaviState(NaviViews views, OnFootNaviMap map) {
        this.views = views;
        this.map = map;
    }

    protected final void hidePanels() {
        this.views.pagerView.setVisibility(4);
        this.views.pagerBg.setVisibility(4);
        this.views.bottomBar.setVisibility(4);
    }

    protected final void showPanels() {
        this.views.pagerView.setVisibility(0);
        this.views.pagerBg.setVisibility(0);
        this.views.bottomBar.setVisibility(0);
    }
}
