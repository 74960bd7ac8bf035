package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

/**
 * Shows the answer of a "locate" search (a city, district or area rather than a POI) the way the
 * older PoiSearcher does: the home map switched to the place.
 */
public class LocateResultHandler {
    final NodeFragment mFragment;
    final boolean mVoice;

    public LocateResultHandler(NodeFragment fragment, boolean voice) {
        this.mFragment = fragment;
        this.mVoice = voice;
    }

    public void showCityResult(IPoiSearchResultData resultData, POI city) {
        new PoiSearcher(mFragment, null).showPoiLocation(resultData, city);
    }

    /** The user asked for their own position: the POIs of the result are not shown. */
    public static void onLocateSelf(IPoiSearchResultData resultData) {
        resultData.resetAll();
    }
}
