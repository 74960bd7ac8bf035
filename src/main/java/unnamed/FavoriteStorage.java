package unnamed;

import com.autonavi.common.model.POI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits single saved POIs of the current account and tells listeners what changed.
 */
public class FavoriteStorage {
    public interface ChangeListener {
        void onChange(FavoriteChangeEvent event);
    }

    /** The store written to; null until the account's store is open. */
    public final PoiStore database;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public FavoriteStorage(PoiStore database) {
        this.database = database;
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void updatePoi(POI poi) {
        List<POI> one = Collections.singletonList(poi);
        database.deletePois(one);
        database.addPois(one);
        database.commit();
    }

    /** Deletes the saved POI with this name at this position. */
    public void deletePoi(int x, int y, String name) {
        List<POI> gone = new ArrayList<POI>();
        for (POI poi : database.pois) {
            if (poi.getPoint().x == x && poi.getPoint().y == y && poi.getName() != null && poi.getName().equals(name)) {
                gone.add(poi);
            }
        }
        database.deletePois(gone);
        database.commit();
        database.getChangeNotifier().notifyChanged();
    }

    public void notifyChange(FavoriteChangeEvent event) {
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.onChange(event);
        }
    }
}
