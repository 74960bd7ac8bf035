/*
 * Draws a pin-shaped marker over the selected indoor object each time the overlay is drawn,
 * converting its longitude and latitude to screen pixels through the map view.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

/** A marker over the picked shop or facility (selectedObject); nothing while it is null. */
public class SelectionOverlay extends OverlayLayer {

    public TIndoorObject selectedObject;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectionOverlay(IndoorMapView mapView) {
        super(mapView);
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so that a change to the field during drawing cannot come between
        // the null check and the use.
        TIndoorObject obj = selectedObject;
        if (obj == null || mapView == null) {
            return;
        }
        float[] p = mapView.toScreenPoint(new double[]{obj.mLongitude, obj.mLatitude});
        paint.setColor(0xFFE64A3A);
        // A 10-pixel circle whose center sits 18 pixels above the point, so its bottom edge is at
        // 8 pixels above; the stem runs from there down to the point.
        canvas.drawCircle(p[0], p[1] - 18f, 10f, paint);
        canvas.drawLine(p[0], p[1] - 8f, p[0], p[1], paint);
    }
}
