package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one favourites sync with the account: whether it worked, how many points and
 * routes came down, the groups as they now stand, and the points that clashed with saved ones.
 */
public class FavoriteSyncResult {
    public boolean success;
    public int downloadPointTotal;
    public int downloadRouteTotal;
    public List groups;
    public ArrayList duplicates;
}
