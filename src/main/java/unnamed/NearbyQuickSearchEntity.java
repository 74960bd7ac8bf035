package unnamed;

/**
 * A cached nearby quick-search entry: mode, type, content and bucket.
 */
public class NearbyQuickSearchEntity {
    public String modeType;
    public Integer type;
    public String content;
    public String bucket;

    public NearbyQuickSearchEntity() {
    }

    public NearbyQuickSearchEntity(String modeType, Integer type, String content, String bucket) {
        this.modeType = modeType;
        this.type = type;
        this.content = content;
        this.bucket = bucket;
    }
}
