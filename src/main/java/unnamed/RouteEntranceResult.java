package unnamed;

/** The subway entrance an entrance request found: its name and position. */
public class RouteEntranceResult {
    public String name;
    public double lon;
    public double lat;
}
