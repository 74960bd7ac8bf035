/*
 * Lazily creates one shared holder for the quick search more-data DAO and reads all of its rows.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.QuickSearchMoreDataDao;

import java.util.List;

public final class QuickSearchMoreDataHolder {

    private static QuickSearchMoreDataHolder instance;
    public QuickSearchMoreDataDao quickSearchMoreDataDao;

    private QuickSearchMoreDataHolder() {
        quickSearchMoreDataDao = DatabaseManager.getDaoSession().quickSearchMoreDataDao;
    }

    public synchronized static QuickSearchMoreDataHolder getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new QuickSearchMoreDataHolder();
        }
        return instance;
    }

    public List<QuickSearchEntry> getAll(){
        // No condition or ordering is set, so every row is returned in the database's default
        // order.
        return quickSearchMoreDataDao.queryBuilder().build().list();
    }
}
