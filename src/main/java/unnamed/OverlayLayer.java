package unnamed;

import android.graphics.Canvas;

import com.autonavi.indoor2d.sdk.view.IndoorMapView;

/**
 * A layer drawn over the indoor map, in screen pixels, on the map view's render thread. update()
 * is called on the UI thread after a floor change.
 */
public abstract class OverlayLayer {

    public IndoorMapView mapView;

    public OverlayLayer(IndoorMapView mapView) {
        this.mapView = mapView;
    }

    public abstract void draw(Canvas canvas);

    public void update() {
    }
}
