package com.autonavi.minimap.route.inter;

import android.content.Intent;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

/**
 * IRouteToolFactory.createIntentDispatcher builds one of these for each Activity.
 */
@KeepImplementations
@KeepName
public interface IRouteIntentDispatcher {

    /** 分发传入的Intent
     * @param intent 待分发的Intent
     * @return true 已处理，false 未处理*/
    boolean dispatch(Intent intent);
    void openShortTakeTaxi()   ;
}
