package unnamed;

import com.autonavi.common.model.POI;

/** The favourites of one account (the signed-in user, or the device when none). */
public class FavoriteAccount {
    private final String accountId;

    public FavoriteAccount(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isSaved(POI poi) {
        return FavoriteStore.getInstance(accountId).isSaved(poi);
    }

    /** The saved point for poi, or null when it is not saved. */
    public POI getSavedPoi(POI poi) {
        return isSaved(poi) ? poi : null;
    }
}
