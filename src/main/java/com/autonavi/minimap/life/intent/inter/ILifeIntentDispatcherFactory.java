/*
 * Declares a factory contract that builds an IntentDispatcher2 bound to a given Activity.
 */
package com.autonavi.minimap.life.intent.inter;

import android.app.Activity;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.IntentDispatcher2;

@KeepImplementations
@KeepName
public interface ILifeIntentDispatcherFactory {

    IntentDispatcher2 createDispatcher(Activity activity);

}
