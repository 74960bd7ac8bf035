/*
 * Holds the tag DAO from the shared database session and writes tag lists in bulk, overwriting
 * rows that share a key.
 */
package unnamed;

import com.autonavi.map.db.SaveTagDao;

import java.util.List;

/**
 * Description: <TagManager.java> <br>
 */

public class TagManager {
    private static TagManager instance;
    public SaveTagDao tagDao;

    /**
     * 获得单例
     *
     * @return 实例
     */
    public static TagManager getInstance() {
        synchronized (TagManager.class) {
            if (instance == null) {
                instance = new TagManager();
            }
        }
        return instance;
    }

    private TagManager() {
        DaoSession2 daoSession = DatabaseManager.getDaoSession();
        tagDao = daoSession.saveTagDao;

    }

    /**
     * 批量保存tag列表并覆盖原有数据
     * @param saveList
     */
    public void saveTags(List<SaveTag> saveList) {

        // A null list is skipped; otherwise all tags are written in one transaction.
        if (saveList != null) {
            tagDao.insertOrReplaceInTx(saveList);
        }
    }

}
