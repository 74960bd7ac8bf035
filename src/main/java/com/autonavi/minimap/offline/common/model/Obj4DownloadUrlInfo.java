package com.autonavi.minimap.offline.common.model;

import unnamed.OfflineDataItem;

/**
 * One voice pack as the dialect voice downloads list it: the values of the pack's OfflineDataItem
 * (7 state, 4 size, 72 name, 74 short name, the task id), read as text.
 */
public class Obj4DownloadUrlInfo {
    public final OfflineDataItem item;

    public Obj4DownloadUrlInfo(OfflineDataItem item) {
        this.item = item;
    }

    public String getValue(int key) {
        return item.getString(key);
    }
}
