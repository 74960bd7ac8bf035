/*
 * Declares control of the navigation engine: initialise and destroy it, query its start and TBT
 * init state, toggle current-GPS notification and the traffic radio, and feed it locations, GPS
 * status events and sensor headings.
 */
package com.autonavi.minimap.drive.inter;

import android.location.Location;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
@KeepClassMemberNames
public interface IAutoNaviEngine {
    void initNaviEngine();

    boolean isStartingNavi();

    boolean isShowGpsLocation();

    void setIsNotifyCurrentGPS(boolean isGps);

    void openTrafficeRadio(boolean isOpen);

    boolean isInitTbtEngineSuccess();

    void destroyAutoNaviEngine();

    void onNaviGpsLocationChanged(Location location);

    void onGpsStatusChanged(int event);

    void setSensorDegree(float degrees);
}
