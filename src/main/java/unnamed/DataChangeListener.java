package unnamed;

/**
 * Called after a write through a favourites manager.
 */
public interface DataChangeListener {
    void onDataChanged();
}
