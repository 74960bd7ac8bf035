/*
 * Holds one nearby category entry as string fields, including the flag-like ones, and renders them
 * as a single brace-wrapped key:value line.
 */
package unnamed;

public final class NearbyCategoryItem {

    public String id;
    public String displayName;
    public String searchName;
    public String isNew;
    public String isMarking;
    public String iconUrl;
    public String actionUrl;
    public String actionType;
    String weight;

    @Override
    public final String toString() {
        return "{" + "id:" + this.id + "," + "display_name:" + this.displayName + "," + "search_name:" + this.searchName + "," + "is_new:" + this.isNew + "," + "is_marking:" + this.isMarking + "," + "icon_url:" + this.iconUrl + "," + "action_url:" + this.actionUrl + "," + "action_type:" + this.actionType + "," + "weight:" + this.weight + "}";
    }
}
