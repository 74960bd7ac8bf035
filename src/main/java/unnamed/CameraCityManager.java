/*
 * Gives one shared access point to the camera city table, where a city row is looked up by its
 * exact name. It also keeps a static set of four one-character names that isSingleCharCity checks.
 * The set is filled only inside the first getInstance call, so the static check returns false for
 * every input until some caller has obtained the instance.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.db.RdCameraCityInfoDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: <RdCameraCityInfo> <br>
 */
public final class CameraCityManager {
    private static CameraCityManager instance;
    /**
     * Resolved once when the singleton is built, so the database session must already be available
     * at the first getInstance call.
     */
    public RdCameraCityInfoDao cityInfoDao = DatabaseManager.getDaoSession().rdCameraCityInfoDao;;
    private static Set<String> cityNames = new HashSet<String>();

    private CameraCityManager() {
    }

    /**
     * 单例获取
     * @return 实例
     */
    public static synchronized CameraCityManager getInstance() {
        if (instance == null) {
            instance = new CameraCityManager();
            cityNames.add("京");
            cityNames.add("津");
            cityNames.add("沪");
            cityNames.add("渝");
        }
        return instance;
    }

    /**
     * 根据城市名称查找
     * @param cityName 城市名称
     * @return 城市信息
     */
    public RdCameraCityInfo findCityByName(String cityName) {
        // limit(1) keeps at most one row; with no order clause, which row comes back when several
        // share the name is left to the database.
        List<RdCameraCityInfo> list = cityInfoDao.queryBuilder().where(RdCameraCityInfoDao.Properties.CityName.eq(cityName)).limit(1).list();
        if (list != null && list.size() > 0) return list.get(0);
        return null;
    }

    /**
     * 判断城市缩写是否属于特殊情况
     * @param pre 城市缩写
     * @return 判断结果
     */
    public static boolean isSingleCharCity(String pre) {
        // Null, empty and longer strings fall through to false without touching the set.
        if (!TextUtils.isEmpty(pre) && pre.length() == 1) return cityNames.contains(pre);
        return false;
    }
}
