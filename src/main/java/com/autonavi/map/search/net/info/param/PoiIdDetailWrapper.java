package com.autonavi.map.search.net.info.param;

/**
 * The id detail request under the package the older SearchRequestManager names.
 */
public class PoiIdDetailWrapper extends com.autonavi.map.search.net.wrapper.PoiIdDetailWrapper {
}
