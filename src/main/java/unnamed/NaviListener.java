/*
 * Receives the events of a navigation session: start, stop, reroute, arrival, location updates and
 * matches, new guidance info, spoken text, segment changes and GPS signal changes. getState()
 * reports the listener's current state.
 */
package unnamed;

import com.autonavi.wtbt.CarLocation;
import com.autonavi.wtbt.DGNaviInfo;

public interface NaviListener {
    int getState();

    void onArrived();

    void onBroadcast(String text);

    void onGpsSignalChanged(int level);

    void onLocationMatched(CarLocation location);

    void onLocationUpdate(CarLocation location);

    void onMessage(String message);

    void onNaviInfoUpdate(DGNaviInfo naviInfo);

    void onNaviStarted();

    void onNaviStopped();

    void onRerouteStarted();

    void onSegmentChanged(int segment);
}
