/*
 * Declares the callbacks for a hotel sub-filter screen: showing the sub-filter and its items,
 * selecting an item index, showing filtered POIs, and clearing.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.life.hotel.model.OrderHotelSubFilter;

import java.util.ArrayList;

public interface HotelSubFilterView extends ViewCallback {

	void showSubFilter(OrderHotelSubFilter subfilter);

	void showSubFilterItems(ArrayList<HotelSubFilterItem> items);

	void setSubFilterIndex(int index);

	void showFilteredPois(ArrayList<POI> pois);

	void clearSubFilter();
}
