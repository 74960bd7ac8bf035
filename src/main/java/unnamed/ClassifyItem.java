package unnamed;

import com.autonavi.minimap.life.nearby.NearbyUtils;

import java.util.List;

/**
 * A quick-search entry of the nearby page: a group header (with its words as children) or a
 * word, with what it does (search, scheme, classify) and how it is drawn. Visibilities are View
 * constants, colours ARGB ints, textSize in dp.
 */
public class ClassifyItem {
    public String name;
    public String title;
    public String keyword;
    public String queryKeyword;
    public String searchKeyword;
    public String bucket;
    public String type;
    public String sourceName;
    public String schema;
    public String url;
    public NearbyUtils.ContentType contentType;
    public boolean isHeader;
    public boolean expanded;
    public List<ClassifyItem> children;
    public int textColor;
    public int textSize;
    public int iconRes;
    public int arrowRes;
    public int bgRes;
    public int backgroundRes;
    public int topVisibility;
    public int bottomVisibility;
    public int lineVisibility;
    public int leftLineVisibility;
    public int rightLineVisibility;
    public int labelVisibility;
    public int arrowVisibility;
    public int spacingVisibility;
}
