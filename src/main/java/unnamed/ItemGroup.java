/*
 * Named group of favorite records; the list starts empty and is mutable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemGroup {

    public String name;
    public List<FavoriteRecord> items = new ArrayList<FavoriteRecord>();
}
