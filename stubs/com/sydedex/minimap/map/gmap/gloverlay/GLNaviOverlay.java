// Stand-in for the renderer's navigation overlay (com.sydedex.minimap.map.gmap.gloverlay.GLNaviOverlay):
// keeps the car position, heading and textures that navigation hands in and draws the car plainly.
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The arrow, point and car setters store state and call refresh. draw projects P20 points through
 * the given GLMapState: the arrow as straight segments, mid and end points as 8-pixel circles,
 * then, once setCarPosition has run, a 14-pixel car circle with a 12-pixel heading tick where 0
 * degrees points up. Textures and mode are stored or ignored and never drawn.
 */
public class GLNaviOverlay extends GLOverlay<GLOverlayItem> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int[] mNaviTextures = new int[5];
    protected int mWheelAngleTexture = -1;
    protected int mNaviMode;
    protected boolean mHasCar;
    protected int mCarX;
    protected int mCarY;
    protected float mCarHeading;
    protected int mArrowColor;
    protected int mSideColor;
    protected int mLineWidth;
    protected GeoPoint[] mArrow;
    protected GeoPoint[] mEndPoints;
    protected GeoPoint[] mMidPoints;

    public GLNaviOverlay(GLMapView mapView, int code) {
        super(mapView, code);
        mType = 3;
    }

    public void SetNaviTexture(int carTexture, int compassTexture, int endTexture, int midTexture, int directionTexture) {
        mNaviTextures = new int[] { carTexture, compassTexture, endTexture, midTexture, directionTexture };
    }

    public void setEndLineTexture(int texture, int color, int width) {
    }

    public void setWheelAngleTexture(int texture) {
        mWheelAngleTexture = texture;
    }

    /** The guidance arrow along the points (none: null), in its colours and width. */
    public void setNaviArrow(GeoPoint[] points, int arrowColor, int sideColor, int lineWidth) {
        mArrow = points;
        mArrowColor = arrowColor;
        mSideColor = sideColor;
        mLineWidth = lineWidth;
        refresh();
    }

    public void SetNaviEndPoints(GeoPoint[] points, int textureId) {
        mEndPoints = points;
        refresh();
    }

    public void SetNaviMidPoints(GeoPoint[] points, int textureId) {
        mMidPoints = points;
        refresh();
    }

    public void setNaviMode(int naviMode) {
        mNaviMode = naviMode;
    }

    /** The car at a P20 point, heading in degrees. */
    public void setCarPosition(int p20x, int p20y, float heading) {
        mHasCar = true;
        mCarX = p20x;
        mCarY = p20y;
        mCarHeading = heading;
        refresh();
    }

    private void drawPoints(Canvas canvas, GLMapState state, GeoPoint[] points, int color) {
        if (points == null) {
            return;
        }
        PointF p = new PointF();
        paint.setColor(color);
        for (GeoPoint g : points) {
            if (g != null) {
                state.p20ToScreenPoint(g.x, g.y, p);
                canvas.drawCircle(p.x, p.y, 8, paint);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, GLMapState state) {
        if (mArrow != null && mArrow.length > 1) {
            PointF a = new PointF();
            PointF b = new PointF();
            paint.setColor(mArrowColor);
            paint.setStrokeWidth(Math.max(2, mLineWidth));
            for (int i = 1; i < mArrow.length; i++) {
                state.p20ToScreenPoint(mArrow[i - 1].x, mArrow[i - 1].y, a);
                state.p20ToScreenPoint(mArrow[i].x, mArrow[i].y, b);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        drawPoints(canvas, state, mMidPoints, Color.rgb(0xF0, 0xA0, 0x20));
        drawPoints(canvas, state, mEndPoints, Color.rgb(0xE0, 0x30, 0x30));
        if (!mHasCar) {
            return;
        }
        PointF p = new PointF();
        state.p20ToScreenPoint(mCarX, mCarY, p);
        paint.setColor(Color.rgb(0x20, 0x70, 0xE0));
        canvas.drawCircle(p.x, p.y, 14, paint);
        double rad = Math.toRadians(mCarHeading);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        canvas.drawLine(p.x, p.y, (float) (p.x + 12 * Math.sin(rad)), (float) (p.y - 12 * Math.cos(rad)), paint);
    }
}
