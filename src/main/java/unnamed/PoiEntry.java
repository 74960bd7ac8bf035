/*
 * Holds one point of interest: integer longitude and latitude, name and address.
 */
package unnamed;

/**
 * Poi entry
 * 
 */
public final class PoiEntry {

    public int longitude;
    public int latitude;

    public String name;
    public String address;
}
