package unnamed;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.model.POI;

import java.util.Collections;
import java.util.List;

/**
 * Takes the changes of saved POIs (tags, notes) into the current account's POI store.
 */
public class Synchronizer {
    private final PoiStore store;

    public Synchronizer(PoiStore store) {
        this.store = store;
    }

    public void addPoi(POI poi) {
        List<POI> one = Collections.singletonList(poi);
        store.deletePois(one);
        store.addPois(one);
        save();
    }

    public void addPois(List<POI> pois) {
        store.addPois(pois);
    }

    public void removePois(List<POI> pois) {
        store.deletePois(pois);
    }

    public void save() {
        store.commit();
        store.getChangeNotifier().notifyChanged();
    }

    /** A task for the signed-in account; none while signed out. */
    public SyncTask createSyncTask() {
        Account account = CC.getAccount();
        return account != null && account.isLogin() ? new SyncTask(store) : null;
    }
}
