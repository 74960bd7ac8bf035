package unnamed;

import com.autonavi.common.Callback;

/**
 * The answer of the plugin version request, handed to the running check.
 */
public final class OfflineUpdateChecker$UpdateTask$1 implements Callback<String> {
    private final OfflineUpdateChecker.UpdateTask task;

    public OfflineUpdateChecker$UpdateTask$1(OfflineUpdateChecker.UpdateTask task) {
        this.task = task;
    }

    @Override
    public void callback(String result) {
        task.finish(result);
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        task.finish(null);
    }
}
