/*
 * Handles a recommendation search response: prepare turns the raw bytes into a PoiRecommendParser,
 * and callback shows its POIs through the task's fragment, with a toast when nothing was found or
 * the request failed.
 */
package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;

public class PoiSearchTask$1 implements Callback.PrepareCallback<byte[], PoiRecommendParser>
{
    final PoiSearchTask task;
    final int markerId;

    public PoiSearchTask$1(PoiSearchTask task, int markerId)
    {
        super();
        this.task = task;
        this.markerId = markerId;
    }

    @Override
    @Callback.Loading(message = "正在搜索")
    public void callback(PoiRecommendParser poiRecommendParser)
    {
        if (poiRecommendParser == null) return;

        ArrayList<SearchPOI> pois = poiRecommendParser.pois;
        // A null or empty list, including one left empty by a failed parse, shows the no-result
        // toast instead of results.
        if (pois == null || pois.size() <= 0) {
            ToastHelper.showLongToast(
                PoiSearchTask.getFragment(task).getString(R.string.autonavi_search_ui_no_result));
            return;
        }

        // Results go to the fragment with the marker ID given at construction and true as the last
        // argument.
        PoiSearchTask.getFragment(task).showSearchResults(
            pois, this.markerId, true);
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
        PoiRecommendParser poiRecommendParser = new PoiRecommendParser();

        try
        {
            // A parse exception is logged and the parser is still returned with whatever pois it
            // holds, so callback decides from that list.
            poiRecommendParser.parser(data);
            return poiRecommendParser;
        }
        catch (Exception e)
        {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return poiRecommendParser;
    }
}
