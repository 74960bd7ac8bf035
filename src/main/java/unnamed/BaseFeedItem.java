/*
 * Base of the feed cards: the constructor records the subclass's view type, and bind copies the
 * shared document fields and picks a category icon.
 */
package unnamed;

import com.autonavi.minimap.custom.R;

/**
 * 通用类
 */
public abstract class BaseFeedItem {

    public int viewType;
    public int iconRes;
    public String imageUrl;
    public String title, subtitle;
    // 扩展字段
    public String extra1, extra2, extra3;

    /**
     * getViewType is overridable and runs here before subclass fields are initialized, so
     * overrides must return a constant.
     */
    protected BaseFeedItem() {
        viewType = getViewType();
    }

    /** 分类卡片ICON */
    private static int ICONS[] = {
            R.drawable.nearby_feed_type_icon_0, R.drawable.nearby_feed_type_icon_1,
            R.drawable.nearby_feed_type_icon_2, R.drawable.nearby_feed_type_icon_3,
            R.drawable.nearby_feed_type_icon_4, R.drawable.nearby_feed_type_icon_5};

    protected abstract int getViewType();

    protected void bind(BaseDoc data) {
        title = data.docType;
        subtitle = data.source;
        imageUrl = data.type1;
        int typeColor = data.typeColor;
        // An index outside the six icons, such as 7 or -1, falls back to the first icon.
        if (typeColor < 0 || typeColor >= ICONS.length) {
            typeColor = 0;
        }
        iconRes = ICONS[typeColor];
        extra1 = data.docId;
        extra2 = data.docName;
    }
}
