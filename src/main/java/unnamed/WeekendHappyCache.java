/*
 * Plain data holder for one cached list item. Every field is a public String, including the counts
 * and flags (distance, isHot, isNew, likeTimes), so readers parse them themselves. The empty
 * constructor leaves every field null.
 */
package unnamed;

/**
 * One cached weekend article of a list page (city, category, filter).
 */
public class WeekendHappyCache {
    public String key;
    public String groupKey;
    public String city;
    public String category;
    public String filter;
    public String itemId;
    public String id;
    public String adCode;
    public String tagId;
    public String districtId;
    public String title;
    public String address;
    public String coverImage;
    public String detailUrl;
    public String distance;
    public String isHot;
    public String isNew;
    public String likeTimes;
    public String poiId;
    public String source;
    public String tags;

    public WeekendHappyCache() {
    }
}
