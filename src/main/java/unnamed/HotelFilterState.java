package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The hotel form's filter choices (star, price, type) and the chosen filter tab, kept while the app runs. */
public final class HotelFilterState {
    private static final Map<String, String> FILTERS = new HashMap<String, String>();
    private static int selectedIndex;

    private HotelFilterState() {
    }

    public static synchronized void setFilter(String name, String value) {
        FILTERS.put(name, value);
    }

    public static synchronized void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
