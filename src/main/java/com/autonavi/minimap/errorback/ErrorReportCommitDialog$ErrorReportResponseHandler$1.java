package com.autonavi.minimap.errorback;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;

import unnamed.BusReportPromotion;

class ErrorReportCommitDialog$ErrorReportResponseHandler$1 implements Runnable {
    final ErrorReportCommitDialog.ErrorReportResponseHandler handler;

    ErrorReportCommitDialog$ErrorReportResponseHandler$1(ErrorReportCommitDialog.ErrorReportResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    /**
     * Runs 500 ms after a successful bus report. The reminder shows only when "is_bus_need_remind"
     * is set and the account uid is empty.
     */
    public final void run() {
        BusReportPromotion promote = BusReportPromotion.getInstance();
        Context context = this.handler.dialog.activity;
        if (context.getSharedPreferences("error_report_prefrences", 0).getBoolean("is_bus_need_remind", false) && TextUtils.isEmpty(CC.getAccount().getUid())) {
            promote.showRemind(context);
        }
    }
}
