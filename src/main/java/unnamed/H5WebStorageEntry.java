package unnamed;

/**
 * A value a web page stored under a key.
 */
public class H5WebStorageEntry {
    public Long id;
    public String key;
    public String value;

    public H5WebStorageEntry() {
    }
}
