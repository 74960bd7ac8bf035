package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

import java.util.ArrayList;

/**
 * One floor's part of an indoor walk on the indoor map: the path (pointsX longitudes, pointsY
 * latitudes, in degrees) as a line with a start and an end dot, and at the end the floor it goes
 * on to, if any. prevMode and currentMode are the vertical modes (lift, stairs, ...) that led to
 * this part and that this part walks in; the path actions are how the walk enters and leaves
 * (66: out of the building).
 */
public class IndoorFloorOverlay extends OverlayLayer {
    public ArrayList<Double> pointsX = new ArrayList<Double>();
    public ArrayList<Double> pointsY = new ArrayList<Double>();
    public byte prevMode;
    public byte currentMode;
    public int startAction;
    public int endAction;
    private String nextFloorName;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndoorFloorOverlay(IndoorMapView mapView) {
        super(mapView);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(8f);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(0xFF1F8FE5);
        dotPaint.setTextSize(20f);
    }

    /** The path in millionths of a degree. */
    public void setPoints(double[] xs, double[] ys) {
        double[] lons = new double[xs.length];
        double[] lats = new double[ys.length];
        for (int i = 0; i < xs.length; i++) {
            lons[i] = xs[i] / 1000000.0d;
        }
        for (int i = 0; i < ys.length; i++) {
            lats[i] = ys[i] / 1000000.0d;
        }
        setPath(lons, lats);
    }

    /** The path in degrees. */
    public void setPath(double[] lons, double[] lats) {
        pointsX.clear();
        pointsY.clear();
        if (lons == null || lats == null) {
            return;
        }
        for (int i = 0; i < lons.length && i < lats.length; i++) {
            pointsX.add(lons[i]);
            pointsY.add(lats[i]);
        }
    }

    public void setPathPoints(double[] lons, double[] lats) {
        setPath(lons, lats);
    }

    public void setPathActions(int startAction, int endAction) {
        this.startAction = startAction;
        this.endAction = endAction;
    }

    public void setNextFloorName(String name) {
        nextFloorName = name;
    }

    public void setNextFloor(String name) {
        nextFloorName = name;
    }

    public void setNextFloor(Integer floorNo) {
        nextFloorName = floorNo == null ? null : "F" + floorNo;
    }

    /** Centres the map on the middle of the path. */
    public void zoomToRoute() {
        if (mapView == null || pointsX.isEmpty() || mapView.getRenderer() == null
                || mapView.getRenderer().buildingObj == null) {
            return;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < pointsX.size(); i++) {
            minX = Math.min(minX, pointsX.get(i));
            maxX = Math.max(maxX, pointsX.get(i));
            minY = Math.min(minY, pointsY.get(i));
            maxY = Math.max(maxY, pointsY.get(i));
        }
        IndoorBuilding building = (IndoorBuilding) mapView.getRenderer().buildingObj.mIndoorObj;
        float x = (float) ((minX + maxX) / 2 - building.mLon) * 1E06F * mapView.getRenderer().metersPerDegX;
        float y = (float) ((minY + maxY) / 2 - building.mLat) * 1E06F * mapView.getRenderer().metersPerDegY;
        mapView.setCenter(new PointF(x, y), true);
    }

    @Override
    public void update() {
        if (mapView != null) {
            mapView.requestRedraw();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mapView == null || pointsX.isEmpty()) {
            return;
        }
        Path path = new Path();
        float[] first = null;
        float[] last = null;
        for (int i = 0; i < pointsX.size(); i++) {
            float[] p = mapView.toScreenPoint(new double[]{pointsX.get(i), pointsY.get(i)});
            if (first == null) {
                first = p;
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
            last = p;
        }
        canvas.drawPath(path, linePaint);
        dotPaint.setColor(0xFF2E9E48);
        canvas.drawCircle(first[0], first[1], 9f, dotPaint);
        dotPaint.setColor(0xFFD03A2E);
        canvas.drawCircle(last[0], last[1], 9f, dotPaint);
        if (nextFloorName != null && nextFloorName.length() > 0) {
            dotPaint.setColor(0xFF333333);
            canvas.drawText("→ " + nextFloorName, last[0] + 12f, last[1] - 12f, dotPaint);
        }
    }
}
