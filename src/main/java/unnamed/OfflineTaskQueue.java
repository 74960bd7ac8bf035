package unnamed;

import java.util.ArrayList;

/**
 * Work that the offline coordinator keeps for later (run when downloads resume); released when
 * downloads pause for navigation.
 */
public final class OfflineTaskQueue {
    private static OfflineTaskQueue instance;
    private final ArrayList<Runnable> tasks = new ArrayList<Runnable>();

    public static synchronized OfflineTaskQueue getInstance() {
        if (instance == null) {
            instance = new OfflineTaskQueue();
        }
        return instance;
    }

    public synchronized void add(Runnable task) {
        tasks.add(task);
    }

    public synchronized void release() {
        tasks.clear();
    }
}
