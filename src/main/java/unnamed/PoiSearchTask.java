package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.server.AosPoiSearchParser;

/**
 * POI search task: holds the search parser and the fragment that
 * shows the results.
 */
public final class PoiSearchTask implements Callback.LoadingCallBack {

    // Accessor used by the callback classes
    public static AutoNaviFragment getFragment(PoiSearchTask task) {
        return task.fragment;
    }

    public AutoNaviFragment fragment;
    public AosPoiSearchParser parser;

    /**
     * The parser is built from the query at construction time.
     */
    public PoiSearchTask(AutoNaviFragment fragment, String query) {
        parser = new AosPoiSearchParser(query);
        this.fragment = fragment;
    }

    @Override
    public final String getLoadingMessage() {
        // No loading message is supplied.
        return null;
    }
}
