/*
 * Key-value storage typed to itself, adding getters and setters for a home POI and a company POI.
 */
package com.autonavi.minimap.fromtodialog;

import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.model.POI;

public interface CustomAddressStorage extends KeyValueStorage<CustomAddressStorage> {
    POI getCompanyPoi();

    POI getHomePoi();

    void setCompanyPoi(POI poi);

    void setHomePoi(POI poi);
}
