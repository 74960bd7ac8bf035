/*
 * Lazily creates one shared holder for the H5 web storage DAO, keeps DatabaseManager's session and
 * master alongside it, and looks up stored entries by key.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.H5WebStorageDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public final class H5WebStorageHolder {

    public H5WebStorageDao h5WebStorageDao;
    private DaoSession2 daoSession;

    private static H5WebStorageHolder instance;
    private DaoMaster2 daoMaster;

    private H5WebStorageHolder() {
    }

    /**
     * Synchronized, so concurrent first calls build a single instance and set its session, DAO and
     * master fields before any caller receives it.
     */
    public synchronized static H5WebStorageHolder getInstance(Context context) {
        if (instance == null) {
            instance = new H5WebStorageHolder();
            context = context.getApplicationContext();
            instance.daoSession = DatabaseManager.getDaoSession();
            instance.h5WebStorageDao = instance.daoSession.h5WebStorageDao;
            instance.daoMaster = DatabaseManager.getDaoMaster();
        }
        return instance;
    }

    /**
     * Returns every entry whose Key equals key, using one equality condition and no ordering.
     */
    public List<H5WebStorageEntry> findByKey(String key) {
        QueryBuilder<H5WebStorageEntry> entryQueryBuilder = h5WebStorageDao.queryBuilder();
        entryQueryBuilder.where(H5WebStorageDao.Properties.Key.eq(key));
        Query<H5WebStorageEntry> build = entryQueryBuilder.build();
        if (build != null) {
            return build.list();
        }
        return null;
    }
}
