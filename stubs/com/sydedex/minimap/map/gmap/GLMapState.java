// Stand-in for the map renderer's camera state (com.sydedex.minimap.map.gmap.GLMapState):
// a snapshot of the plain GLMapView's centre, zoom and size that maps level-20 pixel
// coordinates (P20) to the screen and back.
package com.sydedex.minimap.map.gmap;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

public class GLMapState {

    int centerX;
    int centerY;
    float zoom;
    float screenCenterX;
    float screenCenterY;
    int width;
    int height;

    /** Screen pixels per P20 unit. */
    public float getScale() {
        return (float) Math.pow(2.0, zoom - 20.0);
    }

    public float getMapZoomer() {
        return zoom;
    }

    /** The P20 rectangle the screen shows. */
    public Rect getMapViewBound() {
        float s = getScale();
        return new Rect((int) (centerX - screenCenterX / s), (int) (centerY - screenCenterY / s),
                (int) (centerX + (width - screenCenterX) / s), (int) (centerY + (height - screenCenterY) / s));
    }

    public void p20ToScreenPoint(int x, int y, PointF out) {
        float s = getScale();
        out.x = screenCenterX + (x - centerX) * s;
        out.y = screenCenterY + (y - centerY) * s;
    }

    /** Map points are P20 points relative to the centre. */
    public void p20ToMapPoint(int x, int y, PointF out) {
        out.x = x - centerX;
        out.y = y - centerY;
    }

    public void mapToScreenPoint(float x, float y, PointF out) {
        float s = getScale();
        out.x = screenCenterX + x * s;
        out.y = screenCenterY + y * s;
    }

    public void screenToMapGPoint(float x, float y, PointF out) {
        float s = getScale();
        out.x = (x - screenCenterX) / s;
        out.y = (y - screenCenterY) / s;
    }

    public void screenToP20Point(float x, float y, Point out) {
        float s = getScale();
        out.x = (int) (centerX + (x - screenCenterX) / s);
        out.y = (int) (centerY + (y - screenCenterY) / s);
    }
}
