/*
 * Checks the bus-route rules under Robolectric using in-memory answers, plus the application's
 * preferences for the departure-time test. Most tests start by parsing PLAN through parsePlan into
 * a fresh RouteBusResultData, so that parsed plan is their common starting point. Later steps read
 * or change that data: real-time trips are joined onto its ride, the reminder pages and map places
 * are built from its focus path, and the path is saved and read back. The tests share no fields.
 */
package com.autonavi.minimap.route.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchKeywordsUrlWrapper;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.localbus.uitl.AlterBusesManager;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.navi.BusRideRemindService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import unnamed.BusRealTimeParser;
import unnamed.BusRouteResponse;
import unnamed.BusRouteUtil;
import unnamed.RealTimeBusQueryResult;
import unnamed.RouteJsonConverter2;

/** The rules the bus jobs rest on: reading the answers, paging, real-time matching, alternatives. */
@RunWith(RobolectricTestRunner.class)
public class BusRulesTest {
    /**
     * Lets each JSON text be written with single quotes: every apostrophe becomes a double quote
     * before UTF-8 encoding, so no value in these texts may contain an apostrophe of its own.
     */
    static byte[] bytes(String json) {
        return json.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    }

    /**
     * One plan with one bus ride on line L1, boarding at station S2 and leaving at S8. Its
     * realtime flag of 1 and its line and station ids are what the real-time test matches against,
     * and its two stations and two xs values are what the reminder and saving tests count.
     */
    static final String PLAN = "{'code':1,'status':0,'start':'116.235,39.908','end':'116.41,39.909','taxi_price':40,"
            + "'buslist':[{'expense':2,'expensetime':1393,'allfootlength':664,'segmentlist':[{'busid':'L1','busname':'1路(A--B)',"
            + "'startid':'S2','startname':'八宝山','endid':'S8','endname':'王府井','realtime':1,"
            + "'stations':[{'id':'S2','name':'八宝山','xy':'116.241,39.907'},{'id':'S8','name':'王府井','xy':'116.411,39.908'}],"
            + "'xs':'116.241,116.411','ys':'39.907,39.908'}]}]}";

    /**
     * Parses into new result data and hands the response back through the one-slot array, so a
     * caller can read both the filled data and the response's errorCode.
     */
    static RouteBusResultData parsePlan(String json, BusRouteResponse[] out) throws Exception {
        RouteBusResultData data = new RouteBusResultData();
        BusRouteResponse response = new BusRouteResponse(data);
        response.parser(bytes(json));
        out[0] = response;
        return data;
    }

    @Test
    public void busRouteAnswerStatusDecidesPlansOrWalking() throws Exception {
        BusRouteResponse[] response = new BusRouteResponse[1];
        RouteBusResultData data = parsePlan(PLAN, response);
        // Status 0 with a non-empty bus list is success: errorCode stays 0 and the focus path
        // holds the parsed ride.
        assertEquals(0, response[0].errorCode);
        assertTrue(data.hasData() && data.hasRealTimeBusLine());
        BusPathSection ride = data.getFocusBusPath().mPathSections[0];
        assertEquals("八宝山", ride.mStartName);
        assertEquals(2, ride.mStations.length);
        // formatLineName keeps what comes before the bracket, so 1路(A--B) becomes 1路.
        assertEquals("1路", BusRouteUtil.formatLineName(ride.mSectionName));

        // A non-zero status is copied into errorCode (2 here), and the data is left without plans.
        data = parsePlan("{'code':1,'status':2,'buslist':[]}", response);
        assertEquals(2, response[0].errorCode);
        assertFalse(data.hasData());
        // Status 0 with an empty bus list is not a success: it is reported as 201.
        parsePlan("{'code':1,'status':0,'buslist':[]}", response);
        assertEquals(201, response[0].errorCode);
    }

