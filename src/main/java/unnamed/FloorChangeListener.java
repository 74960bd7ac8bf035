/*
 * Callback that receives a floor widget, its active index and the total floor count.
 */
package unnamed;

import com.autonavi.minimap.basemap.indoor.widget.FloorWidgetView;

public interface FloorChangeListener {
	void onFloorChanged(FloorWidgetView floorView, int activeIndex, int totalCount);
}
