// Stand-in for the renderer's one-value animation (com.sydedex.minimap.map.gmap.glanimation.ADGLAnimation1V):
// moves one float from a start value to an end value over the duration.
package com.sydedex.minimap.map.gmap.glanimation;

import com.sydedex.minimap.map.gmap.GLMapState;

public class ADGLAnimation1V extends ADGLAnimation {

    private float from;
    private float to;
    private float cur;
    private int interpolator;

    public ADGLAnimation1V(int duration) {
        super(duration);
    }

    public void setAnimationValue(float from, float to, int interpolator) {
        this.from = from;
        this.to = to;
        this.cur = from;
        this.interpolator = interpolator;
        this.startTime = -1;
        this.over = false;
    }

    public float getCurValue() {
        return cur;
    }

    @Override
    public void doAnimation(GLMapState state) {
        float t = progress();
        float f = interpolator == 0 ? t : 1f - (1f - t) * (1f - t);
        cur = from + (to - from) * f;
        over = t >= 1f;
    }
}
