// Stand-in for the callbacks of an outside SDK (com.amap.mapview.opengl.IGlViewHandler) that reports a
// device check to the app.
package com.amap.mapview.opengl;

public interface IGlViewHandler {
    void onStart();

    void onError(int errCode);

    void onStop(int reason);

    void onSleep(int duration);

    void onDraw(String result);
}
