package unnamed;

/**
 * A city of the server's city list, every field as the server sent it.
 */
public class OfflineCityItem {
    public String jianpin;
    public String durl;
    public String name;
    public String version;
    public String areacode;
    public String pinyin;
    public String adcode;
    public String size;
}
