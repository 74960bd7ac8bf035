/*
 * Builds a panel in code with a fixed title line and a detail line below it. reset pulls the
 * detail text from the overlay's current item, refreshByScreenState stacks the two lines
 * vertically or side by side, and adjustMargin narrows the side padding.
 */
package unnamed;

import android.util.TypedValue;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.GpsOverlay;
import com.autonavi.minimap.map.GpsOverlayItem;
import com.autonavi.minimap.map.mapinterface.AbstractGpsTipView;

/**
 * The footer of the user's own location: "My location" and the location's tip text (the overlay
 * item's tip, else its accuracy).
 */
public class GpsTipViewImpl extends AbstractGpsTipView {

    private final GpsOverlay overlay;
    private final TextView title;
    private final TextView detail;
    private int fromPageId;

    public GpsTipViewImpl(NodeFragment fragment, GpsOverlay overlay) {
        super(fragment.getContext());
        this.overlay = overlay;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // 10 dp converted to pixels for the screen density, e.g. 30 px at density 3.0, applied on
        // all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xFF222222);
        title.setText(R.string.my_location);
        detail = new TextView(getContext());
        detail.setTextColor(0xFF666666);
        addView(title);
        addView(detail);
    }

    @Override
    public void setFromPageID(int pageId) {
        this.fromPageId = pageId;
    }

    /** Shows the current location item's text again. */
    @Override
    public void reset() {
        GpsOverlayItem item = overlay == null ? null : overlay.getItem();
        // With no overlay or no current item, the detail line is cleared.
        if (item == null) {
            detail.setText("");
        } else if (item.getTipContent() != null) {
            detail.setText(item.getTipContent());
        } else {
            // Without tip text the radius is shown, e.g. "±25 m" for a radius of 25.
            detail.setText("±" + item.getRadius() + " m");
        }
    }

    @Override
    public void refreshByScreenState(boolean landscape) {
        setOrientation(landscape ? HORIZONTAL : VERTICAL);
    }

    @Override
    public void adjustMargin() {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Only left and right change, to 8 dp; top and bottom keep their current padding.
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }
}
