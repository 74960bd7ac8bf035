package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/** Opens the cinema pages: the cinemas around a point, and one cinema's detail. */
public final class CinemaListLauncher {
    private static CinemaListLauncher instance;

    private CinemaListLauncher() {
    }

    public static synchronized CinemaListLauncher getInstance() {
        if (instance == null) {
            instance = new CinemaListLauncher();
        }
        return instance;
    }

    /** Makes the launcher ready before a cinema search starts. */
    public static void init() {
        getInstance();
    }

    /** The cinemas around the point (the movie home's "more"). */
    public void launch(GeoPoint point) {
        MovieSearchManager.getInstance().searchAroundCinema(point);
    }

    /** The cinema's POI detail page. */
    public static void openCinemaDetail(NodeFragment fragment, POI poi) {
        if (fragment == null || poi == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.search.PoiDetailFragment", "com.autonavi.minimap.custom");
        bundle.putString("fromSource", "life_cinema");
        bundle.putSerializable("POI", poi);
        bundle.putInt("from_id", 1);
        fragment.startFragment(bundle);
    }
}
