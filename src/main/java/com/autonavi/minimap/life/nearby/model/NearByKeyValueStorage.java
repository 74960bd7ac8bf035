package com.autonavi.minimap.life.nearby.model;

import com.autonavi.common.KeyValueStorage;

/** The nearby page's cached state: data version, icon hash, quick-search and local-feature JSON. */
@KeyValueStorage.StorageKey(name = "nearby_storage")
public interface NearByKeyValueStorage extends KeyValueStorage<NearByKeyValueStorage> {
    String getVersion();

    void setVersion(String version);

    String getIconMd5();

    void setIconMd5(String md5);

    String getQuickSearchData();

    void setQuickSearchData(String json);

    String getLocalFeatureData();

    void setLocalFeatureData(String json);
}
