/*
 * Exposes vehicle settings: car and truck plate numbers, limit-avoidance flags, truck height and
 * load, and clearing of the navigation history list.
 */
package com.autonavi.minimap.drive.inter;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@KeepClassMembers()
@Keep
public interface IDriveUtil {
    String getCarPlateNumber();

    boolean isAvoidLimitedPath();

    String getTruckCarPlateNumber();

    void delNaviHistoryList();

    boolean isTruckAvoidLimitedPath();

    float getTruckHeight();

    float getTruckLoad();
}
