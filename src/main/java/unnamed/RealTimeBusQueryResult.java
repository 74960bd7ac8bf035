/*
 * Parses the AOS answer of the real-time request into matchupMap. After the header check, each
 * "buses" entry becomes one RealTimeBusAndStationMatchup keyed "lineId,stationId", holding the
 * trip with the smallest arrival. parser must run before matchupMap is read. It only adds to the
 * map, so entries from an earlier call stay.
 */
package unnamed;

import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusAndStationMatchup;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the real-time request of followed lines: for each "buses" entry (line, station,
 * trip list with arrival, station_left, dis, x, y) the soonest bus, keyed "lineId,stationId".
 */
public class RealTimeBusQueryResult extends AbstractAOSResponser {
    public HashMap<String, RealTimeBusAndStationMatchup> matchupMap = new HashMap<String, RealTimeBusAndStationMatchup>();

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        // When the body does not parse, or the header code is anything but 1, nothing is added.
        if (json == null || errorCode != 1) {
            return;
        }
        JSONArray buses = json.optJSONArray("buses");
        // A missing "buses" or "trip" array gives zero rounds instead of an exception.
        for (int i = 0; buses != null && i < buses.length(); i++) {
            JSONObject bus = buses.getJSONObject(i);
            BusLine line = new BusLine();
            line.id = bus.optString("line");
            // For line "L1" at station "S9", the key is "L1,S9".
            line.key = line.id + "," + bus.optString("station");
            RealTimeBusAndStationMatchup matchup = new RealTimeBusAndStationMatchup(line);
            JSONArray trips = bus.optJSONArray("trip");
            for (int j = 0; trips != null && j < trips.length(); j++) {
                JSONObject item = trips.getJSONObject(j);
                Trip trip = new Trip();
                trip.lindID = line.id;
                trip.stationID = matchup.mStationID;
                trip.arrival = item.optInt("arrival");
                trip.station_left = item.optInt("station_left");
                trip.dis = item.optInt("dis");
                trip.lon = item.optDouble("x");
                trip.lat = item.optDouble("y");
                // The strict comparison keeps the first of equal arrivals: for arrivals 300, 120,
                // 120 the second trip wins.
                if (matchup.mTrip == null || trip.arrival < matchup.mTrip.arrival) {
                    matchup.mTrip = trip;
                }
            }
            // This is set even when the entry has no trips, so mTrip may still be null.
            matchup.mHasData = true;
            // A later entry with the same key replaces the earlier one.
            matchupMap.put(line.key, matchup);
        }
    }

    @Override
    public String getErrorDesc(int code) {
        // The header's message is returned whatever the code.
        return errorMessage;
    }
}
