/*
 * Provides the layout that NaviStateMachine builds for mode 1. It matches the bus get-off layout,
 * except that the guide text is emptied and a close icon is shown. setSelected() only stores the
 * flag and leaves the views alone.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;

public final class CloseNaviState extends BaseNaviState {
    CloseNaviState(NaviState.NaviViews views, OnFootNaviMap map) {
        super(views, map);
    }

    @Override // unnamed.BaseNaviState
    protected final void applyLayout() {
        if (this.views != null) {
            this.views.closeButton.setVisibility(8);
            this.views.footerPanel.setVisibility(4);
            this.views.stepPanel.setVisibility(4);
            this.views.guidePanel.setVisibility(0);
            ((TextView) this.views.guidePanel.findViewById(R.id.foot_guide_text)).setText("");
            Drawable icon = this.views.context.getResources().getDrawable(R.drawable.default_path_footer_icon_close);
            // The bounds must be set before setCompoundDrawables, or the icon is not drawn.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            ((TextView) this.views.guidePanel.findViewById(R.id.foot_guide_text)).setCompoundDrawables(icon, null, null, null);
        }
    }

    @Override // unnamed.BaseNaviState, unnamed.NaviState
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
