/*
 * Pairs setters for the current navigation's time, destination and pass-by points with getters
 * that return each value as a string for the at-exception case. It extends ISingletonService.
 */
package com.autonavi.minimap.drive.inter;

import com.autonavi.common.ISingletonService;
import com.autonavi.common.model.POI;

import java.util.ArrayList;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
@KeepClassMemberNames
public interface IDrivingNavigationSPUtil extends ISingletonService {
    String getNavigationTimeAtException();

    void setCurrentNavigationTime(long navigationTime, int opCode);

    String getNavigationDestinationAtException();

    void setCurrentDestination(POI currentDestination);

    String getNavigationPointsPassbyAtException();

    void setCurrentPointsPassby(ArrayList<POI> currentPointsPassby);
}
