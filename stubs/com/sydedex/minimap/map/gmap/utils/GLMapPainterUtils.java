// Stand-in for the renderer's texture painter (com.sydedex.minimap.map.gmap.utils.GLMapPainterUtils):
// works out the screen rectangle a texture takes at a point (the plain map draws bitmaps, not GL quads).
package com.sydedex.minimap.map.gmap.utils;

import android.graphics.PointF;
import android.graphics.Rect;

import com.sydedex.minimap.map.gmap.GLMapState;

public class GLMapPainterUtils {

    public static Rect drawTextureMapPoint(GLMapState state, PointF screenPoint, float z, int width, int height,
                                           float anchorX, float anchorY) {
        int left = (int) (screenPoint.x - width * anchorX);
        int top = (int) (screenPoint.y - height * anchorY);
        return new Rect(left, top, left + width, top + height);
    }
}
