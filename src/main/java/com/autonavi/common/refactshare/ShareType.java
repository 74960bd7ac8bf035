package com.autonavi.common.refactshare;

import java.io.Serializable;

/**
 * Which share entries (platform ids) the share panel offers.
 */
public class ShareType implements Serializable {
    private static final long serialVersionUID = 1L;
    private int[] visibleEntries = new int[0];
    private int[] hideEntries = new int[0];

    public void setVisibleEntries(int... entries) {
        visibleEntries = entries == null ? new int[0] : entries;
    }

    public int[] getVisibleEntries() {
        return visibleEntries;
    }

    public void setHideEntries(int... entries) {
        hideEntries = entries == null ? new int[0] : entries;
    }
}
