package com.autonavi.minimap.spotguide.manager;

import com.autonavi.common.KeyValueStorage;

/** When the spot guide download list was last fetched, and the md5 of the list the server sent. */
@KeyValueStorage.StorageKey(name = "SoptUpdateControl")
public interface SoptUpdateControl extends KeyValueStorage<SoptUpdateControl> {
    long getLastUpdateTime();

    void setLastUpdateTime(long time);

    String getRepuestMd5();

    void setRepuestMd5(String md5);
}
