package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * Host of the map page's POI footer: overlays hand it the tapped item ("POI" or "traffic_topic"
 * in the bundle) with a token, and it shows, refreshes or dismisses the footer for that token.
 */
public interface PoiFooterHost {

    boolean isTokenAvailable(int token);

    void showPoiFooter(NodeFragmentBundle data, int token, Callback<Integer> callback);

    void refreshPoiFooter(NodeFragmentBundle data, int token);

    void dimissFooter();
}
