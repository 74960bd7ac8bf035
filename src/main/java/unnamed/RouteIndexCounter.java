package unnamed;

/**
 * Running indexes while a route is drawn: the id of the last line added, and the next station and
 * tip indexes.
 */
public final class RouteIndexCounter {
    public int segmentIndex = -1;
    public int stationIndex;
    public int tipIndex;
}
