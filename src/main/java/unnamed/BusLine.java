package unnamed;

/**
 * A bus line the user follows at a station (greenDAO entity of RealTimeBusItemDao): key is
 * "lineId,stationId"; title the line name; the station's POI id, name and position.
 */
public class BusLine {
    public String key;
    public String id;
    public String title;
    public String poiId;
    public String stationName;
    public Double longitude;
    public Double latitude;
}
