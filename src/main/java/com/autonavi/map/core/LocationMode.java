package com.autonavi.map.core;

/**
 * How a page wants the location while it is shown, declared by implementing one of these.
 */
public interface LocationMode {

    /** No location while the page is shown. */
    interface LocationNone {
    }

    /** Only the network location, no GPS. */
    interface LocationNetworkOnly {
    }

    /** The page does not change the location setting. */
    interface LocationIgnore {
    }
}
