package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.map.travel.net.TravelTripNearbyParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The trip config answer (ws/trip_conf/lists) as TravelTripNearbyParser reads it: the car, bus
 * and trip tiles by position, the config's md5 and the raw "lists" text. items are the tiles the
 * asking page shows, which TravelTripNearbyController picks.
 */
@URLBuilder.ResultProperty(parser = TravelTripNearbyParser.class)
public class TripListResult {
    public String md5;
    public String rawJson;
    public List<TravelTripItem> carTopItems = new ArrayList<TravelTripItem>();
    public List<TravelTripItem> carOtherItems = new ArrayList<TravelTripItem>();
    public List<TravelTripItem> busTopItems = new ArrayList<TravelTripItem>();
    public List<TravelTripItem> busOtherItems = new ArrayList<TravelTripItem>();
    public List<TravelTripItem> tripItems = new ArrayList<TravelTripItem>();
    public List<TravelTripItem> items = new ArrayList<TravelTripItem>();
}
