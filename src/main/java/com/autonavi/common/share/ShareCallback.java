package com.autonavi.common.share;

/**
 * Told which share entry the user chose in the share panel (CC.Ext.openShare).
 */
public abstract class ShareCallback {
    public abstract void onShareEntryChoose(int entry);

    /** The page the share starts from; -1 when not given. */
    public int getFromPageID() {
        return -1;
    }
}
