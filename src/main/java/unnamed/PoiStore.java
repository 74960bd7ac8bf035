/*
 * Keeps one in-memory store per user name, loaded on first access from that user's file in the
 * app's files directory. addPois and deletePois change only memory, and deletePois moves each
 * matched entry into removed. commit writes pois and then removed, the same order that load reads
 * them. Matching throughout goes through samePoi.
 */
package unnamed;

import android.content.Context;

import com.autonavi.common.model.POI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved POIs of one account (older favourites pages), kept in a file of the app. A POI is
 * the same saved POI when name and position match. Changes are written by commit().
 */
public class PoiStore {
    /**
     * Stores keyed by user name, reached only under getInstance's class lock, so each user name
     * gets one store per process.
     */
    private static final Map<String, PoiStore> STORES = new HashMap<String, PoiStore>();

    public final ArrayList<POI> pois = new ArrayList<POI>();
    /** The POIs deleted since the account's last sync, which the sync deletes on the server too. */
    public final ArrayList<POI> removed = new ArrayList<POI>();
    private final File file;
    private final FavoriteChangeNotifier notifier = new FavoriteChangeNotifier();

    private PoiStore(Context context, String user) {
        file = new File(context.getFilesDir(), "favorite_pois_" + user + ".dat");
        load();
    }

    public static synchronized PoiStore getInstance(Context context, String user) {
        PoiStore store = STORES.get(user);
        if (store == null) {
            store = new PoiStore(context.getApplicationContext(), user);
            STORES.put(user, store);
        }
        return store;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        // With no file yet, both lists start empty.
        if (!file.exists()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                pois.addAll((List<POI>) in.readObject());
                removed.addAll((List<POI>) in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A failed read is only printed. The lists keep what was added before the failure: for
            // example, pois loaded but removed left empty if the second read fails.
            e.printStackTrace();
        }
    }

    /**
     * Two POIs match when both are non-null, the first has a non-null name equal to the second's,
     * and their points have equal x and y. A POI with a null name matches nothing, not even
     * itself.
     */
    public static boolean samePoi(POI a, POI b) {
        return a != null && b != null && a.getName() != null && a.getName().equals(b.getName())
                && a.getPoint().x == b.getPoint().x && a.getPoint().y == b.getPoint().y;
    }

    public int indexOf(POI poi) {
        for (int i = 0; i < pois.size(); i++) {
            if (samePoi(pois.get(i), poi)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the POIs; one already saved is replaced by the new copy. */
    public void addPois(List<POI> list) {
        // A null entry finds no match and is skipped, so nulls never enter pois. Two matching
        // entries in one list end as a single saved POI, the later copy.
        for (POI poi : list) {
            int index = indexOf(poi);
            if (index >= 0) {
                pois.set(index, poi);
            } else if (poi != null) {
                pois.add(poi);
            }
        }
    }

    public void deletePois(List<POI> list) {
        for (POI poi : list) {
            int index = indexOf(poi);
            if (index >= 0) {
                // Only POIs found in pois are recorded, and the stored copy is recorded rather
                // than the one passed in.
                removed.add(pois.remove(index));
            }
        }
    }

    public void commit() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(new ArrayList<POI>(pois));
                out.writeObject(new ArrayList<POI>(removed));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FavoriteChangeNotifier getChangeNotifier() {
        return notifier;
    }
}
