package com.autonavi.server.aos.response;

/**
 * The same old-style answer parser under the package its newer users import.
 */
public abstract class AbstractAOSResponser extends com.autonavi.server.AbstractAOSResponser {
}
