package unnamed;

/**
 * A hotel the user looked at, with the time.
 */
public class HotelBrowseHistoryEntity {
    public Long id;
    public String poiId;
    public String data;
    public java.util.Date time;

    public HotelBrowseHistoryEntity() {
    }
}
