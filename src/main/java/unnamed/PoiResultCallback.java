/*
 * Callbacks for acting on a chosen POI: searching nearby, routing to it, showing its details, or
 * placing it on the map. The last variant also passes the search keyword, result data, bus line
 * result and SuperId.
 */
package unnamed;

import com.autonavi.common.SuperId;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

public interface PoiResultCallback
{
    public abstract void onPoiNearby(POI poi);

    public abstract void onPoiRoute(POI poi);

    public abstract void showPoiDetail(POI poi);

    public abstract void showPoiOnMap(NodeFragment nodeFragment, POI poi);

    public abstract void showPoiWithResult(NodeFragment nodeFragment, POI poi, String keyword, IPoiSearchResultData resultData, IBusLineResult busLineResult, SuperId superId);
}
