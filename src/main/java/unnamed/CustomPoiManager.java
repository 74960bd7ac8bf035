/*
 * Reads the list that CustomAddressHelper writes, opening a CookieStore on the helper's context
 * and store path so both classes share one preferences list.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.myProfile.CustomPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes the named addresses that CustomAddressHelper stores.
 */
public class CustomPoiManager {
    private final CustomAddressHelper helper;

    public CustomPoiManager(Context context) {
        helper = new CustomAddressHelper(context);
    }

    public List<CustomPoi> loadAll() {
        CookieStore store = new CookieStore(helper.context, helper.storePath);
        store.load();
        List<CustomPoi> pois = new ArrayList<CustomPoi>();
        // Order follows the stored list, which CustomAddressHelper keeps newest first.
        for (CookieEntry entry : store.entries) {
            CustomPoi customPoi = new CustomPoi();
            customPoi.setCustomName(entry.getString("name", ""));
            // An entry without "poi" is parsed from "{}".
            customPoi.setPOI(JsonFieldUtil.poiFromJson(entry.getString("poi", "{}")));
            pois.add(customPoi);
        }
        return pois;
    }

    public void deleteByName(String name) {
        CookieStore store = new CookieStore(helper.context, helper.storePath);
        store.load();
        int index = CustomAddressHelper.indexOf(store, name);
        // Only the first entry with that name goes, and nothing is written when none matches.
        if (index >= 0) {
            store.removeAt(index);
            store.save();
        }
    }
}
