/*
 * Declares the factory contract that builds the mine and operation intent dispatchers for a given
 * Activity, and the ProGuard annotations keep its name and implementations through shrinking.
 */
package com.autonavi.minimap.basemap.intent.inter;

import android.app.Activity;

import com.autonavi.minimap.basemap.intent.inner.IMineIntentDispatcher;
import com.autonavi.minimap.basemap.intent.inner.IOperationIntentDispatcher;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepImplementations
@KeepName
public interface IBasemapIntentDispatcherFactory {
    IMineIntentDispatcher createMineIntentDispatcher(Activity activity);

    IOperationIntentDispatcher createOperationIntentDispatcher(Activity activity);
}
