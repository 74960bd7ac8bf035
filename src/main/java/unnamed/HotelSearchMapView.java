/*
 * Declares the callbacks a hotel map-search screen exposes to the code that drives it: showing
 * results with or without filter conditions, listing POIs, clearing, setting the sort type and
 * keyword, and toggling loading.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.life.hotel.model.IHotelSearchToMapResult;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;

public interface HotelSearchMapView extends ViewCallback {

	void showMapResult(IHotelSearchToMapResult hotelResult);

	void showMapResultWithConditions(IHotelSearchToMapResult hotelResult, ArrayList<Condition> conditions);

	void showPois(ArrayList<POI> poiArray, boolean showListView);

	void clearResults();

	void setSortType(int sorttype);

	void setKeyword(String keyword);

	void showLoading();

	void hideLoading();

	String getKeyword();
}
