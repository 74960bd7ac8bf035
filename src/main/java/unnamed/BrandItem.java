package unnamed;

/**
 * A car brand of the brand list: its name, logo, and the index group it is listed under.
 */
public class BrandItem {
    public String name;
    public String logoUrl;
    public String group;
}
