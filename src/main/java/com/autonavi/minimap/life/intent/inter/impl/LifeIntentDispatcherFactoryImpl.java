/*
 * Builds dispatchers by wrapping the given Activity in a LifeIntentDispatcherImpl.
 */
package com.autonavi.minimap.life.intent.inter.impl;

import android.app.Activity;

import com.autonavi.minimap.life.intent.inner.LifeIntentDispatcherImpl;
import com.autonavi.minimap.life.intent.inter.ILifeIntentDispatcherFactory;

import unnamed.IntentDispatcher2;

public class LifeIntentDispatcherFactoryImpl implements ILifeIntentDispatcherFactory {

    @Override
    public final IntentDispatcher2 createDispatcher(Activity activity) {
        // Each call builds a new dispatcher, and the Activity is passed on unchecked.
        return new LifeIntentDispatcherImpl(activity);
    }
}
