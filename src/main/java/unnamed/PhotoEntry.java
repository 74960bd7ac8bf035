package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * One photo card of a paged photo list (by area or by user), with where it stands in the list and
 * in the server's pages, so that the detail pager can go on loading pages around it.
 */
public class PhotoEntry implements ListItem, Serializable {
    public String imgId;
    /** Address of the photo. */
    public String url;
    /** Address of the resized picture the card loads. */
    public String imageUrl;
    public String poiName;
    public int addressStatus;
    public String areaId;
    public int areaIndex;
    public String userId;
    public int adcode;
    /** The photos of this card's page stand at [startIndex, endIndex) of the shared list. */
    public int startIndex;
    public int endIndex;
    /** Index within its page. */
    public int index;
    public int pageNumber;
    public int pageSize;
    public int totalCount;
    public int width;
    public int height;
    public transient List<ActivityItem2> activities;
}
