/*
 * Holds one card's path and whether it is the inner or external card; the no-argument constructor
 * leaves ssdType null.
 */
package com.autonavi.minimap.offline.Datacenter.Objects;

public final class SdCardInfo {
    public String path;
    public SDCardType ssdType;

    public enum SDCardType {
        INNERCARD,
        EXTERNALCARD
    }

    public SdCardInfo() {
        this.path = null;
    }

    public SdCardInfo(SDCardType cardType, String cardPath) {
        this.path = null;
        this.ssdType = cardType;
        this.path = cardPath;
    }
}
