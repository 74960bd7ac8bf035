/*
 * Implements the factory by building a new MainMapNewStyleMsgManager on each call, bound to the
 * given holder and activity; no instance is cached or reused.
 */
package com.autonavi.minimap.basemap.msgbox.inter.impl;

import android.app.Activity;

import com.autonavi.minimap.basemap.msgbox.MainMapNewStyleMsgManager;
import com.autonavi.minimap.basemap.msgbox.inter.INewStyleMsgManagerFactory;

import unnamed.MainMapMsgListener;
import unnamed.MainMapViewHolder;

public class NewStyleMsgManagerFactoryImpl implements INewStyleMsgManagerFactory {

    @Override
    public final MainMapMsgListener createMessageManager(MainMapViewHolder holder, Activity activity) {
        return new MainMapNewStyleMsgManager(holder, activity);
    }
}
