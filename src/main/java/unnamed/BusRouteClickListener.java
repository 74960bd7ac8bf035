/*
 * Callback contract for taps in a bus result view: map jump, rows, more lines, child entries and
 * geo routes.
 */
package unnamed;

/**
 * 公交跳转地图的点击监听接口
 */
public interface BusRouteClickListener {

    void onGoMapClick();

    void onBusItemClick(int position);

    void onMoreBuslineClick();

    void onChildClick(int groupPosition, int childPosition, boolean isStation);

    void onGeoRouteClick(int position);

    void onShowAllChildGeoClick();
}
