/*
 * Holds the footer label, its more-link text and its target; the footer starts hidden.
 */
package unnamed;

/**
 * 周边页Footer
 */
public final class NearbyFooter {

    public String label;
    public String moreText;
    public String moreUrl;
    /** 0 可见，8 隐藏 */
    public int visibility = 8;
}
