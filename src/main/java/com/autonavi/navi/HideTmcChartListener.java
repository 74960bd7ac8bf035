/*
 * Click handler that hides the tmc chart. It stores false under the hidetmcchart preference and
 * cancels queued messages with one fixed code on the fragment's UI handler. It then removes the
 * chart view from the root layout and calls resetErrorReportButton.
 */
package com.autonavi.navi;

import android.view.View;

final class HideTmcChartListener implements View.OnClickListener {
    final AutoNaviFragment fragment;

    HideTmcChartListener(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.putSharedBoolean("SharedPreferences", "hidetmcchart", false);
        // The handler and the chart view are each null-checked, so any step whose target does not
        // exist yet is skipped.
        if (fragment.uiHandler != null) {
            fragment.uiHandler.removeMessages(286330880);
        }
        if (fragment.tmcChartView != null) {
            fragment.rootLayout.removeView(fragment.tmcChartView);
            fragment.resetErrorReportButton();
        }
    }
}
