package com.autonavi.minimap.offline.engine.inter;

import android.content.Context;

import com.autonavi.common.ISingletonService;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;

/**
 * Creates the offline POI engine over the index directory and hands it out.
 */
public interface IOfflinePoiEngineFactory extends ISingletonService {
    void initPoiEngine(Context context, String poiDataPath);

    IOfflinePoiEngine getOfflineEngine();
}
