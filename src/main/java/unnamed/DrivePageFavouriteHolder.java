/*
 * Lazily creates one shared holder that exposes the drive page favourite DAO from
 * DatabaseManager's session, and looks up a single favourite by id.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import com.autonavi.map.db.DrivePageFavouriteDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public final class DrivePageFavouriteHolder {

    private static DrivePageFavouriteHolder instance;
    public DrivePageFavouriteDao drivePageFavouriteDao;

    private DrivePageFavouriteHolder() {
        drivePageFavouriteDao = DatabaseManager.getDaoSession().drivePageFavouriteDao;
    }

    public static DrivePageFavouriteHolder getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new DrivePageFavouriteHolder();
        }
        return instance;
    }

    /**
     * A null id returns null without querying. Otherwise the rows whose Id equals id are loaded in
     * descending Id order and the first one is returned, or null when none match. For example, an
     * id "a1" that matches one row returns that row.
     */
    public DrivePageFavouriteEntity findFavourite(@Nullable String id){
        if(id != null) {
            QueryBuilder<DrivePageFavouriteEntity> queryBuilder = drivePageFavouriteDao.queryBuilder();
            Query<DrivePageFavouriteEntity> query = queryBuilder
                    .where(DrivePageFavouriteDao.Properties.Id.eq(id))
                    .orderDesc(DrivePageFavouriteDao.Properties.Id)
                    .build();
            List<DrivePageFavouriteEntity> list = query.list();
            if(list == null || list.isEmpty()){
                return null;
            }else {
                return list.get(0);
            }
        }else{
            return null;
        }
    }
}
