package com.autonavi.minimap.basemap.errorback.inter.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.autonavi.minimap.basemap.errorback.inter.IBusErrorReportRemind;

/**
 * The bus error report reminder. The app init answer gives its text ("" for none); the first bus
 * page that resumes after a new text shows it in a dialog. A page that leaves puts the dialog away
 * and the next resume brings it back, until the user closes it.
 */
public class BusErrorReportRemindImpl implements IBusErrorReportRemind {
    private static final String PREFS = "bus_error_report_remind";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_SHOWN = "shown";
    /** The dialog on screen; the pages get a new service object each time, so it is kept here. */
    private static AlertDialog dialog;
    /** The text of a dialog that a leaving page put away before the user closed it. */
    private static String interrupted;

    @Override
    public void setContentAndState(Context context, String content) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String text = content == null ? "" : content;
        if (!text.equals(sp.getString(KEY_CONTENT, ""))) {
            sp.edit().putString(KEY_CONTENT, text).putBoolean(KEY_SHOWN, false).apply();
        }
    }

    @Override
    public void handleResume(Activity activity) {
        if (interrupted != null && activity != null) {
            show(activity, interrupted);
        }
    }

    @Override
    public void handlePageOnResume(Activity activity, int page) {
        if (activity == null) {
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String content = sp.getString(KEY_CONTENT, "");
        if (content.length() > 0 && !sp.getBoolean(KEY_SHOWN, false)) {
            sp.edit().putBoolean(KEY_SHOWN, true).apply();
            show(activity, content);
        } else {
            handleResume(activity);
        }
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static void show(Activity activity, final String content) {
        dismissShown();
        interrupted = content;
        dialog = new AlertDialog.Builder(activity).setMessage(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        interrupted = null;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        interrupted = null;
                    }
                }).show();
    }

    private static void dismissShown() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
