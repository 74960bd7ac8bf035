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
}
