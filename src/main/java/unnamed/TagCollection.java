package unnamed;

import com.autonavi.minimap.favorites.data.GroupItem;

import java.util.ArrayList;

/**
 * The tag groups of the favourites pages: "全部" with every saved POI first, then one group per
 * user tag with the POIs that carry it.
 */
public class TagCollection {
    private final ArrayList<GroupItem> groups = new ArrayList<GroupItem>();

    public int size() {
        return groups.size();
    }

    public GroupItem get(int index) {
        return groups.get(index);
    }

    public int getCount() {
        return size();
    }

    /** The group at index, or null when there is none. */
    public GroupItem getGroup(int index) {
        return index >= 0 && index < groups.size() ? groups.get(index) : null;
    }

    public void add(GroupItem group) {
        groups.add(group);
    }

    public void clear() {
        groups.clear();
    }

    public GroupItem findTag(String tag) {
        for (GroupItem group : groups) {
            if (group.getTag().equals(tag)) {
                return group;
            }
        }
        return null;
    }
}
