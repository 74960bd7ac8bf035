/*
 * Runs once for each queued report when ReportErrorManager.tryFinish finds both the address and
 * the screenshot done. It stamps the bean with the current navigation's id, falls back to the
 * default location title, and stores the bean through the manager. It then restores the report
 * button and shows a tip.
 */
package com.autonavi.navi.reporterror;

import com.autonavi.common.CC;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;

/** Stores a report when its address and screenshot are in, and gives the report button back. */
public class ReportErrorCallback {
    private final ReportErrorManager manager;
    private final ReportErrorBean bean;

    public ReportErrorCallback(ReportErrorManager manager, ReportErrorBean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    public void onFinish() {
        AutoNaviFragment fragment = manager.fragment;
        if (fragment != null && fragment.naviDataResult != null) {
            bean.naviId = fragment.naviDataResult.getNaviId();
        }
        // The geocode can fail or return no description, which leaves the title null or empty.
        if (bean.title == null || bean.title.length() == 0) {
            bean.title = ReportErrorManager.defaultTitle();
        }
        manager.addReportError(bean);
        if (fragment != null && fragment.errorReportButton != null) {
            fragment.resetErrorReportButton();
        }
        CC.showTips("已记录，导航结束后可补充描述并上报");
    }
}