    @Test
    public void realTimeTripsJoinTheRideOfTheirLineAndStation() throws Exception {
        BusRouteResponse[] response = new BusRouteResponse[1];
        RouteBusResultData data = parsePlan(PLAN, response);
        // The parser writes into the plan's own data, so it can only join trips after parsePlan
        // has filled the rides.
        BusRealTimeParser parser = new BusRealTimeParser(data);
        // Two trips match the ride's line L1 and its boarding station S2; the S9 entry matches no
        // boarding station of the plan and is not joined to the ride.
        parser.parser(bytes("{'code':1,'buses':[{'line':'L1','station':'S2','trip':[{'arrival':300,'x':116.2,'y':39.9},"
                + "{'arrival':60,'x':116.2,'y':39.9}]},{'line':'L1','station':'S9','trip':[{'arrival':5,'x':1,'y':1}]}]}"));
        BusPathSection ride = data.getFocusBusPath().mPathSections[0];
        assertEquals(2, ride.getTripList().size());
        // The nearest bus is the one with the smallest arrival, 60 rather than 300, even though it
        // comes second in the list.
        assertEquals(60, ride.getNearRealTimeBus().arrival);

        RealTimeBusQueryResult followed = new RealTimeBusQueryResult();
        followed.parser(bytes("{'code':1,'buses':[{'line':'L1','station':'S2','trip':[{'arrival':300},{'arrival':90}]}]}"));
        // The map key is the line and the station joined by a comma, and the kept trip is the one
        // with the smaller arrival: 90 beats 300.
        assertEquals(90, followed.matchupMap.get("L1,S2").mTrip.arrival);
    }

    @Test
    public void busLineAnswerIsKeptUnderThePageOfItsRequest() throws Exception {
        BusLineSearchResultImpl result = new BusLineSearchResultImpl();
        result.parse(new JSONObject(new String(bytes("{'total':12,'busline_list':[{'id':'L1','name':'1路(A--B)',"
                + "'key_name':'1路','front_name':'A','terminal_name':'B','stations':[{'name':'A','station_id':'S1',"
                + "'xy_coords':'116.2;39.9'},{'name':'B','station_id':'S2','xy_coords':'116.3;39.9'}]}]}"), "UTF-8")));
        // The request asks for page 2 at 10 lines per page. A total of 12 gives 2 pages, and the
        // answer's lines are filed under page 2, so nothing is stored under page 1.
        result.setBusRequest(new BusLineSearchKeywordsUrlWrapper("1路", "010", "", "", 2, 10));
        assertEquals(2, result.getTotalPoiPage());
        assertEquals(2, result.getCurPoiPage());
        assertNull(result.getBusLineArray(1));
        assertEquals("1路", result.getBusLineArray(2)[0].key_name);
        // getIndexByName gives a station's position in the line's station list; B is second, so
        // its index is 1.
        assertEquals(1, result.getBusLine(0).getIndexByName("B"));
    }

    @Test
    public void alternativeLineTakesThePlaceOfTheRide() {
        BusPath path = new BusPath();
        BusPathSection ride = new BusPathSection();
        BusPathSection other = new BusPathSection();
        ride.alter_list = new BusPathSection[]{other};
        path.mPathSections = new BusPathSection[]{ride};
        // alterBuses puts the chosen alternative into the path's section slot at the given index,
        // and the replaced ride becomes the first entry of that alternative's list. A section that
        // is not in the ride's alternative list is refused with false, and the path is left as it
        // was.
        assertTrue(new AlterBusesManager(path).alterBuses(other, 0));
        assertSame(other, path.mPathSections[0]);
        assertSame(ride, other.alter_list[0]);
        assertFalse(new AlterBusesManager(path).alterBuses(new BusPathSection(), 0));
    }

