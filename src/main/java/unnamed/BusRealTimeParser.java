/*
 * Parses a real-time bus response and merges its trips into the bus paths of an existing route
 * result. Each entry under "buses" becomes a RealTimeBusline of sorted Trip objects. These are
 * indexed by "line,station" and matched to each path section, and to its alternative sections, by
 * bus_id and start_id. Matched trips fill the section's trip list. When a current position is
 * known, each path's mNearTrip is then set from its collected trips. All changes are made in place
 * on the objects held by routeResult.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRealTimeParser extends AbstractAOSResponser {
    /**
     * Taken from routeResult once, at construction. The parser changes these paths in place.
     */
    private BusPaths busPaths;
    public IBusRouteResult routeResult;

    /**
     * The route result must already hold its bus paths, because they are read here and not again
     * later.
     */
    public BusRealTimeParser(IBusRouteResult iBusPathResult) {
        this.routeResult = iBusPathResult;
        this.busPaths = this.routeResult.getBusPathsResult();
    }

    /**
     * parseHeader sets errorCode. The body is parsed only when errorCode is 1, and otherwise
     * nothing changes. A null or empty "buses" value also leaves everything unchanged.
     */
    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        parseHeader(data);
        POI myPosition;
        if (this.errorCode == 1) {
            try {
                JSONArray jsonArray = getJsonArray(new JSONObject(new String(data, "UTF-8")), "buses");
                if (jsonArray != null && jsonArray.length() != 0) {
                    List buslines = new ArrayList();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject busJson = jsonArray.getJSONObject(i);
                        String lineId = getStringOrEmpty(busJson, "line");
                        String stationId = getStringOrEmpty(busJson, "station");
                        // getJSONArray throws when an entry has no "trip". The catch below then
                        // drops the whole parse before any section is touched.
                        JSONArray tripArray = busJson.getJSONArray("trip");
                        if (tripArray != null && tripArray.length() > 0) {
                            List trips = new ArrayList();
                            for (int j = 0; j < tripArray.length(); j++) {
                                JSONObject tripJson = tripArray.getJSONObject(j);
                                Trip trip = new Trip();
                                trip.lindID = lineId;
                                trip.stationID = stationId;
                                // A missing, empty or non-numeric field becomes 0 through optInt.
                                trip.arrival = optInt(tripJson, "arrival");
                                trip.speed = optInt(tripJson, "speed");
                                trip.station_left = optInt(tripJson, "station_left");
                                trip.speed_avg = optInt(tripJson, "speed_avg");
                                trip.dis = optInt(tripJson, "dis");
                                Double lon = Double.valueOf(tripJson.getDouble("x"));
                                Double lat = Double.valueOf(tripJson.getDouble("y"));
                                // The trip keeps both the projected pixel coordinates and the raw
                                // lon/lat.
                                Point pixel = VirtualEarthProjection.LatLongToPixels(lat.doubleValue(), lon.doubleValue(), 20);
                                trip.x = pixel.x;
                                trip.y = pixel.y;
                                trip.lon = lon.doubleValue();
                                trip.lat = lat.doubleValue();
                                trips.add(trip);
                            }
                            // An entry with an empty trip array produces no busline.
                            Collections.sort(trips, new Trip.TripComparator());
                            RealTimeBusline realTimeBusline = new RealTimeBusline();
                            realTimeBusline.lindID = lineId;
                            realTimeBusline.stationID = stationId;
                            realTimeBusline.tripList = trips;
                            buslines.add(realTimeBusline);
                        }
                    }
                    if (buslines.size() > 0) {
                        int size = buslines.size();
                        // Real-time bus lines keyed by "lineId,stationId"
                        HashMap buslineMap = new HashMap();
                        for (int i = 0; i < size; i++) {
                            RealTimeBusline busline = (RealTimeBusline) buslines.get(i);
                            // A later entry with the same line and station replaces an earlier
                            // one.
                            buslineMap.put(busline.lindID + "," + busline.stationID, busline);
                        }
                        for (BusPath busPath : this.busPaths.mBusPaths) {
                            for (int sectionIndex = 0; sectionIndex < busPath.mSectionNum; sectionIndex++) {
                                BusPathSection section = busPath.mPathSections[sectionIndex];
                                // Each section's old trips are cleared first, so repeated parses
                                // do not pile up trips.
                                if (section.getTripList() != null) {
                                    section.getTripList().clear();
                                }
                                String key = section.bus_id + "," + section.start_id;
                                if (buslineMap.containsKey(key)) {
                                    RealTimeBusline matched = (RealTimeBusline) buslineMap.get(key);
                                    ArrayList sectionTrips = new ArrayList();
                                    // Trip objects are shared, not copied. When several sections
                                    // match the same key, the names and startSection flag end up
                                    // from the last section processed.
                                    for (Trip trip : matched.tripList) {
                                        trip.lindName = section.mSectionName;
                                        trip.stationName = section.mStartName;
                                        trip.startSection = sectionIndex == 0;
                                        sectionTrips.add(trip);
                                    }
                                    section.getTripList().addAll(sectionTrips);
                                }
                                if (section.alter_list != null && section.alter_list.length > 0) {
                                    BusPathSection[] alternatives = section.alter_list;
                                    int length = alternatives.length;
                                    for (int k = 0; k < length; k++) {
                                        BusPathSection alternative = alternatives[k];
                                        if (alternative != null) {
                                            String alternativeKey = alternative.bus_id + "," + alternative.start_id;
                                            if (buslineMap.containsKey(alternativeKey)) {
                                                RealTimeBusline alternativeBusline = (RealTimeBusline) buslineMap.get(alternativeKey);
                                                ArrayList alternativeTrips = new ArrayList();
                                                for (Trip trip : alternativeBusline.tripList) {
                                                    trip.lindName = alternative.mSectionName;
                                                    trip.stationName = alternative.mStartName;
                                                    // Alternative trips take startSection from the main
                                                    // section's index.
                                                    trip.startSection = sectionIndex == 0;
                                                    alternativeTrips.add(trip);
                                                }
                                                // Trips of alternative lines are added to the main section
                                                section.getTripList().addAll(alternativeTrips);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The position only acts as a gate: nearest-trip selection runs only when a
                    // latest position is available.
                    if (CC.getLatestPosition(5) != null) {
                        myPosition = POIFactory.createPOI(ResUtil.getString(BusRealTimeParser.class, R.string.route_my_position), CC.getLatestPosition());
                    } else {
                        myPosition = null;
                    }
                    if (buslines.size() > 0 && myPosition != null) {
                        BusPath[] paths = this.busPaths.mBusPaths;
                        for (BusPath path : paths) {
                            ArrayList pathTrips = new ArrayList();
                            int sectionIndex = 0;
                            // If the first section's trip list is non-null, only its trips are
                            // used and the loop stops there. Otherwise trips are gathered from
                            // every later section whose list is non-null.
                            while (true) {
                                if (sectionIndex < path.mSectionNum) {
                                    BusPathSection section = path.mPathSections[sectionIndex];
                                    if (section.getTripList() != null) {
                                        pathTrips.addAll(section.getTripList());
                                        if (sectionIndex == 0) {
                                            break;
                                        }
                                    }
                                    sectionIndex++;
                                } else {
                                    break;
                                }
                            }
                            if (pathTrips.size() > 0) {
                                // The comparator's first element becomes mNearTrip. A path with no
                                // collected trips keeps its previous mNearTrip.
                                Collections.sort(pathTrips, new Trip.NearestTripComparator());
                                path.mNearTrip = (Trip) pathTrips.get(0);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Failures are logged and swallowed, so parser returns normally with whatever
                // updates were made before the failure.
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Returns null for every code.
     */
    @Override
    public String getErrorDesc(int i) {
        return null;
    }

    /**
     * Examples: "12" gives 12, while a missing key, "" or "abc" all give 0.
     */
    private static int optInt(JSONObject json, String key) {
        try {
            String optString = json.optString(key);
            if (!optString.equals("")) {
                return Integer.parseInt(optString);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Reads the value as an array, wrapping a single object into a one-element array. */
    private static JSONArray getJsonArray(JSONObject json, String key) {
        // Returns null when the key holds neither an array nor an object, or when any exception
        // occurs.
        JSONArray jsonArray;
        try {
            jsonArray = json.optJSONArray(key);
            if (jsonArray == null) {
                JSONObject optJSONObject = json.optJSONObject(key);
                if (optJSONObject != null) {
                    return new JSONArray().put(optJSONObject);
                }
                return jsonArray;
            }
            return jsonArray;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" for a null object, an empty key, a missing key, or a value that reads as the text
     * "null", which includes JSON null.
     */
    private static String getStringOrEmpty(JSONObject json, String key) {
        if (json == null) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String string = json.getString(key);
            return string.equals("null") ? "" : string;
        } catch (JSONException e) {
            return "";
        }
    }
}
