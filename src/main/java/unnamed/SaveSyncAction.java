package unnamed;

/**
 * A change to upload: item (0 point, 1 route), account and action (1 add, 2 update, 3 delete).
 */
public class SaveSyncAction {
    public Long id;
    public String itemId;
    public String userId;
    public int itemType;
    public int actionType;

    public SaveSyncAction() {
    }
}
