package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.autonavi.indoor2d.sdk.view.IndoorMapView;

/**
 * The indoor position: position {lon, lat} in degrees, accuracy in metres, heading angle. Drawn
 * as a blue dot with an accuracy circle and a heading arrow; nothing while position is null.
 */
public class LocationOverlay extends OverlayLayer {

    public double[] position;
    public float accuracy;
    public float angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LocationOverlay(IndoorMapView mapView) {
        super(mapView);
    }

    @Override
    public void draw(Canvas canvas) {
        double[] pos = position;
        if (pos == null || mapView == null) {
            return;
        }
        float[] p = mapView.toScreenPoint(pos);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x303A8EE6);
        canvas.drawCircle(p[0], p[1], Math.max(12f, accuracy), paint);
        paint.setColor(0xFF3A8EE6);
        canvas.drawCircle(p[0], p[1], 8f, paint);
        Path arrow = new Path();
        arrow.moveTo(p[0], p[1] - 22f);
        arrow.lineTo(p[0] + 7f, p[1] - 9f);
        arrow.lineTo(p[0] - 7f, p[1] - 9f);
        arrow.close();
        canvas.save();
        canvas.rotate(angle, p[0], p[1]);
        canvas.drawPath(arrow, paint);
        canvas.restore();
    }
}
