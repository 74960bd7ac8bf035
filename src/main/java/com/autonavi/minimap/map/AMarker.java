package com.autonavi.minimap.map;

/**
 * A marker image registered with the map under its id, with its anchor and animation type.
 */
public class AMarker {
    private final int markerId;
    private final int anchor;
    private int animationType;

    public AMarker(int markerId, int anchor) {
        this.markerId = markerId;
        this.anchor = anchor;
    }

    public int getMarkerID() {
        return markerId;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }
}
