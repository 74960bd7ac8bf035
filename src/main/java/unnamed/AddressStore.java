/*
 * Converts shipping addresses to and from CookieEntry maps in the "orderfood_address" CookieStore,
 * with every field stored as a string. Entries are matched by their "id" value. update, delete and
 * select change the in-memory entry list and then save it. getAll builds new ShippingAddress
 * objects on each call.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.life.orderfood.model.ShippingAddress;

import java.util.ArrayList;
import java.util.List;

/** The take-out addresses kept on the device (a CookieStore, newest first); one of them is the selected (default) one. */
public final class AddressStore {
    public final CookieStore storage = new CookieStore(CC.getApplication(), "orderfood_address");

    public AddressStore() {
        // Loads at construction, so getAll works straight away.
        storage.load();
    }

    public static String keyOf(CookieEntry entry) {
        return entry.getString("id", "");
    }

    public static CookieEntry toEntry(ShippingAddress address) {
        CookieEntry entry = new CookieEntry();
        entry.put("id", address.getId());
        entry.put("name", address.name);
        entry.put("mobile", address.mobile);
        entry.put("city", address.city);
        entry.put("address", address.address);
        entry.put("adcode", address.adcode);
        // Numbers and the default flag are stored as text, and fromEntry parses them back: 12.5 is
        // written as "12.5" and read as 12.5.
        entry.put("longitude", String.valueOf(address.longitude));
        entry.put("latitude", String.valueOf(address.latitude));
        entry.put("x", String.valueOf(address.x));
        entry.put("y", String.valueOf(address.y));
        entry.put("default", String.valueOf(address.isDefault));
        return entry;
    }

    static ShippingAddress fromEntry(CookieEntry entry) {
        ShippingAddress address = new ShippingAddress();
        address.id = keyOf(entry);
        address.name = entry.getString("name", "");
        address.mobile = entry.getString("mobile", "");
        address.city = entry.getString("city", "");
        address.address = entry.getString("address", "");
        address.adcode = entry.getString("adcode", "");
        // A missing field reads as "0", which gives 0.0. A non-numeric value makes parseDouble
        // throw.
        address.longitude = Double.parseDouble(entry.getString("longitude", "0"));
        address.latitude = Double.parseDouble(entry.getString("latitude", "0"));
        address.x = Double.parseDouble(entry.getString("x", "0"));
        address.y = Double.parseDouble(entry.getString("y", "0"));
        // Anything other than "true" (case ignored) reads as false.
        address.isDefault = Boolean.parseBoolean(entry.getString("default", "false"));
        return address;
    }

    public List<ShippingAddress> getAll() {
        List<ShippingAddress> list = new ArrayList<ShippingAddress>();
        for (CookieEntry entry : storage.entries) {
            list.add(fromEntry(entry));
        }
        return list;
    }

    public List<ShippingAddress> readAll() {
        return getAll();
    }

    public void update(int index, ShippingAddress address) {
        // An index outside the list throws before anything is saved.
        storage.entries.set(index, toEntry(address));
        storage.save();
    }

    public void delete(String id) {
        // Walks backwards, so removing index i does not shift the entries still to be checked.
        // Every entry with a matching id is removed.
        for (int i = storage.entries.size() - 1; i >= 0; i--) {
            if (keyOf(storage.entries.get(i)).equals(id)) {
                storage.remove(i);
            }
        }
        storage.save();
    }

    /** Makes the address at index the selected one. */
    public void select(int index) {
        for (int i = 0; i < storage.entries.size(); i++) {
            // Writes "true" only at index, so at most one entry is the default. An index out of
            // range clears them all: select(5) on three entries leaves none selected.
            storage.entries.get(i).put("default", String.valueOf(i == index));
        }
        storage.save();
    }
}
