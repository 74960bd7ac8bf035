package com.autonavi.minimap.route.car.navi.navidata;

/**
 * The colours of the traffic bar, one per traffic state of the engine (0 unknown, 1 clear, 2 slow,
 * 3 jammed, 4 gridlocked).
 */
public enum TmcColor {
    UNKNOWN(0x73, 0x9c, 0xe6),
    UNBLOCK(0x3b, 0xc1, 0x5c),
    SLOW(0xf5, 0xc3, 0x1b),
    BLOCK(0xe8, 0x3b, 0x34),
    GRIDLOCKED(0x9e, 0x1b, 0x1b);

    private final int r, g, b;

    TmcColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int R() {
        return r;
    }

    public int G() {
        return g;
    }

    public int B() {
        return b;
    }
}
