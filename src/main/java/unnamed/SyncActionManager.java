/*
 * Counts and writes sync action rows through the sync action DAO taken from the shared database
 * session at construction. Writes use insertOrReplace, so a row with an existing key is
 * overwritten.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.db.SavePointDao;
import com.autonavi.map.db.SaveSyncActionDao;

import java.util.List;

/**
 * Description: <SyncActionManager.java> <br>
 */

public class SyncActionManager {
    private static SyncActionManager instance;
    public SaveSyncActionDao syncActionDao;

    private SyncActionManager() {
        DaoSession2 daoSession = DatabaseManager.getDaoSession();
        syncActionDao = daoSession.saveSyncActionDao;

    }

    /**
     * 单例
     *
     * @return 获取实例
     */
    public static SyncActionManager getInstance() {
        synchronized (SyncActionManager.class) {
            if (instance == null) {
                instance = new SyncActionManager();
            }
        }
        return instance;
    }

    /**
     * 统计指定组的同步记录数
     *
     * @param group
     * @return 记录数, group为空时为0
     */
    public int countByGroup(String group) {
        // Null or empty groups return 0 without a query.
        if (TextUtils.isEmpty(group)) return 0;
        // The count comes back as a long and is cast to int.
        return (int) syncActionDao.queryBuilder().where(SavePointDao.Properties.Group.eq(group)).buildCount().count();
    }

    /**
     * 保存记录
     *
     * @param action
     */
    public void saveAction(SaveSyncAction action) {
        syncActionDao.insertOrReplace(action);
    }

    /**
     * 批量保存记录
     *
     * @param actions
     */
    public void saveActions(List<SaveSyncAction> actions) {
        // The whole list is written in one transaction.
        syncActionDao.insertOrReplaceInTx(actions);
    }
}
