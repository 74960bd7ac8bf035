/*
 * Handles a keyword POI search response: prepare parses the bytes with PoiSearchResponser, and
 * callback passes its POI list to the fragment with false as the last argument, while a request
 * error shows the network toast.
 */
package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;

public class PoiSearchTask$3 implements Callback.PrepareCallback<byte[], PoiSearchResponser>
{

    final PoiSearchTask task;
    final int markerId;

    public PoiSearchTask$3(PoiSearchTask task, int markerId)
    {
        super();
        this.task = task;
        this.markerId = markerId;
    }

    @Override
    @Callback.Loading(message = "正在搜索")
    public void callback(PoiSearchResponser poiSearchResponser)
    {
        if (poiSearchResponser == null) return;

        ArrayList<SearchPOI> pois = poiSearchResponser.pois;
        // There is no empty check here, so a null or empty list goes straight to
        // showSearchResults.
        PoiSearchTask.getFragment(task).showSearchResults(
            pois, this.markerId, false);
    }

    @Override
    public void error(Throwable throwable, boolean flag)
    {
        ToastHelper.showLongToast(
            PoiSearchTask.getFragment(task).getString(R.string.autonavi_search_ui_check_network));
    }

    @Override
    public PoiSearchResponser prepare(byte[] data)
    {
        PoiSearchResponser responser = new PoiSearchResponser();
        try
        {
            responser.parser(data);
            // On a parse exception the responser is still returned, after logging.
            return responser;
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return responser;
    }
}
