package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The main map's views the message box places its tip and bubbles against: the zoom layout
 * (rootView, which holds MapZoomIn), the bottom tab bar the popups sit above (mapView), the GPS
 * button (zoomControls), the report tip bar (tipLayout) and the red point on "more" (bubbleAnchor).
 */
public class MainMapViewHolder {
    public View rootView;
    public View mapView;
    public View zoomControls;
    public RelativeLayout tipLayout;
    public View bubbleAnchor;

    public MainMapViewHolder(View rootView, View mapView, View zoomControls, RelativeLayout tipLayout, View bubbleAnchor) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.zoomControls = zoomControls;
        this.tipLayout = tipLayout;
        this.bubbleAnchor = bubbleAnchor;
    }
}
