package com.autonavi.minimap.drive.intent.inner;

import android.content.Intent;

/**
 * Handles the car navigation intents that reach the main activity: the navigation shortcut and
 * the drive schemes.
 */
public interface IDriveIntentDispatcher {

    /** True when the intent was a drive intent and has been handled. */
    boolean dispatch(Intent intent);

    /** Starts navigation from a home-screen navigation shortcut. */
    void shortCutNavi(Intent intent);
}