    @Test
    public void chosenDepartureTimeHoldsForAnHour() {
        // A departure chosen one hour ahead, stored together with the moment it was set; read back
        // straight away, it still holds.
        long chosen = System.currentTimeMillis() + 3600000L;
        CC.getApplication().getSharedPreferences("user_route_method_info", 0).edit()
                .putLong("bus_time_setting", chosen).putLong("bus_time_lastset", System.currentTimeMillis()).commit();
        assertEquals(chosen, BusRouteUtil.getDepartureTime(CC.getApplication()));
        // Moving the set moment two hours into the past makes the choice stale, so
        // getDepartureTime gives 0 instead of the stored time.
        CC.getApplication().getSharedPreferences("user_route_method_info", 0).edit()
                .putLong("bus_time_lastset", System.currentTimeMillis() - 2 * 3600000L).commit();
        assertEquals(0L, BusRouteUtil.getDepartureTime(CC.getApplication()));
    }

    @Test
    public void rideReminderServiceHandsItselfToThePageThatBindsIt() {
        BusRideRemindService service = new BusRideRemindService();
        // onBind returns a binder whose getService gives back this same instance, which is how a
        // bound page reaches the service.
        Object binder = service.onBind(new Intent());
        assertSame(service, ((BusRideRemindService.RideRemindBinder) binder).getService());
    }

