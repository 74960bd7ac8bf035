/*
 * Builds a name and type index over every floor of the building in IndoorDataCenter and answers
 * searches from it. The index and the building it was built for are static, so every instance
 * shares them. prepareData drops the index, and startLoading rebuilds it on CacheCleaner's worker
 * and then signals the handler. isDataReady is true only while the index matches the current
 * building id. Searches read the index into a local once, so a rebuild running in parallel does
 * not change a search midway.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Local search over the shown building: every floor's shops and facilities, read from
 * IndoorDataCenter (and the cache for floors not loaded), indexed once. startLoading indexes on
 * CacheCleaner's worker and sends message 1000 to the handler when ready.
 */
public class IndoorSearchData {

    private static List<IndoorSearchResult> index;
    private static String indexedBuilding;
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isDataReady() {
        IndoorDataCenter data = IndoorDataCenter.getInstance();
        // A building change alters cityName, so a stale index counts as not ready.
        return index != null && data.cityName != null && data.cityName.equals(indexedBuilding);
    }

    public void open() {
    }

    public void prepareData() {
        index = null;
    }

    public void startLoading() {
        CacheCleaner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                buildIndex();
                // Read into a local so a destroy between the check and the send cannot null it.
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(1000);
                }
            }
        });
    }

    /**
     * Synchronized on the class so two loads cannot build at the same time.
     */
    static synchronized void buildIndex() {
        IndoorDataCenter data = IndoorDataCenter.getInstance();
        IndoorBuilding building = data.getBuilding();
        List<IndoorSearchResult> results = new ArrayList<IndoorSearchResult>();
        if (building != null) {
            for (int i = 0; i < building.mFloorIndexList.size(); i++) {
                int no = building.mFloorIndexList.get(i);
                // getFloor may read the cache and add the floor to IndoorDataCenter's list; floors
                // found nowhere are skipped.
                IndoorFloor floor = data.getFloor(no);
                if (floor == null) {
                    continue;
                }
                String label = data.getFloorLabel(no);
                for (IndoorFunc func : floor.mIndoorfuncList) {
                    // Shops without a name are skipped, but facilities are added even with a null
                    // name; the keyword search checks for null.
                    if (func.mStrNameZn != null && func.mStrNameZn.length() > 0) {
                        // Type 1 marks a shop and 2 a facility; for example, id "A12" on floor 3
                        // gives find id "A12_3_1".
                        results.add(result(func.mStrNameZn, func.mStrSourceID, no, 1, func.mStrShopType, label));
                    }
                }
                for (IndoorPub pub : floor.mIndoorPubList) {
                    results.add(result(pub.mStrNameZn, pub.mStrSourceID, no, 2, pub.mStrSNDTType, label));
                }
            }
        }
        // Assigned only when complete, so readers see either the old list or the full new one.
        index = results;
        indexedBuilding = data.cityName;
    }

    private static IndoorSearchResult result(String name, String id, int floor, int type, String sndt, String label) {
        IndoorSearchResult r = new IndoorSearchResult();
        r.mName = name;
        r.mFindId = id + "_" + floor + "_" + type;
        r.mNaviId = id;
        r.mFloor = floor;
        r.mFloorName = label;
        r.mSndtType = sndt;
        return r;
    }

    /** Shops and facilities whose name holds the keyword, ignoring case; null before loading. */
    public List<IndoorSearchResult> searchByKeyword(String keyword) {
        List<IndoorSearchResult> all = index;
        if (all == null) {
            return null;
        }
        // An empty keyword matches every entry that has a name, since contains("") is true.
        String key = keyword.toLowerCase();
        List<IndoorSearchResult> found = new ArrayList<IndoorSearchResult>();
        for (IndoorSearchResult r : all) {
            if (r.mName != null && r.mName.toLowerCase().contains(key)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Shops and facilities of a category or facility type (compared ignoring case). */
    public List<IndoorSearchResult> selectBySndtType(String type) {
        List<IndoorSearchResult> all = index;
        if (all == null) {
            return null;
        }
        List<IndoorSearchResult> found = new ArrayList<IndoorSearchResult>();
        for (IndoorSearchResult r : all) {
            // A null type never matches, which gives an empty list.
            if (r.mSndtType != null && r.mSndtType.equalsIgnoreCase(type)) {
                found.add(r);
            }
        }
        return found;
    }

    public void destroy() {
        // Only stops the ready message; an index build already running still finishes.
        handler = null;
    }
}
