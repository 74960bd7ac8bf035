package unnamed;

import android.content.Context;

import com.autonavi.common.model.POI;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved POIs of one account as the older favourites page reads them.
 */
public class FavoritePoiDbHelper {
    /** The order the list is shown in; -1 keeps the saved order. */
    public static int SORT_TYPE = -1;

    private final PoiStore store;
    /** Set while POIs of an older database wait to be taken over; this build has none. */
    public boolean hasData = false;

    public FavoritePoiDbHelper(Context context, String accountId) {
        store = PoiStore.getInstance(context, accountId);
    }

    public List<POI> getPois() {
        return new ArrayList<POI>(store.pois);
    }
}
