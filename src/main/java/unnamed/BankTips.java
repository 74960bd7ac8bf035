package unnamed;

/** The tip above the bank list: the nearest branch of the user's bank. */
public final class BankTips {
    public String brandCode;
    public String poiId;
    public String poiName;
    public String desc;
    public String descPrefix;
    public String lat;
    public String lon;
    public String distance;
}
