/*
 * Recommendation search callback that parses like the first one but routes results by marker ID:
 * ID 10021 puts them into the navigation overlay in search-result mode, any other ID shows them
 * through the fragment. Missing or empty results are dropped without a toast; only a request error
 * shows one.
 */
package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;

public class PoiSearchTask$2 implements Callback.PrepareCallback<byte[], PoiRecommendParser>
{
    final PoiSearchTask task;
    final int markerId;

    public PoiSearchTask$2(PoiSearchTask task, int markerId)
    {
        super();
        this.task = task;
        this.markerId = markerId;
    }

    @Override
    public void callback(PoiRecommendParser poiRecommendParser)
    {
        if (poiRecommendParser == null) return;

        ArrayList<SearchPOI> pois = poiRecommendParser.pois;
        if (pois == null || pois.size() <= 0) return;

        if (this.markerId == 10021)
        {
            AutoNaviFragment autonavifragment = PoiSearchTask.getFragment(task);
            int i = this.markerId;
            // This branch needs the fragment's map view and an active fragment; otherwise the
            // results are discarded.
            if (pois != null &&
                    pois.size() > 0 &&
                    autonavifragment.mapView != null && autonavifragment.isActive())
            {
                // remember the zoom level only when entering the result mode
                if (!AutoNaviEngine.getInstance().isSearchResultMode)
                {
                    // With zoom 16 at a first search and 14 at a second, savedZoomLevel stays 16,
                    // because the engine flag is already set on the second.
                    autonavifragment.savedZoomLevel = autonavifragment.mapView.getZoomLevel();
                }
                // The engine flag is set even when no overlay manager is there to receive the
                // results.
                AutoNaviEngine.getInstance().isSearchResultMode = true;
                if (autonavifragment.naviOverlayManager != null)
                {
                    autonavifragment.naviOverlayManager.setSearchResults(
                        pois, i, 1);
                }
            }
        }
        else
        {
            PoiSearchTask.getFragment(task).showSearchResults(
                pois, this.markerId, true);
        }
    }

    @Override
    public void error(Throwable throwable, boolean flag)
    {
        ToastHelper.showLongToast(
            PoiSearchTask.getFragment(task).getString(R.string.autonavi_search_ui_check_network));
    }

    @Override
    public PoiRecommendParser prepare(byte[] data)
    {
        PoiRecommendParser recommendParser = new PoiRecommendParser();

        try
        {
            // Failures are logged and the parser is returned anyway, with pois null or holding
            // what was parsed.
            recommendParser.parser(data);
        }
        catch (Exception e)
        {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return recommendParser;
    }
}
