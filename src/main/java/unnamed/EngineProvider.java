package unnamed;

import android.content.Context;

/*
 * EngineProvider用于提供单例
 */
public final class EngineProvider {
    private static Object lock = new Object();

    /**
     * CollectorDbManager单例
     */
    private static volatile CollectorDbManager instance;

    /**
     * 获取CollectorDbManager单例
     *
     * @return context为null时返回null
     */
    public static CollectorDbManager getInstance(Context context, String dbName) {
        // A null context always returns null, even when an instance already exists.
        if (context == null) {
            return null;
        }
        // Double-checked under lock, so only one instance is built. context and dbName are used only
        // by the first successful call.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CollectorDbManager(context, dbName);
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance after this builds a new instance from its own arguments.
     */
    protected static void resetInstance() {
        synchronized (lock) {
            instance = null;
        }
    }
}
