package unnamed;

/** A quick keyword of the hotel result filter, with its colour and query type. */
public final class HotelSubFilterItem {
    public final String name;
    public final int colorType;
    public final int queryType;
    public int selected;

    public HotelSubFilterItem(String name, int colorType, int queryType) {
        this.name = name;
        this.colorType = colorType;
        this.queryType = queryType;
    }
}
