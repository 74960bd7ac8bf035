/*
 * Opens the POI detail screen for a clicked result row, passing a clone of the POI, a source tag
 * and the adapter's bus-line result, which may be null.
 */
package unnamed;

import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * poi详情点击事件
 */
final class PoiDetailClickListener implements View.OnClickListener {
    final BusLineResultAdapter outer;
    final int position;
    final POI poi;
    
    /**
     * @param position
     *            位置
     * @param poi
     *            poi数据
     */
    PoiDetailClickListener(BusLineResultAdapter outerAdapter, int position, POI poi) {
        this.outer = outerAdapter;
        this.position = position;
        this.poi = poi;
    }
    
    public void onClick(View v) {
        // The focused index is set before navigation so the result handed to the detail screen
        // already carries the clicked position.
        if (this.outer.busLineResult != null) {
            this.outer.busLineResult.setFocusedPoiIndex(this.position);
        }
        // 跳转到POI详情界面
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.search.PoiDetailFragment", "com.autonavi.minimap.custom");
        bundle.putObject("POI", this.poi.clone());
        bundle.putString("fromSource", "buslinemap");
        bundle.putObject("buslinedata", outer.busLineResult);//公交搜索结果传给详情页
        CC.startFragment(bundle);
    }
}
