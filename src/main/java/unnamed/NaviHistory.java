package unnamed;

/**
 * A destination the user navigated to.
 */
public class NaviHistory {
    public Long id;
    public String poiJson;
    public Long time;

    public NaviHistory() {
    }
}
