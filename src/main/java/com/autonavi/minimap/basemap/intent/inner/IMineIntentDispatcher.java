/*
 * Declares the contract for handing an intent to a dispatcher for the mine feature, which reports
 * whether it handled it.
 */
package com.autonavi.minimap.basemap.intent.inner;

import android.content.Intent;
import android.support.annotation.NonNull;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepImplementations
@KeepName
public interface IMineIntentDispatcher {
    boolean dispatch(@NonNull Intent intent);
}
