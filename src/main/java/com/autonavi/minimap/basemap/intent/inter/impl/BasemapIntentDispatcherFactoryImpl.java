/*
 * Implements the dispatcher factory by constructing the concrete mine and operation dispatchers
 * directly, handing each one the Activity it receives. Both methods are final and keep no state,
 * so calls in any order are independent of each other.
 */
package com.autonavi.minimap.basemap.intent.inter.impl;

import android.app.Activity;

import com.autonavi.minimap.basemap.intent.inner.IMineIntentDispatcher;
import com.autonavi.minimap.basemap.intent.inner.IOperationIntentDispatcher;
import com.autonavi.minimap.basemap.intent.inner.MineIntentDispatcherImpl;
import com.autonavi.minimap.basemap.intent.inner.OperationIntentDispatcherImpl;
import com.autonavi.minimap.basemap.intent.inter.IBasemapIntentDispatcherFactory;

public class BasemapIntentDispatcherFactoryImpl implements IBasemapIntentDispatcherFactory {
    @Override // com.autonavi.minimap.basemap.intent.inter.IBasemapIntentDispatcherFactory
    public final IMineIntentDispatcher createMineIntentDispatcher(Activity activity) {
        // Builds a fresh dispatcher on every call, and nothing is cached or shared between calls.
        return new MineIntentDispatcherImpl(activity);
    }

    @Override // com.autonavi.minimap.basemap.intent.inter.IBasemapIntentDispatcherFactory
    public final IOperationIntentDispatcher createOperationIntentDispatcher(Activity activity) {
        // Also builds a new instance on every call, bound to the activity that was passed in.
        return new OperationIntentDispatcherImpl(activity);
    }
}
