/*
 * Holds the list of accepted key-hash ids loaded from keyhash.dat, together with a ProviderConfig.
 */
package com.amap.api.service.locationprovider;

import java.util.List;

public class KeyHashInfo {
    protected ProviderConfig config = null;
    List<String> ids;

    public void setConfig(ProviderConfig config) {
        this.config = config;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
