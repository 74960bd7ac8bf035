/*
 * Opens route planning with a clicked result as destination, first storing the row position as the
 * focused index on the adapter's bus-line result when one is set.
 */
package unnamed;

import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteFragment;

final class PoiRouteClickListener implements View.OnClickListener {
    final BusLineResultAdapter outer;
    final int position;
    final POI poi;
    
    /**
     * @param position
     *            位置
     * @param poi
     *            poi数据
     */
    PoiRouteClickListener(BusLineResultAdapter outerAdapter, int position, POI poi) {
        this.outer = outerAdapter;
        this.position = position;
        this.poi = poi;
    }
    
    public void onClick(View v) {
        if (this.outer.busLineResult != null) {
            this.outer.busLineResult.setFocusedPoiIndex(this.position);
        }
        // 将POI作为终点放入bundle跳转到路线页
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // Unlike the detail listener, the list's own POI object is passed, not a clone.
        bundle.putObject("bundle_key_poi_end", this.poi);
        bundle.putBoolean("bundle_key_auto_route", true);

        CC.startFragment(RouteFragment.class,bundle);
    }
}