    /** Each page of the ride reminder finds its place on the map: the station to walk to, the ride, where to get off, the end. */
    @Test
    public void rideReminderPagesFindTheirPlaceOnTheMap() throws Exception {
        RouteBusResultData data = parsePlan(PLAN, new BusRouteResponse[1]);
        BusPath path = data.getFocusBusPath();
        android.content.Context context = CC.getApplication();
        com.sydedex.minimap.map.gmap.GLMapView map = new com.sydedex.minimap.map.gmap.GLMapView(context);
        com.autonavi.minimap.map.LinerOverlay lines = new com.autonavi.minimap.map.LinerOverlay(context, map);
        com.autonavi.minimap.route.bus.localbus.BusRideRemindOverlayManage overlay =
                new com.autonavi.minimap.route.bus.localbus.BusRideRemindOverlayManage(context, map,
                        new com.autonavi.minimap.map.BusStationNameOverlay(context, map, null),
                        new com.autonavi.minimap.map.StationOverlay(context, map, null), lines, null);
        com.autonavi.common.model.GeoPoint end = new com.autonavi.common.model.GeoPoint(path.mendX, path.mendY);
        // addBusLineOverlay returns one place per reminder page, in the same order as the
        // controller's page list, which is why the two lists are compared index by index below.
        java.util.List<unnamed.RouteCounts> places = overlay.addBusLineOverlay(path, null, end);

        java.util.List<com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem> pages =
                new com.autonavi.minimap.route.bus.localbus.RouteBusResultController(context, data).getBusNaviItemList(path, 0);
        assertEquals(pages.size(), places.size());
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(pages.get(i).mSectionType, places.get(i).sectionType);
            assertEquals(pages.get(i).mCurSegment, places.get(i).segment);
        }
        // For the one-ride plan there are four places: the boarding station, the ride drawn as a
        // line (type 1), the station where the rider gets off, and the end point object itself.
        assertEquals(path.mPathSections[0].mStations[0].mX, places.get(0).point.x);
        assertEquals(1, places.get(1).type);
        // lineIndex names the LinerOverlay item added for the ride; it carries one point per entry
        // of the section's xs list, two here.
        assertEquals(path.mPathSections[0].mXs.length, lines.getLineItem(places.get(1).lineIndex).points.length);
        assertEquals(path.mPathSections[0].mStations[1].mY, places.get(2).point.y);
        assertSame(end, places.get(3).point);
    }

    @Test
    public void savedBusPlanComesBackWithItsRidesAndShortAlternatives() throws Exception {
        BusRouteResponse[] response = new BusRouteResponse[1];
        BusPath path = parsePlan(PLAN, response).getFocusBusPath();
        // The alternative has only a line id and a name set, and reqStartTime is set by hand, so
        // the round trip must keep fields the parser never filled.
        BusPathSection other = new BusPathSection();
        other.bus_id = "L2";
        other.mSectionName = "2路(C--D)";
        path.mPathSections[0].alter_list = new BusPathSection[]{other};
        path.reqStartTime = 1234L;

        RouteJsonConverter2 converter = new RouteJsonConverter2();
        // The path is serialized and then read back with type 2 as a BusPath.
        BusPath saved = (BusPath) converter.deserialize(2, converter.serialize(path));
        BusPathSection ride = saved.mPathSections[0];
        assertEquals("王府井", ride.mEndName);
        assertEquals(2, ride.mStations.length);
        assertEquals(1234L, saved.reqStartTime);
        BusPathSection alter = ride.alter_list[0];
        assertEquals("L2", alter.bus_id);
        // The alternative comes back with the start name of the ride it belongs to rather than one
        // of its own, and it is flagged isNeedRequest.
        assertEquals("八宝山", alter.mStartName);
        assertTrue(alter.isNeedRequest);
    }

    /** A cross-city plan's pages: start, each ride, the train, the taxi, end; each with its point. */
    @Test
    public void crossCityPlanPagesFollowItsLegs() {
        // A hand-built cross-city plan: a bus leg boarding at x 100, a train starting at x 300 and
        // a taxi starting at x 500, between a start POI at x 1 and an end POI at x 7.
        BusPathSection ride = new BusPathSection();
        ride.mBusType = 1;
        ride.mSectionName = "3路(东站--西站)";
        ride.mStartName = "东站";
        ride.mEndName = "西站";
        com.autonavi.minimap.route.bus.model.Station on = new com.autonavi.minimap.route.bus.model.Station();
        on.mX = 100;
        on.mY = 200;
        ride.mStations = new com.autonavi.minimap.route.bus.model.Station[]{on};
        BusPath bus = new BusPath();
        bus.mPathSections = new BusPathSection[]{ride};
        com.autonavi.minimap.route.bus.model.ExTrainPath train = new com.autonavi.minimap.route.bus.model.ExTrainPath();
        train.trip = "G101";
        train.sst = "北京南";
        train.tst = "上海虹桥";
        train.startX = 300;
        train.startY = 400;
        com.autonavi.minimap.route.bus.model.ExTaxiPath taxi = new com.autonavi.minimap.route.bus.model.ExTaxiPath();
        taxi.mStartName = "虹桥";
        taxi.mEndName = "外滩";
        taxi.startX = 500;
        taxi.startY = 600;
        com.autonavi.minimap.route.bus.model.ExtBusPath path = new com.autonavi.minimap.route.bus.model.ExtBusPath();
        path.mFromPoi = com.autonavi.common.model.POIFactory.createPOI("起点", new com.autonavi.common.model.GeoPoint(1, 2));
        path.mToPoi = com.autonavi.common.model.POIFactory.createPOI("终点", new com.autonavi.common.model.GeoPoint(7, 8));
        path.getBusPathList().add(bus);
        path.getBusPathList().add(train);
        path.getBusPathList().add(taxi);
        RouteBusResultData result = new RouteBusResultData();
        result.getExtBusPathList().add(path);

        java.util.List<com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem> pages =
                new com.autonavi.minimap.route.bus.localbus.RouteBusResultController(null, result).getExtBusBrowserWapperItemList(0);
        assertEquals(5, pages.size());
        // Expected pages in order: start, bus ride, train, taxi, end. Each page's index is its
        // position, and its endPoint x is the start or boarding point of its leg, or the POI's
        // point for the start and end pages.
        int[] types = {-2, 1, 10, -3, -1};
        int[] xs = {1, 100, 300, 500, 7};
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(i, pages.get(i).index);
            assertEquals(types[i], pages.get(i).mType);
            assertEquals(xs[i], pages.get(i).endPoint.x);
        }
        // The train page shows the trip as its main text, and the two stations joined by an arrow
        // as its sub text.
        assertEquals("G101", pages.get(2).mainDes);
        assertEquals("北京南 → 上海虹桥", pages.get(2).subDes);
        // Asking for plan index 1 when the result holds only one plan gives an empty list, not an
        // error.
        assertTrue(new com.autonavi.minimap.route.bus.localbus.RouteBusResultController(null, result)
                .getExtBusBrowserWapperItemList(1).isEmpty());
    }
}
