package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The indoor map's background worker: building loads, indoor route requests and brand icon
 * reads run on it. cancel() and clean() drop what is queued or running.
 */
public final class CacheCleaner {

    private static CacheCleaner instance;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private CacheCleaner() {
    }

    public static synchronized CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        synchronized (CacheCleaner.class) {
            executor.execute(task);
        }
    }

    /** Stops the running work and drops the queued work. */
    public static synchronized void cancel() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance.executor = Executors.newSingleThreadExecutor();
        }
    }

    /** As cancel, when the map view is released. */
    public static void clean() {
        cancel();
    }
}
