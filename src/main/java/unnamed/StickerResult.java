/*
 * Holds sticker items with a selection index that starts at -1, a type, title, location and state,
 * plus parallel name and URL lists that buildLinkHtml turns into HTML anchor links.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class StickerResult {
    public int type;
    public int selectedIndex = -1;
    public List<Sticker> items = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public String title;
    public GeoPoint location;
    public int state;

    public final boolean hasItems() {
        return (this.items != null) && (this.items.size() != 0);
    }

    /**
     * Pairs names and urls by index and separates links with "、". It returns null if either list
     * is null or their sizes differ; two empty lists give "".
     */
    public final String buildLinkHtml() {
        if ((this.names == null) || (this.urls == null) || (this.names.size() != this.urls.size())) {
            return null;
        }
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < this.names.size(); i++) {
            if (html.length() > 0) {
                html.append("、");
            }
            html.append("<a href=\"").append(this.urls.get(i)).append("\">").append(this.names.get(i)).append("</a>");
        }
        return html.toString();
    }
}
