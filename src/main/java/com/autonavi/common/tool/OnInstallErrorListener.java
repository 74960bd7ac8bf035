package com.autonavi.common.tool;

/**
 * Asked on a crash whether it comes from a broken install (missing classes, resources or native
 * libraries), and then to show the error report page.
 */
public interface OnInstallErrorListener {
    boolean needShowErrorReportDialog(Throwable e);

    void showErrorReportDialog(Throwable e);
}
