/*
 * Deprecated callback that exposes only an integer end status.
 */
package com.autonavi.minimap.drive.inter.callback;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@Deprecated
@KeepName
@KeepImplementations
public interface AutonaviEndCallBack {
    int getEndStatus();
}
