package unnamed;

/**
 * A cached POI-by-id answer, by request key.
 */
public class IdqSearchCache {
    public String key;
    public String data;
    public Long time;

    public IdqSearchCache() {
    }
}
