/*
 * Callback contract through which bus navigation pushes guidance, broadcast text, trip events and
 * location fixes, and reads back the current step index.
 */
package unnamed;

import com.autonavi.busnavi.BusNaviInfo;

/**
 * 导航回调接口
 */
public interface BusNaviListener {

    void onNaviInfo(BusNaviInfo naviInfo);
    void onBroadcast(String info);
    void onArrive();
    void onFinish();
    void onReroute();
    void onLocationUpdate(double longitude, double latitude, int accuracy, int isindoor, int type);
    int getStepIndex();
}
