/*
 * Gives one account's saved POIs from its PoiStore, looked up on each call, and reads and writes
 * the home and company places through the custom-address key-value storage. getFromPoi and
 * getToPoi return the home and company places. The address calls take no account id.
 * removeFavorite deletes one POI, commits, then notifies.
 */
package unnamed;

import com.autonavi.common.impl.io.StorageFactory;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.inter.ICustomAddressStorage;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The saved places of one account: its POIs, and the usual start (home) and destination
 * (company) of its routes, which live in the custom-address storage (as CC.getKeyValueStorage
 * gives it).
 */
public class FavoriteUserRoutes {
    private final String accountId;

    public FavoriteUserRoutes(String accountId) {
        this.accountId = accountId;
    }

    private PoiStore store() {
        return PoiStore.getInstance(PluginManager.getApplication(), accountId);
    }

    private static ICustomAddressStorage addresses() {
        return StorageFactory.INSTANCE.getKeyValueStorage(ICustomAddressStorage.class, PluginManager.getApplication());
    }

    public int getCount() {
        // Counts saved POIs only, not the home or company places.
        return store().pois.size();
    }

    public List<POI> getPoiList() {
        // A copy of the list, so callers can change it without changing the store's list.
        return new ArrayList<POI>(store().pois);
    }

    public POI getFromPoi() {
        return getHomePoi();
    }

    public POI getToPoi() {
        return getCompanyPoi();
    }

    public POI getHomePoi() {
        return addresses().getHomePoi();
    }

    public POI getCompanyPoi() {
        return addresses().getCompanyPoi();
    }

    public void saveHome(POI poi) {
        addresses().setHomePoi(poi);
    }

    public void saveCompany(POI poi) {
        addresses().setCompanyPoi(poi);
    }

    public void removeFavorite(POI poi) {
        PoiStore store = store();
        store.deletePois(Collections.singletonList(poi));
        // Committed before notifying, so listeners that read the store again see the deletion.
        store.commit();
        store.getChangeNotifier().notifyChanged();
    }
}
