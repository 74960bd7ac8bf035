package com.autonavi.minimap.offline.inter.inner;

/**
 * The offline POI engine as the newer search code reaches it; same queries and callback types as
 * the older interface it extends.
 */
public interface IOfflinePoiEngine extends com.autonavi.map.offline.engine.IOfflinePoiEngine {
}
