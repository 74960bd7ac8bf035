package unnamed;

/**
 * 周边页 - 分类Tag
 */
public final class NearbyTag {

    public String label;
    public String text;
    public String url;
    public int size;
    /**
     * Position and size default to 0 until assigned.
     */
    public int x;
    public int y;
}
