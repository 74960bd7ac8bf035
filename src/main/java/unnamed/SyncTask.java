package unnamed;

/**
 * Writes the changes a Synchronizer collected for the signed-in account and tells the pages.
 */
public class SyncTask {
    private final PoiStore store;

    SyncTask(PoiStore store) {
        this.store = store;
    }

    public void start() {
        store.commit();
        store.getChangeNotifier().notifyChanged();
    }
}
