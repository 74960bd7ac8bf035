// Stand-in for the renderer's animation base (com.sydedex.minimap.map.gmap.glanimation.ADGLAnimation):
// a time-based animation stepped by the plain GLMapView.
package com.sydedex.minimap.map.gmap.glanimation;

import android.os.SystemClock;

import com.sydedex.minimap.map.gmap.GLMapState;

public abstract class ADGLAnimation {

    protected int duration;
    protected long startTime = -1;
    protected boolean over;

    public ADGLAnimation(int duration) {
        this.duration = duration;
    }

    /** Progress from 0 to 1; starts the clock on the first call. */
    protected float progress() {
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        if (duration <= 0) {
            return 1f;
        }
        return Math.min(1f, (now - startTime) / (float) duration);
    }

    public boolean isOver() {
        return over;
    }

    public abstract void doAnimation(GLMapState state);
}
