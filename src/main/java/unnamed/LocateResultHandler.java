package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

/**
 * Shows the answer of a "locate" search (a city, district or area rather than a POI): the place
 * on the map, centred, from the page that searched.
 */
public class LocateResultHandler {
    final NodeFragment mFragment;
    final boolean mVoice;

    public LocateResultHandler(NodeFragment fragment, boolean voice) {
        this.mFragment = fragment;
        this.mVoice = voice;
    }

    public void showCityResult(IPoiSearchResultData resultData, POI city) {
        if (mFragment.getMapView() != null && city.getPoint() != null) {
            mFragment.getMapView().animateTo(city.getPoint());
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("POI", city);
        bundle.putBoolean("voice_process", mVoice);
        mFragment.startFragment(SinglePoiOnMap.class, bundle);
    }

    /** The user asked for their own position: the POIs of the result are not shown. */
    public static void onLocateSelf(IPoiSearchResultData resultData) {
        resultData.resetAll();
    }
}
