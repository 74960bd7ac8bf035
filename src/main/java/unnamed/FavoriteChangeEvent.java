package unnamed;

/**
 * A change of one saved item: its key, the kind of item (0 POI) and the action (1 add, 2 update,
 * 3 delete).
 */
public class FavoriteChangeEvent {
    public final String key;
    public final int itemType;
    public final int action;

    public FavoriteChangeEvent(String key, int itemType, int action) {
        this.key = key;
        this.itemType = itemType;
        this.action = action;
    }
}
