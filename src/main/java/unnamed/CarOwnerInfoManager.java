/*
 * Stores and looks up HappyItemEntity rows in the car owner table through the shared session's
 * CarOwnerInfoDao, held by one lazily created instance. Lookups filter by token, and saves replace
 * any row that has the same key.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.db.CarOwnerInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

public final class CarOwnerInfoManager {
	private static CarOwnerInfoManager instance;
	public CarOwnerInfoDao carOwnerInfoDao;

    private CarOwnerInfoManager() {
        this.carOwnerInfoDao = DatabaseManager.getDaoSession().carOwnerInfoDao;
    }

    /**
     * 获得单例模式的车主信息保存工具类
     * @return CarOwnerInfoManager 单例保存工具类
     */
    public synchronized static CarOwnerInfoManager getInstance() {
        if (null == instance) {
            instance = new CarOwnerInfoManager();
        }
        return instance;
    }

    /**
     * 查询车主信息。
     * @param token 车主token
     * @return 车主信息列表
     */
    public final List<HappyItemEntity> findCarOwners(String token) {
        // A null or empty token returns an immutable empty list without querying.
        if (TextUtils.isEmpty(token)) {
            return Collections.emptyList();
        }

        QueryBuilder<HappyItemEntity> qb = this.carOwnerInfoDao.queryBuilder();
        qb.where(CarOwnerInfoDao.Properties.Token.eq(token));
        return qb.list();
    }

    /**
     * 保存车主信息。
     * @param happyItemEntity 车主信息
     */
    public final void saveCarOwnerInfo(HappyItemEntity happyItemEntity) {
        // insertOrReplace overwrites a row with the same primary key instead of failing on it.
        this.carOwnerInfoDao.insertOrReplace(happyItemEntity);
    }
}
