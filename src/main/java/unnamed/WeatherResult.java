package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A city's weather for the quick-navi banner: the city's name, today's driving restriction
 * (plate end numbers, empty without one) and the days, today first.
 */
public class WeatherResult {
    public String cityName;
    public String limitText;
    public List<WeatherItem> weathers = new ArrayList<WeatherItem>();
}
