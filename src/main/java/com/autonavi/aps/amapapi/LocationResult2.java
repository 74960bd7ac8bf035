/*
 * Holds one fix of the positioning engine as plain fields with accessors: the coordinates and
 * accuracy, the time, speed and several type codes, the structured address from country down to
 * street with its city and area codes, POI and floor, and a nested fix of the same class. Setters
 * exist only for the position, accuracy, time, provider, type, result type and address text, and
 * toString(int) gives a compact text form for logs.
 */
package com.autonavi.aps.amapapi;

/**
 * A fix of the network positioning engine: position, accuracy in metres, time, the kind of
 * result and the address the server gave; cellLocation is the fix of the cell alone.
 */
public class LocationResult2 {
    private String provider;
    private double latitude;
    private double longitude;
    private float accuracy;
    private float speed;
    private long time;
    private int type;
    private int resultType;
    private String address;
    private int retype;
    private int coordType;
    private String poiId;
    private String poiName;
    private String floor;
    private String desc;
    private String country;
    private String province;
    private String city;
    private String district;
    private String road;
    private String street;
    private String cityCode;
    private String adCode;
    /**
     * Being of this same class, the cell fix can carry a cellLocation of its own; nothing in this
     * class assigns the field, so it stays null unless set from outside.
     */
    private LocationResult2 cellLocation;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRetype() {
        return retype;
    }

    public int getCoordType() {
        return coordType;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getFloor() {
        return floor;
    }

    public String getDesc() {
        return desc;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public LocationResult2 getCellLocation() {
        return cellLocation;
    }

    /** The fix as "lon,lat,accuracy" with the coordinates to digits decimals, for logs. */
    public String toString(int digits) {
        // Longitude comes first although the fields keep latitude first, Locale.US keeps the
        // decimal point a dot on any device locale, and accuracy is rounded to whole metres. With
        // digits 6, longitude 116.397128, latitude 39.916527 and accuracy 30.4 the text is
        // "116.397128,39.916527,30". digits must not be negative, since "%.-1f" is no valid
        // format.
        return String.format(java.util.Locale.US, "%." + digits + "f,%." + digits + "f,%.0f", longitude, latitude, accuracy);
    }
}
