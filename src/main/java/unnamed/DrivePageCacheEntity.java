package unnamed;

/**
 * A cached article of the drive page's first list page (table DrivePageCacheDao), keyed by key.
 */
public class DrivePageCacheEntity {
    public String key;
    public String link;
    public String imageUrl;
    public String title;
    public String author;
    public String date;
    public String category;
    public String description;

    public DrivePageCacheEntity() {
    }

    public DrivePageCacheEntity(String key, String link, String imageUrl, String title, String author, String date,
            String category, String description) {
        this.key = key;
        this.link = link;
        this.imageUrl = imageUrl;
        this.title = title;
        this.author = author;
        this.date = date;
        this.category = category;
        this.description = description;
    }
}
