package com.autonavi.minimap.offline.common.receiver;

/** A page told by the offline coordinator about changes of the storage card. */
public interface ISdcardListener {
    /** The card that holds the offline data can't be used now. */
    void onSDCardUNMounted();

    /** The storage state changed: refresh what the page shows of it. */
    void onRefreshSDMessage();
}
