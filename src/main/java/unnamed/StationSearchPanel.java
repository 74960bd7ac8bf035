package unnamed;

/**
 * A panel where the user speaks a name (a station, a place) instead of typing it. The text typed
 * so far and the city are shown as hints; the recognised text goes to the listener.
 */
public abstract class StationSearchPanel {
    public StationSearchListener listener;
    public String cityName;
    protected String keyword;

    /** Keeps the text typed so far as the panel's hint. */
    public void search(String keyword) {
        this.keyword = keyword;
    }

    public abstract void show();
}
