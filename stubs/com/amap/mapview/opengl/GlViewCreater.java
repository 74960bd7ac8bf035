// Stand-in for an outside SDK (com.amap.mapview.opengl.GlViewCreater) that runs a device check in the
// background and reports its result through onDraw. The stand-in runs no check: it starts and stops at
// once, reporting nothing.
package com.amap.mapview.opengl;

import android.content.Context;

public class GlViewCreater {
    private static final GlViewCreater INSTANCE = new GlViewCreater();

    public static GlViewCreater getView() {
        return INSTANCE;
    }

    public void startDraw(Context context, IGlViewHandler handler) {
        if (handler != null) {
            handler.onStart();
            handler.onStop(0);
        }
    }
}
