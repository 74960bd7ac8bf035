package unnamed;

/** A cinema the user searched for, kept per city with how often it was used (CinemaRecordDao). */
public class CinemaRecord {
    public Long id;
    public String name;
    public String cityCode;
    public String city;
    public Integer useCount;
}
