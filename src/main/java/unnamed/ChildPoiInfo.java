package unnamed;

/**
 * One spot of an audio guide: the scenic POI itself or one of its child POIs, with the text that
 * is read aloud for it.
 */
public class ChildPoiInfo {
    public String id;
    public String name;
    public String address;
    public String pic;
    /** The text read aloud for the spot. */
    public String article;
    /** "data from ..." line shown under the spot. */
    public String dataSource;
    /** A recommended spot gets its own marker and icon. */
    public boolean recommended;
    public double longitude;
    public double latitude;
}
