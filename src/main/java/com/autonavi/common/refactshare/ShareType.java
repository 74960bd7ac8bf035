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

    /** The entries set visible; without any, every entry (0 sms to 5 weibo) that is not hidden. */
    public int[] getVisibleEntries() {
        if (visibleEntries.length > 0) {
            return visibleEntries;
        }
        int[] entries = new int[6];
        int count = 0;
        for (int entry = 0; entry < entries.length; entry++) {
            boolean hidden = false;
            for (int h : hideEntries) {
                hidden |= h == entry;
            }
            if (!hidden) {
                entries[count++] = entry;
            }
        }
        return java.util.Arrays.copyOf(entries, count);
    }

    public void setHideEntries(int... entries) {
        hideEntries = entries == null ? new int[0] : entries;
    }
}
