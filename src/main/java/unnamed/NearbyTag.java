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
    /** Row height in pixels and the divider's visibility in the driver news list. */
    public int itemHeight;
    public int lineVisibility;
}
