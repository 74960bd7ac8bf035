package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel guide's cities: the city found for the point (adcode, name and why it was chosen:
 * "cur_city" or "nearest_city") and the list of cities that have a guide.
 */
public final class TravelCityData {
    public int code;
    public String adcode;
    public String cityName;
    public String reason;
    /** Hash of the city list, sent back so the server can leave an unchanged list out. */
    public String md5;
    public final List<CityItem> cities = new ArrayList<CityItem>();

    public void addCity(CityItem item) {
        cities.add(item);
    }

    public static final class CityItem {
        public String name;
        public String adcode;

        public String getName() {
            return name;
        }

        public String getAdcode() {
            return adcode;
        }
    }
}
