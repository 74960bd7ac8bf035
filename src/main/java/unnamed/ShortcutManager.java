/*
 * Lazily built singleton that only exposes the shortcut DAO from the shared database session; the
 * constructor fetches it once, and callers use the public field directly.
 */
package unnamed;

import com.autonavi.map.db.ShortcutDao;

/**
 * Description: <ShortcutManager.java> <br>
 */

public class ShortcutManager {
    private static ShortcutManager instance;
    public ShortcutDao shortcutDao;

    /**
     * 单例
     *
     * @return 获取实例
     */
    public static ShortcutManager getInstance() {
        synchronized (ShortcutManager.class) {
            if (instance == null) {
                instance = new ShortcutManager();
            }
        }
        return instance;
    }

    private ShortcutManager() {
        DaoSession2 daoSession = DatabaseManager.getDaoSession();
        shortcutDao = daoSession.shortcutDao;
    }


}
