// Stand-in for the renderer's camera animation (com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup):
// target centre, zoom, angle and tilt that the plain GLMapView moves to over the duration.
package com.sydedex.minimap.map.gmap.glanimation;

import com.sydedex.minimap.map.gmap.GLMapState;

public class ADGLMapAnimGroup extends ADGLAnimation {

    public boolean hasCenter;
    public int dstCenterX;
    public int dstCenterY;
    public boolean hasZoom;
    public float dstZoom;
    public boolean hasAngle;
    public float dstAngle;
    public boolean hasTilt;
    public float dstTilt;

    public ADGLMapAnimGroup(int duration) {
        super(duration);
    }

    public void setDstCenter(int x, int y) {
        hasCenter = true;
        dstCenterX = x;
        dstCenterY = y;
    }

    public void setDstZoom(float zoom) {
        hasZoom = true;
        dstZoom = zoom;
    }

    public void setDstAngle(float angle) {
        hasAngle = true;
        dstAngle = angle;
    }

    public void setDstTilt(float tilt) {
        hasTilt = true;
        dstTilt = tilt;
    }

    @Override
    public void doAnimation(GLMapState state) {
        over = progress() >= 1f;
    }
}
