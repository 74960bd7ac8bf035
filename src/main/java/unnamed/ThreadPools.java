package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads of the nearby data services: a shared pool and a second single thread. */
public final class ThreadPools {
    private static final ExecutorService DEFAULT = Executors.newFixedThreadPool(2);
    private static final ExecutorService SECONDARY = Executors.newSingleThreadExecutor();

    private ThreadPools() {
    }

    public static Executor getDefaultExecutor() {
        return DEFAULT;
    }

    public static Executor getSecondaryExecutor() {
        return SECONDARY;
    }
}
