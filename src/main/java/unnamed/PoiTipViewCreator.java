/*
 * Builds a TIP-type PoiTipView for a search POI inside the given container, using the fragment and
 * bus line result supplied at construction.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.map.mapinterface.AbstractPoiView;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.server.data.SearchPOI;
import com.autonavi.server.data.template.PoiLayoutTemplate;

import java.util.Map;

/**
 * 搜索结果TIP View创建
 */
public final class PoiTipViewCreator {
    private NodeFragment fragment;
    private IBusLineResult busLineResult;
    private ViewGroup container;
    private View view;

    public PoiTipViewCreator(NodeFragment nodeFragment, IBusLineResult busLineResult, ViewGroup viewGroup) {
        this.fragment = nodeFragment;
        this.busLineResult = busLineResult;
        this.container = viewGroup;
    }

    /**
     * Returns null when the POI has no layout templates. Each call builds a new view: initView
     * runs before initData, and initData gets i before str, with a trailing 0.
     */
    public final View createView(SearchPOI searchPOI, String str, int i, PoiItemEventHandler eventHandler) {
        Map<Integer, PoiLayoutTemplate> templateDataMap = searchPOI.getTemplateDataMap();
        if (templateDataMap == null || templateDataMap.size() <= 0) {
            return null;
        }
        AbstractPoiView poiTipView = new PoiTipView(this.container, this.fragment, eventHandler);
        poiTipView.setViewType("TIP");
        poiTipView.initView(eventHandler);
        poiTipView.initData(this.busLineResult, searchPOI, i, str, 0);
        // Only the most recently created view is kept.
        this.view = poiTipView;
        return this.view;
    }
}
