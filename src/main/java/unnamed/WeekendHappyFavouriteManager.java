/*
 * Looks up and stores favourite entries by activity id through the favourite DAO. isFavourite
 * builds on findByKey and is true only when a row exists and its isLike is Boolean.TRUE. A stored
 * row with a null or false flag therefore counts as not favourite.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.WeekendHappyFavouriteDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Description: <WeekendHappyFavourite> <br>
 */
public final class WeekendHappyFavouriteManager {
    private static WeekendHappyFavouriteManager instance;
    public WeekendHappyFavouriteDao favouriteDao;

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static synchronized WeekendHappyFavouriteManager getInstance(Context context) {
        if (instance == null) {
            // The returned application context is not kept; a null context fails here on the first
            // call.
            context.getApplicationContext();
            instance = new WeekendHappyFavouriteManager();
        }
        return instance;
    }

    private WeekendHappyFavouriteManager() {
        favouriteDao = DatabaseManager.getDaoSession().weekendHappyFavouriteDao;
    }

    /**
     * 根据活动ID获取收藏信息
     * @param id 活动ID
     * @return favouriteEntity对象
     */
    public FavouriteEntity findByKey(String id) {
        QueryBuilder<FavouriteEntity> qb = favouriteDao.queryBuilder();
        qb.where(WeekendHappyFavouriteDao.Properties.Id.eq(id));
        List<FavouriteEntity> list = qb.build().list();
        // With no matching row the result is null; with several, the first row returned is used.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 保存favouriteEntity收藏对象
     * @param favouriteEntity 收藏对象
     */
    public void saveFavourite(FavouriteEntity favouriteEntity) {
        if (favouriteEntity == null) {
            return;
        }
        // Replaces any stored entry with the same primary key, so saving it again with isLike
        // false makes isFavourite return false.
        favouriteDao.insertOrReplace(favouriteEntity);
    }

    /**
     * 是否收藏
     * @param key active id
     * @return isFavourite
     */
    public boolean isFavourite(String key) {
        FavouriteEntity favouriteEntity = findByKey(key);
        return favouriteEntity != null && Boolean.TRUE.equals(favouriteEntity.isLike);
    }
}
