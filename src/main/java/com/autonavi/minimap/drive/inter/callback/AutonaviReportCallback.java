/*
 * Callback with one hook for a completed report and one that carries the ErrorType of a failed
 * report.
 */
package com.autonavi.minimap.drive.inter.callback;

import com.autonavi.minimap.errorback.ErrorType;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
public interface AutonaviReportCallback {
    void onReport();
    void onReportError(ErrorType type);
}
