/*
 * Draws one indoor route end marker: a filled circle raised above the shop's screen point, with a
 * white centred letter in it. setObject picks the shop and which end it is, and draw draws nothing
 * until a shop is set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

/** The start (green "S") or end (red "E") of an indoor route, at a shop. */
public class RouteEndpointOverlay extends OverlayLayer {

    private TIndoorObject object;
    private boolean start;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RouteEndpointOverlay(IndoorMapView mapView) {
        super(mapView);
    }

    public void setObject(TIndoorObject object, boolean start) {
        this.object = object;
        this.start = start;
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once, so the null check and the drawing below use the same shop.
        TIndoorObject obj = object;
        if (obj == null || mapView == null) {
            return;
        }
        float[] p = mapView.toScreenPoint(new double[]{obj.mLongitude, obj.mLatitude});
        paint.setColor(start ? 0xFF2E9E48 : 0xFFD03A2E);
        // A centre 16 px up with radius 14 leaves the circle's bottom edge 2 px above the shop
        // point.
        canvas.drawCircle(p[0], p[1] - 16f, 14f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(16f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(start ? "S" : "E", p[0], p[1] - 10f, paint);
    }
}
