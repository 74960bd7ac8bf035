/*
 * Parses a photo page: the base class reads its fields first, then total and each object of
 * img_list become PhotoItems appended to items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a user's photos and the total number of photos in all pages.
 */
public final class CategoryResponse extends ApiResult {
    public int total;
    public List<PhotoItem> items = new ArrayList<PhotoItem>();

    @Override
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        // A null body leaves total at 0 and items empty.
        if (jSONObject == null) {
            return;
        }
        this.total = jSONObject.optInt("total");
        JSONArray array = jSONObject.optJSONArray("img_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Entries that are not objects are skipped, so items can be shorter than img_list.
                if (object != null) {
                    PhotoItem item = new PhotoItem();
                    item.parseItem(object);
                    this.items.add(item);
                }
            }
        }
    }
}
