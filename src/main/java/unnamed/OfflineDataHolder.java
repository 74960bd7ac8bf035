package unnamed;

/**
 * A layer of the offline engine plugin (keys 71 id, 72 name, 2 version) with its package item.
 */
public class OfflineDataHolder extends OfflineDataItem {
    public OfflineDataItem item;
}
