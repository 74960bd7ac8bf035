package unnamed;

/**
 * One resource of a splash event. SplashEvent.getFilePath reads filePath from the first one.
 */
public final class SplashItem {
    public String id;
    public String filePath;
    public String url;
    public String md5;
    public String version;
    public String name;
    /** The networks the picture may be fetched on: "2" or "3" also on mobile data, else Wi-Fi only. */
    public String displayType;
}
