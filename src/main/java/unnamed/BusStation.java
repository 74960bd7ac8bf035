package unnamed;

/** A station row of the real-time bus page: its key, name, position and POI id. */
public class BusStation {
    public String stationKey;
    public String name;
    public double longitude;
    public double latitude;
    public double lon;
    public double lat;
    public String poiId;

    public BusStation(String stationKey, String name, double longitude, double latitude, String poiId) {
        // The page groups a station's lines under its POI id, and the list looks them up by stationKey.
        this.stationKey = poiId;
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
        this.lon = longitude;
        this.lat = latitude;
        this.poiId = poiId;
    }
}
