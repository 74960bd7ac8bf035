package com.autonavi.minimap.route.foot.util;

import android.content.BroadcastReceiver;

import java.lang.ref.WeakReference;

/** A receiver that holds its owner weakly, so a registered receiver does not keep a page alive. */
public abstract class AmapBroadcastReceiver<T> extends BroadcastReceiver {
    private final WeakReference<T> reference;

    public AmapBroadcastReceiver(T owner) {
        reference = new WeakReference<T>(owner);
    }

    public T getReference() {
        return reference.get();
    }
}
