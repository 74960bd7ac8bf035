package unnamed;

/**
 * 文本项
 */
public final class TextEntry {
    /**
     * Plain data holder; every field stays null until assigned.
     */
    public String label;
    public String value;
    public String unit;
    /** A bank brand (the bank grid). */
    public String brandCode;
    public String brandName;
    public String logoUrl;
}
