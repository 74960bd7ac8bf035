/*
 * Keeps one instance per category, and moves saved tags from another category into that instance's
 * category. clearSavePoints saves copies of the source tags under new keys built from each tag's
 * data and this category. It then restores the originals' ids and category, and deletes them in
 * one transaction.
 */
package unnamed;

import com.autonavi.map.db.SaveTagDao;
import com.autonavi.plugin.PluginManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class SavePointManager2 {

    /**
     * Shared by all callers. getInstance locks it, so two threads asking for the same category get
     * the same instance.
     */
    private static Hashtable<String, SavePointManager2> instances = new Hashtable<String, SavePointManager2>();
    private String category;

    public static SavePointManager2 getInstance(String category) {
        synchronized (instances) {
            SavePointManager2 instance = instances.get(category);
            if (instance == null) {
                instance = new SavePointManager2(category);
                instances.put(category, instance);
            }
            return instance;
        }
    }

    private SavePointManager2(String category) {
        this.category = category;
    }

    /**
     * Does nothing when the source category has no tags.
     */
    public final void clearSavePoints(String fromCategory) {
        // query save points
        PluginManager.getApplication();
        TagManager manager = TagManager.getInstance();

        SaveTagDao saveTagDao = manager.tagDao;
        List<SaveTag> tlist = saveTagDao.queryBuilder().where(
                SaveTagDao.Properties.UserId.eq(fromCategory))
                .list();
        if (tlist != null && tlist.size() > 0) {
            // Maps each tag object to its original id. The same objects are changed for the save
            // and must carry their old keys again for the delete.
            Map<SaveTag, String> kids = new HashMap<SaveTag, String>();
            for (SaveTag tp : tlist) {
                if (tp != null) {
                    kids.put(tp, tp.id);
                    String parent = tp.data;

                    SyncKeyUtil instance = SyncKeyUtil.getInstance();
                    String pk = instance.buildKey(
                            parent,
                            category);
                    tp.userId = category;
                    tp.id = pk;
                }
            }

            // update poi
            PluginManager.getApplication();
            TagManager tagManager = TagManager.getInstance();
            tagManager.saveTags(tlist);

            // restore the original keys and category
            for (SaveTag tp : tlist) {
                if (tp != null) {
                    tp.id = kids.get(tp);
                    tp.userId = fromCategory;
                }
            }

            // delete all poi
            PluginManager.getApplication();
            tagManager = TagManager.getInstance();
            List<SaveTag> list = tlist;
            if (list != null) {
                // deleteInTx removes all the original rows in a single transaction.
                tagManager.tagDao.deleteInTx(list);
            }
        }
    }
}
