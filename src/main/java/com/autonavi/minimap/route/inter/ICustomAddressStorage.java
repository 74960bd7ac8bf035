/*
 * Declares a key-value storage contract that keeps the user's home and company places as POI
 * values, with a getter and a setter for each.
 */
package com.autonavi.minimap.route.inter;

import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.model.POI;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
public interface ICustomAddressStorage extends KeyValueStorage<ICustomAddressStorage> {

    /*获取公司地址*/
    POI getCompanyPoi();

    /**获取家的地址*/
    POI getHomePoi();

    /**设置公司地址*/
    void setCompanyPoi(POI poi);

    /**设置家的地址*/
    void setHomePoi(POI poi);
}
