package unnamed;

/** The take-out shop that a web page opens: its provider (apiId) and its POI. */
public class TakeOutParams {
    public String apiId;
    public String poiId;
}
