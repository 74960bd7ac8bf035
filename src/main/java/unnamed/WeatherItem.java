package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a city's weather: temperature "low/high", the condition's icon and the day's living
 * indices (index 5 is the car-wash one).
 */
public class WeatherItem {
    public String temperature;
    public String iconUrl;
    public List<Index> indices = new ArrayList<Index>();

    public static class Index {
        public String name;
        public String value;
    }
}
