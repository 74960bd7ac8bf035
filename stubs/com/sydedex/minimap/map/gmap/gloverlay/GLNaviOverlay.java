// Stand-in for the renderer's navigation overlay (com.sydedex.minimap.map.gmap.gloverlay.GLNaviOverlay):
// keeps the car position, heading and textures that navigation hands in and draws the car plainly.
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;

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

    @Override
    public void draw(Canvas canvas, GLMapState state) {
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
