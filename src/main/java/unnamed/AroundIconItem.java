package unnamed;

/**
 * An icon of the nearby page's category grid: what it searches or opens, and how it is drawn
 * (text colour, divider and "more" visibility as View constants).
 */
public class AroundIconItem {
    public String id;
    public String name;
    public String keyword;
    public String iconUrl;
    public String isMarking;
    public String actionType;
    public String actionData;
    public int textColor;
    public int dividerVisibility;
    public int moreVisibility;
    public int verticalLineVisibility;
    public int horizontalLineVisibility;
}
