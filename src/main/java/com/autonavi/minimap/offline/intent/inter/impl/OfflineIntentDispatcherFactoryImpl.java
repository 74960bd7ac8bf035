/*
 * Makes a new OfflineIntentDispatcher bound to the given activity on every call. Nothing is
 * cached, so each caller gets its own dispatcher.
 */
package com.autonavi.minimap.offline.intent.inter.impl;

import android.app.Activity;

import com.autonavi.minimap.offline.intent.OfflineIntentDispatcher;
import com.autonavi.minimap.offline.intent.inter.IOfflineIntentDispatcherFactory;
import com.autonavi.minimap.offline.inter.inner.IOfflineIntentDispatcher;

/** Hands IntentController the dispatcher of the offline features' URIs. */
public class OfflineIntentDispatcherFactoryImpl implements IOfflineIntentDispatcherFactory {
    @Override
    public IOfflineIntentDispatcher getOfflineIntentDispatcher(Activity activity) {
        return new OfflineIntentDispatcher(activity);
    }
}
