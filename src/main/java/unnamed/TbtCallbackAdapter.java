/*
 * Adapts the TBT engine's callback interface onto AutoNaviEngine. Each callback forwards its
 * arguments to one engine method, so the engine alone decides what the navigation screen does with
 * route request state, guidance info, car position, voice prompts, arrival, service and traffic
 * facilities, lane hints and junction images. The class keeps no state of its own beyond the two
 * references it is built with.
 */
package unnamed;

import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.IFrameForTBT;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * The frame the TBT engine calls back into: each callback is handed on to AutoNaviEngine, which
 * turns it into messages for the navigation screen.
 */
public class TbtCallbackAdapter implements IFrameForTBT {
    private final AutoNaviEngine engine;
    private final TBT tbt;

    public TbtCallbackAdapter(AutoNaviEngine engine, TBT tbt) {
        this.engine = engine;
        this.tbt = tbt;
    }

    @Override
    public void setRouteRequestState(int state) {
        engine.requesetNaviPathState(state);
    }

    @Override
    public void updateNaviInfo(DGNaviInfo info) {
        engine.updateNaviInfor(info);
    }

    @Override
    public void carLocationChange(CarLocation location) {
        engine.onCarLocationChanged(location);
    }

    @Override
    public void playNaviSound(int type, String text) {
        engine.playNaviSound(type, text);
    }

    @Override
    public void arriveWay(int type) {
        engine.arriveWay(type);
    }

    @Override
    public void endEmulatorNavi() {
        // The emulator's end-of-navigation callback is mapped onto the engine's general endNavi,
        // so ending a simulated drive takes the same path as ending a real one.
        engine.endNavi();
    }

    /** Off the route: plans again from the car's position with the current route type. */
    @Override
    public void offRoute() {
        // Passes the fixed value 1 as the reroute argument; what that value selects is decided
        // inside the engine.
        engine.reroute(1);
    }

    @Override
    public void updateServiceFacility(ServiceFacilityInfo[] facilities) {
        engine.updateServiceFacility(facilities);
    }

    @Override
    public void updateTrafficFacility(TrafficFacilityInfo facility) {
        engine.updateTrafficFacility(facility);
    }

    @Override
    public void showLaneInfo(byte[] laneBack, byte[] laneSelect) {
        engine.setLaneInfo(laneBack, laneSelect);
    }

    @Override
    public void hideLaneInfo() {
        engine.hideLaneInfo();
    }

    @Override
    public void showCross(byte[] background, byte[] arrow) {
        // The engine takes both image arrays together with their lengths, read here, so neither
        // array may be null when the engine calls this.
        engine.showRoadEnlargePng(background, arrow, background.length, arrow.length);
    }

    @Override
    public void hideCross() {
        engine.hideRoadEnlargePng();
    }
}
