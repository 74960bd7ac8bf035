package com.autonavi.server;

/**
 * The reverse geocode answer under the package its newer users import; ReverseGeocodeManager
 * hands this one to callers of either name.
 */
public class ReverseGeocodeResponser extends com.autonavi.server.aos.response.ReverseGeocodeResponser {
}
