package unnamed;

import android.content.Context;

import com.autonavi.common.model.POI;

/**
 * Writes the user's named addresses: one CookieStore entry each, holding "name" and the POI
 * JSON under "poi", newest first.
 */
public class CustomAddressHelper {
    public final Context context;
    public final String storePath = "CustomAddress";

    public CustomAddressHelper(Context context) {
        this.context = context;
    }

    /** Adds the address, unless one of the same name is stored: then returns false. */
    public boolean addAddress(String name, POI poi) {
        CookieStore store = new CookieStore(context, storePath);
        store.load();
        if (indexOf(store, name) >= 0) {
            return false;
        }
        store.insert(toEntry(name, poi), 0);
        store.save();
        return true;
    }

    /** Puts the new name and POI in place of the address stored as oldName. */
    public void replaceAddress(String oldName, String newName, POI poi) {
        CookieStore store = new CookieStore(context, storePath);
        store.load();
        int index = indexOf(store, oldName);
        if (index >= 0) {
            store.removeAt(index);
            store.insert(toEntry(newName, poi), index);
        } else {
            store.insert(toEntry(newName, poi), 0);
        }
        store.save();
    }

    static int indexOf(CookieStore store, String name) {
        for (int i = 0; i < store.entries.size(); i++) {
            if (store.get(i).getString("name", "").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static CookieEntry toEntry(String name, POI poi) {
        CookieEntry entry = new CookieEntry();
        entry.putString("name", name);
        entry.putString("poi", JsonFieldUtil.poiToJson(poi));
        return entry;
    }
}
