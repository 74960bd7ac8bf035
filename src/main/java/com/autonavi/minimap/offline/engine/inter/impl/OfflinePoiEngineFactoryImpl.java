package com.autonavi.minimap.offline.engine.inter.impl;

import android.content.Context;

import com.autonavi.minimap.offline.engine.inter.IOfflinePoiEngineFactory;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;

/**
 * Hands out the offline POI engine. The engine is a plain stand-in for the native search engine of
 * the offline plugin (see OfflinePoiEngine); one instance serves the whole process.
 */
public class OfflinePoiEngineFactoryImpl implements IOfflinePoiEngineFactory {
    private static OfflinePoiEngine engine;

    @Override
    public synchronized void initPoiEngine(Context context, String poiDataPath) {
        if (engine == null) {
            engine = new OfflinePoiEngine();
        }
        engine.initialize(context, poiDataPath);
    }

    @Override
    public synchronized IOfflinePoiEngine getOfflineEngine() {
        return engine;
    }
}
