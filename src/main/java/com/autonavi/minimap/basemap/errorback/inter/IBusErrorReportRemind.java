package com.autonavi.minimap.basemap.errorback.inter;

import android.app.Activity;
import android.content.Context;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

/**
 * The reminder that asks the user to report a bus line error: the app init answer sets its
 * content, the bus pages show it when they resume and dismiss it when they leave.
 */
@KeepImplementations
@KeepName
public interface IBusErrorReportRemind {
    void setContentAndState(Context context, String content);

    void handleResume(Activity activity);

    void handlePageOnResume(Activity activity, int page);

    void dismissDialog();
}
