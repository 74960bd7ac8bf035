package unnamed;

import com.autonavi.common.SuperId;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

/**
 * Actions a chosen POI can trigger. showPoiWithResult also passes the search keyword string, the
 * full result data, the bus line result and the SuperId.
 */
public interface PoiResultCallback
{
    public abstract void onPoiNearby(POI paramPOI);

    public abstract void onPoiRoute(POI paramPOI);

    public abstract void showPoiDetail(POI paramPOI);

    public abstract void showPoiOnMap(NodeFragment paramNodeFragment, POI paramPOI);

    public abstract void showPoiWithResult(NodeFragment paramNodeFragment, POI paramPOI, String paramString, IPoiSearchResultData paramIPoiSearchResultData, IBusLineResult paramIBusLineResult, SuperId paramSuperId);
}
