package unnamed;

/**
 * A weekend article kept in the local table of the user's likes (WeekendHappyFavouriteDao), keyed
 * by the article id.
 */
public class FavouriteEntity {
    public String id;
    public String poiId;
    public String poiName;
    public String title;
    public String coverImage;
    public String detailUrl;
    public String distance;
    public String isHot;
    public String isNew;
    public String likeTimes;
    public String source;
    public String tags;
    public Boolean isLike;
}
