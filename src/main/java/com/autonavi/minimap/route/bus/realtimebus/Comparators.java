/*
 * Comparators that sort bus stations by distance from a fixed point and real-time bus matchups by
 * arrival time.
 */
package com.autonavi.minimap.route.bus.realtimebus;

import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusAndStationMatchup;

import java.io.Serializable;
import java.util.Comparator;

import unnamed.BusRouteUtil;
import unnamed.BusStation;

public final class Comparators {

    public static class StationCompareByDistanceFromMe implements
            Serializable, Comparator<BusStation> {
        public double mLon;
        public double mLat;

        public StationCompareByDistanceFromMe(double lon, double lat) {
            mLon = lon;
            mLat = lat;
        }

        @Override
        public int compare(BusStation lhs, BusStation rhs) {
            // Orders by the sign of the distance difference rather than casting it to int, so
            // stations whose distances differ by 0.4 still compare as unequal.
            double diff = BusRouteUtil.calcDistance(mLon, mLat,
                    lhs.lon, lhs.lat) - BusRouteUtil.calcDistance(mLon, mLat,
                    rhs.lon, rhs.lat);
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    public static class MatchupsCompareByArrivalTime implements Serializable,
            Comparator<RealTimeBusAndStationMatchup> {

        /**
         * 按到站时间排序,到站时间最短的最前
         */
        @Override
        public int compare(RealTimeBusAndStationMatchup lhs, RealTimeBusAndStationMatchup rhs) {
            // Matchups without a trip sort after those with one, and two matchups without a trip
            // compare equal.
            if(lhs.mTrip == null){
                return rhs.mTrip == null ? 0 : 1;
            }

            if(rhs.mTrip == null){
                return -1;
            }
            // Earlier arrival comes first: arrivals of 120 and 300 give -180, so the 120 matchup
            // sorts first.
            return lhs.mTrip.arrival - rhs.mTrip.arrival;
        }
    }
}
