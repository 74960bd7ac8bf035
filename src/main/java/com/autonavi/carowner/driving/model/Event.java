/*
 * Parses the "eventList" array of a driving report into Event objects and groups them by kind.
 * parseEvents reads each element's type, level, time, lon and lat, builds an Event, and uses
 * getEventType to turn the integer code into a Type. Each event then goes into the list for that
 * Type in an EnumMap.
 */
package com.autonavi.carowner.driving.model;

import com.autonavi.common.model.GeoPoint;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Event
{
    /**
     * Built once in the constructor from the same lon and lat that are stored below.
     */
    public GeoPoint mGeoPoint;
    private int mLevel;
    private double mLon;
    private double mLat;
    private int mTime;
    private int mType;

    /**
     * Private, so parseEvents is the only place in this class that creates Event instances.
     */
    private Event(int type, int level, double lon, double lat, int time)
    {
        mType = type;
        mLevel = level;
        mLon = lon;
        mLat = lat;
        mGeoPoint = new GeoPoint(lon, lat);
        mTime = time;
    }

    public enum Type
    {
        OVERSPEED, BRAKE, SPEEDUP, SHARPTURN, UNKOWN,
    }

    /**
     * Codes 0, 6 and 5 each map to one kind, and codes 1 through 4 all map to SHARPTURN. Any other
     * code falls back to UNKOWN, so 3 gives SHARPTURN while 7 or -1 gives UNKOWN.
     */
    public final Type getEventType()
    {
        Type type = Type.UNKOWN;
        switch (mType)
        {
            case 0:
                type = Type.OVERSPEED;
                break;
            case 6:
                type = Type.BRAKE;
                break;
            case 5:
                type = Type.SPEEDUP;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                type = Type.SHARPTURN;
                break;
        }

        return type;
    }

    /**
     * Returns null when the report has no "eventList" key. Otherwise it returns a map that holds a
     * list for every Type, even if that list is empty.
     */
    public static EnumMap<Type, List<Event>> parseEvents(JSONObject drivingReportObj)
    {
        EnumMap<Type, List<Event>> eventsEnumMap = null;
        if (drivingReportObj.has("eventList")) {
            eventsEnumMap = new EnumMap<Type, List<Event>>(Type.class);
            // Pre-filling every key means the get() at the end of the loop never returns null,
            // including for UNKOWN codes.
            for (Type type : Type.values()) {
                eventsEnumMap.put(type, new ArrayList<Event>());
            }

            // A missing key or wrong value type in any element stops the loop. Events parsed
            // before that element stay in the map, and the partly filled map is still returned.
            try {
                JSONArray events = drivingReportObj.getJSONArray("eventList");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject tmpEventObj = events.getJSONObject(i);
                    int type = tmpEventObj.getInt("type");
                    int level = tmpEventObj.getInt("level");
                    int tm = tmpEventObj.getInt("time");
                    double lon = tmpEventObj.getDouble("lon");
                    double lat = tmpEventObj.getDouble("lat");
                    Event event = new Event(type, level, lon, lat, tm);
                    eventsEnumMap.get(event.getEventType()).add(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return eventsEnumMap;
    }
}
