// Stand-in for the car navigation engine's (libtbt) callback interface: what the engine stand-in
// TBT reports to the host. Every method has an empty default, so a host overrides what it listens to.
package com.autonavi.tbt;

public interface IFrameForTBT {
    /** A route request finished: 1 when a route was planned, another code on failure. */
    default void setRouteRequestState(int state) {
    }

    default void updateNaviInfo(DGNaviInfo info) {
    }

    default void carLocationChange(CarLocation location) {
    }

    default void playNaviSound(int type, String text) {
    }

    /** 0 at the destination, 1 at a via point. */
    default void arriveWay(int type) {
    }

    default void endEmulatorNavi() {
    }

    default void offRoute() {
    }

    default void updateServiceFacility(ServiceFacilityInfo[] facilities) {
    }

    default void updateTrafficFacility(TrafficFacilityInfo facility) {
    }

    /**
     * The lanes before the next manoeuvre: a code a lane (0 straight, 1 left, 3 right, ...), ended
     * by 15; select holds, lane by lane, the direction to take in it, 15 for a lane that does not lead
     * there.
     */
    default void showLaneInfo(byte[] laneBack, byte[] laneSelect) {
    }

    default void hideLaneInfo() {
    }

    /**
     * The enlarged junction as two PNG pictures of one size: the roads, and the arrow over a magenta
     * (0xFFFF00FF) ground that lets the roads show through.
     */
    default void showCross(byte[] background, byte[] arrow) {
    }

    default void hideCross() {
    }
}
