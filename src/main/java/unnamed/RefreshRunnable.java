package unnamed;

/** Posts a fit-to-route move of the navigation map. */
public class RefreshRunnable implements Runnable {
    private final RefreshParams.RefreshTask task;

    public RefreshRunnable(RefreshParams.RefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
