package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

/**
 * An area picked from the "which area" list is shown like a located place.
 */
public class SearchPoiClickHandler extends LocateResultHandler {
    public SearchPoiClickHandler(NodeFragment fragment, boolean voice) {
        super(fragment, voice);
    }

    public void handleClick(IPoiSearchResultData resultData, POI poi) {
        showCityResult(resultData, poi);
    }
}
