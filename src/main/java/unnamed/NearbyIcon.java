package unnamed;

/** One icon of the nearby page's category grid as cached in NEARBY_ICON (NearbyIconDao); type "0" marks the home grid. */
public class NearbyIcon {
    public String id;
    public String type;
    public String displayName;
    public String searchName;
    public String actionType;
    public String actionUrl;
    public String iconUrl;
    public String isNew;
    public String isMarking;
}
