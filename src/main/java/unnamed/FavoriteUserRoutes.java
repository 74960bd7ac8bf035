package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The saved places of one account: its POIs, and the usual start (home) and destination
 * (company) of its routes, which live in the custom-address storage.
 */
public class FavoriteUserRoutes implements IFavoriteFactory.UserFavorites {
    private final String accountId;

    public FavoriteUserRoutes(String accountId) {
        this.accountId = accountId;
    }

    private PoiStore store() {
        return PoiStore.getInstance(PluginManager.getApplication(), accountId);
    }

    public int getCount() {
        return store().pois.size();
    }

    public List<POI> getPoiList() {
        return new ArrayList<POI>(store().pois);
    }

    public POI getFromPoi() {
        return getHomePoi();
    }

    public POI getToPoi() {
        return getCompanyPoi();
    }

    @Override
    public POI getHomePoi() {
        return DeviceUtils.getHomePoi();
    }

    @Override
    public POI getCompanyPoi() {
        return DeviceUtils.getCompanyPoi();
    }

    @Override
    public void setHome(POI poi) {
        DeviceUtils.saveHomePoi(poi);
    }

    @Override
    public void setCompany(POI poi) {
        DeviceUtils.saveCompanyPoi(poi);
    }

    @Override
    public void saveHome(POI poi) {
        setHome(poi);
    }

    @Override
    public void saveCompany(POI poi) {
        setCompany(poi);
    }

    @Override
    public void removeFavorite(POI poi) {
        PoiStore store = store();
        store.deletePois(Collections.singletonList(poi));
        store.commit();
        store.getChangeNotifier().notifyChanged();
    }
}
