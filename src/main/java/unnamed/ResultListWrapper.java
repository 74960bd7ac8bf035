/*
 * Read-only list view that turns each SearchItem of the wrapped list into a new NearbyPoi on every
 * get, in the field layout KeywordGridAdapter reads.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.life.nearby.NearbyUtils;

import java.util.AbstractList;
import java.util.List;

public final class ResultListWrapper extends AbstractList {
    final List items;

    public ResultListWrapper(List list) {
        this.items = list;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final Object get(int location) {
        NearbyPoi nearbyPoi = null;
        // A null element yields null; a non-SearchItem element throws ClassCastException.
        SearchItem searchItem = (SearchItem) this.items.get(location);
        if (searchItem != null) {
            nearbyPoi = new NearbyPoi();
            nearbyPoi.name = searchItem.name;
            nearbyPoi.address = searchItem.icon;
            nearbyPoi.phone = searchItem.desc;
            // "jump" and "query" set the content type; any other type leaves it at NearbyPoi's
            // default.
            if (TextUtils.equals(searchItem.type, "jump")) {
                nearbyPoi.contentType = NearbyUtils.ContentType.Schema;
            } else {
                if (TextUtils.equals(searchItem.type, "query")) {
                    nearbyPoi.contentType = NearbyUtils.ContentType.Search;
                }
            }
            nearbyPoi.imageUrl = searchItem.queryKeyword;
            nearbyPoi.linkUrl = searchItem.url;
            nearbyPoi.width = searchItem.showType;
            // Only the last position gets 8, e.g. index 4 of 5 items; the adapter passes this
            // height to setVisibility.
            if (location == size() - 1) {
                nearbyPoi.height = 8;
            } else {
                nearbyPoi.height = 0;
            }
        }
        return nearbyPoi;
    }
}
