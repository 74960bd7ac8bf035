/*
 * Declares the factory that builds a main-map message listener from a view holder and an activity;
 * the keep annotations preserve its name and implementations.
 */
package com.autonavi.minimap.basemap.msgbox.inter;

import android.app.Activity;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.MainMapMsgListener;
import unnamed.MainMapViewHolder;

@KeepImplementations
@KeepName
public interface INewStyleMsgManagerFactory  {
    MainMapMsgListener createMessageManager(MainMapViewHolder mainMapViewHolder, Activity activity);
}
