package com.autonavi.minimap.drive.inter;

import android.app.Activity;

import com.autonavi.minimap.drive.intent.inner.IDriveIntentDispatcher;

/**
 * Tools of the drive module for other parts of the app.
 */
public interface IDriveToolFactory {

    IDriveIntentDispatcher getDriveIntentDispatcher(Activity activity);
}
