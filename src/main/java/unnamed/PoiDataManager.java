package unnamed;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.minimap.offline.engine.inter.IOfflinePoiEngineFactory;

/**
 * Opens the offline POI data (the downloaded cities' POI files) for offline search, through the
 * offline POI engine service.
 */
public final class PoiDataManager {
    private static final PoiDataManager INSTANCE = new PoiDataManager();

    private PoiDataManager() {
    }

    public static PoiDataManager getInstance() {
        return INSTANCE;
    }

    /** (Re)opens the POI data under the given folder; nothing when the offline engine is not there. */
    public void init(Context context, String poiDataPath) {
        IOfflinePoiEngineFactory factory = CC.getService(IOfflinePoiEngineFactory.class);
        if (factory != null) {
            factory.initPoiEngine(context, poiDataPath);
        }
    }
}
