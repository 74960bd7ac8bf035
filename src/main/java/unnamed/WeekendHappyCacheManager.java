/*
 * Replaces the cached items for one city, category and filter combination. saveCaches counts how
 * many incoming items are not yet stored and then deletes every row of the group named by the
 * first item. It then stamps each item with an item key and a group key and inserts them all in
 * one transaction. Both keys are MD5 hashes of their parts joined with colons.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.WeekendHappyCacheDao;
import com.autonavi.minimap.util.MD5Util;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Description: <WeekendHappyCache> <br>
 */
public final class WeekendHappyCacheManager {
    private static WeekendHappyCacheManager instance;
    public WeekendHappyCacheDao cacheDao;

    /**
     * 获取实例化对象
     *
     * @param context 上下文context
     * @return 实例化对象
     */
    public static synchronized WeekendHappyCacheManager getInstance(Context context) {
        if (instance == null) {
            // The result is discarded, but a null context still fails here on the first call.
            context.getApplicationContext();
            instance = new WeekendHappyCacheManager();
        }
        return instance;
    }

    private WeekendHappyCacheManager() {
        cacheDao = DatabaseManager.getDaoSession().weekendHappyCacheDao;
    }

    /**
     * 保存缓存实体, 同一分组的旧缓存会先被删除
     *
     * @param caches 实体列表
     * @return 新增数目
     */
    public int saveCaches(List<WeekendHappyCache> caches) {
        // Counting must run before the delete below, since afterwards every item of the group
        // would look new. Example: with items 1 and 2 stored and 2 and 3 incoming, count ends at
        // 1.
        int count = 0;
        for (WeekendHappyCache cache : caches) {
            String key4 = buildKey4(cache.city, cache.category, cache.filter, cache.itemId);
            QueryBuilder<WeekendHappyCache> qb = cacheDao.queryBuilder();
            qb.where(WeekendHappyCacheDao.Properties.Key.eq(key4));
            List<WeekendHappyCache> cacheList = qb.build().list();
            WeekendHappyCache savedCache = null;
            if (cacheList != null && !cacheList.isEmpty()) {
                savedCache = cacheList.get(0);
            }
            if (savedCache == null) {
                count++;
            }
        }
        // Only the first item's group is cleared, so the list is expected to share one city,
        // category and filter; an empty list deletes nothing and returns 0.
        if (caches.size() > 0) {
            WeekendHappyCache cache = caches.get(0);
            String cacheKey = buildKey3(cache.city, cache.category, cache.filter);
            QueryBuilder<WeekendHappyCache> qb = cacheDao.queryBuilder();
            qb.where(WeekendHappyCacheDao.Properties.GroupKey.eq(cacheKey));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
        for (WeekendHappyCache cache : caches) {
            cache.key = buildKey4(cache.city, cache.category, cache.filter, cache.itemId);
            cache.groupKey = buildKey3(cache.city, cache.category, cache.filter);
        }
        cacheDao.insertInTx(caches);
        return count;
    }


    private static String buildKey4(String first, String second, String third, String fourth) {
        // Null parts are concatenated as the text "null" before hashing.
        return MD5Util.getStringMD5(first + ":" + second + ":" + third + ":" + fourth);
    }

    /**
     * 校验值
     * @return 以":"拼接三个参数后的MD5值
     */
    public static String buildKey3(String first, String second, String third) {
        return MD5Util.getStringMD5(first + ":" + second + ":" + third);
    }
}
