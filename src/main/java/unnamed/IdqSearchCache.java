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

    public IdqSearchCache(String key, String data, Long time) {
        this.key = key;
        this.data = data;
        this.time = time;
    }
}
