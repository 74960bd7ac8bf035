package unnamed;

import com.autonavi.minimap.life.hotel.model.OrderHotelSubFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter condition data holder.
 */
public final class HotelFilterCondition {

    /** Name of this filter group. */
    public String name;

    /** Value of this filter group. */
    public String value;

    /** List of selectable sub-filter options within this group. */
    public List<OrderHotelSubFilter> subFilters = new ArrayList<>();
}
