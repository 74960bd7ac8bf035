package unnamed;

/** How one style type of the indoor map is drawn: fill, outline colour and outline width. */
public class StyleEntry {
    public int type;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;

    public StyleEntry(int type, int fillColor, int strokeColor, float strokeWidth) {
        this.type = type;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }
}
