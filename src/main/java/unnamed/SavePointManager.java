/*
 * Manages saved points that are sorted into groups, and tells every registered DataChangeListener
 * after each write or delete. Saving first deletes an existing row with the same poiId, whatever
 * its group, and then inserts or replaces by primary key, so a POI normally ends up with one saved
 * point. Lookups go by group, by key, by POI plus group, or by group plus common name. The public
 * listener list is copied before each notification round.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.map.db.SavePointDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <SavePoint> <br>
 */
public class SavePointManager {

    public List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

    private static SavePointManager instance;
    public SavePointDao savePointDao = DatabaseManager.getDaoSession().savePointDao;

    private SavePointManager() {
    }

    /**
     * 获得指定组的保存点列表, 按时间倒序
     * @param group
     * @return 保存点列表
     */
    public List<FavoriteRecord> queryByGroup(String group) {
        return savePointDao.queryBuilder()
                .where(SavePointDao.Properties.Group.eq(group))
                .orderDesc(SavePointDao.Properties.Timestamp)
                .list();
    }

    /**
     * 获得指定主键的保存点
     * @param poiId
     * @return 保存点
     */
    public FavoriteRecord loadById(String poiId) {
        return savePointDao.load(poiId);
    }

    /**
     * 保存保存点, 同一poi已有的保存点会先被删除
     * @param save 保存点
     */
    public void savePoint(FavoriteRecord save) {
        // The duplicate must go before the insert, or an older row with a different key for the
        // same poiId would remain. Example: a row with key A and poiId P exists; saving key B with
        // poiId P deletes A and inserts B.
        removeDuplicate(save);
        savePointDao.insertOrReplace(save);
        notifyListeners();
    }

    /**
     * Records with a null or empty poiId are never matched against others, and limit(1) means only
     * the first matching row is deleted.
     */
    private void removeDuplicate(FavoriteRecord save) {
        String poiId = save.getPoiId();
        if (!TextUtils.isEmpty(poiId)) {
            FavoriteRecord selectOne = null;
            List<FavoriteRecord> records = savePointDao.queryBuilder().where(SavePointDao.Properties.PoiId.eq(poiId)).limit(1).list();
            if (records!= null && records.size() > 0) {
                selectOne = records.get(0);
            }
            if (selectOne != null) {
                savePointDao.delete(selectOne);
            }
        }
    }

    /**
     * 根据poiItem和组名查询保存点
     * @param poiItem
     * @param group
     * @return 保存点
     */
    public FavoriteRecord findByPoi(POI poiItem, String group) {
        // Returns null without querying when the POI is null, the group is null or empty, or the
        // POI has no id.
        if (poiItem == null || TextUtils.isEmpty(group)) return null;
        String poiId = poiItem.getId();
        if (TextUtils.isEmpty(poiId)) return null;
        List<FavoriteRecord> result = null;
        QueryBuilder<FavoriteRecord> query = savePointDao.queryBuilder();
        result = query.where(query.and(
                SavePointDao.Properties.PoiId.eq(poiId), SavePointDao.Properties.Group.eq(group))).limit(1).list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * 批量保存保存点并覆盖原有数据
     * @param saveList
     */
    public void savePoints(List<FavoriteRecord> saveList) {

        // Every duplicate check runs before the batch insert, and those deletes happen outside the
        // insert transaction. Two records in the list with the same poiId but different keys are
        // therefore both inserted.
        if (saveList != null) {
            for(FavoriteRecord record: saveList){
                removeDuplicate(record);
            }
            savePointDao.insertOrReplaceInTx(saveList);
            notifyListeners();
        }
    }

    /**
     * 删除对应的保存点
     * @param pois
     */
    public void deletePoints(List<FavoriteRecord> pois) {
        if (pois != null) {
            savePointDao.deleteInTx(pois);
            notifyListeners();
        }
    }

    /**
     * 删除对应主键的保存点
     * @param id
     */
    public void deleteById(String id) {
        savePointDao.deleteByKey(id);
        notifyListeners();
    }

    /**
     * 获得单例
     * @return 实例
     */
    public static SavePointManager getInstance() {
        synchronized (SavePointManager.class) {
            if (instance == null) {
                instance = new SavePointManager();
            }
        }
        return instance;
    }

    /**
     * 查询指定组中常用点名称不为空的保存点
     * @param group
     * @return 保存点列表
     */
    public List<FavoriteRecord> queryWithDetail(String group) {
        QueryBuilder<FavoriteRecord> query = savePointDao.queryBuilder();
        // A common name counts only when it is neither null nor the empty string.
        return query.where(query.and(SavePointDao.Properties.Group.eq(group),
                SavePointDao.Properties.CommonName.isNotNull(), SavePointDao.Properties.CommonName.notEq(""))).list();
    }

    /**
     * 查询指定的saveKey 唯一主键保存点是否存在
     * @param saveKey key
     * @return 是否存在
     */
    public boolean exists(String saveKey) {
        // Null or empty keys return false without a database read.
        if (TextUtils.isEmpty(saveKey)) return false;
        return savePointDao.load(saveKey) != null;
    }

    /**
     * 根据组和自定义常用点的名称获取保存点
     * @param group 组类型
     * @param commonName 常用点名称
     * @return 保存点
     */
    public FavoriteRecord findByKeys(String group, String commonName) {
        List<FavoriteRecord> result = null;
        // Both conditions must match; with several matches the first row returned is used.
        result = savePointDao.queryBuilder().where(SavePointDao.Properties.Group.eq(group),
                SavePointDao.Properties.CommonName.eq(commonName)).limit(1).list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;

    }

    private void notifyListeners() {
        if (listeners.size() > 0) {
            // Copying into an array lets a listener remove itself during onDataChanged without
            // breaking the loop.
            DataChangeListener[] result = new DataChangeListener[listeners.size()];
            listeners.toArray(result);
            for (DataChangeListener listener: result) {
                listener.onDataChanged();
            }
        }
    }
}
