package unnamed;

/**
 * A favourite article of the drive page (table DrivePageFavouriteDao), keyed by id, with the time
 * it was saved.
 */
public class DrivePageFavouriteEntity {
    public String id;
    public String url;
    public String imageUrl;
    public String title;
    public String author;
    public String date;
    public String category;
    public String description;
    public Long time;

    public DrivePageFavouriteEntity() {
    }

    public DrivePageFavouriteEntity(String id, String url, String imageUrl, String title, String author, String date,
            String category, String description, Long time) {
        this.id = id;
        this.url = url;
        this.imageUrl = imageUrl;
        this.title = title;
        this.author = author;
        this.date = date;
        this.category = category;
        this.description = description;
        this.time = time;
    }
}
