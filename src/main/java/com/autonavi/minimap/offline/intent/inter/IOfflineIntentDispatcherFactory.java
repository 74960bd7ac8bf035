/*
 * Singleton service that supplies an offline intent dispatcher, so callers can get one through
 * this factory rather than building it.
 */
package com.autonavi.minimap.offline.intent.inter;

import android.app.Activity;

import com.autonavi.common.ISingletonService;
import com.autonavi.minimap.offline.inter.inner.IOfflineIntentDispatcher;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
public interface IOfflineIntentDispatcherFactory extends ISingletonService {
  /**
   * The dispatcher is built for the given activity.
   */
  IOfflineIntentDispatcher getOfflineIntentDispatcher(Activity activity);
}
