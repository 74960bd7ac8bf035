// Stand-in for the walking navigation engine's (libwtbt) callback interface: what the engine
// stand-in WTBT reports to the host. Every method has an empty default.
package com.autonavi.wtbt;

public interface IFrameForWTBT {
    /** The engine asks the host to send a request; the answer comes back through WTBT.receiveNetData. */
    default void requestHttp(int moduleId, int requestId, int type, String url, String param, byte[] data, int length) {
    }

    /** A route request finished: 1 when a route was planned, another code on failure. */
    default void setRouteRequestState(int state) {
    }

    default void updateNaviInfo(DGNaviInfo info) {
    }

    default void carLocationChange(CarLocation location) {
    }

    default void carProjectionChange(CarLocation location) {
    }

    default void playNaviSound(int type, String text) {
    }

    default void arriveWay(int type) {
    }

    default void endEmulatorNavi() {
    }

    default void offRoute() {
    }

    default void routeDestroy() {
    }

    default void lockScreenNaviTips(String text, int icon, int flag) {
    }

    default void vibratePhoneTips(int first, int second) {
    }

    /** The number of satellites of the GPS fix changed. */
    default void onSatNumberChanged(int satelliteNumber) {
    }

    default int getPlayState() {
        return 0;
    }

    default int GetDialect() {
        return 0;
    }
}
