package unnamed;

/**
 * Counters kept while a route is drawn: the line last added (its id on the line overlay), the
 * next station marker index and the next station name tip index.
 */
public class OverlayState {
    public int lineId;
    public int stationIndex;
    public int tipIndex;
}
