/*
 * Passes tip text straight to ToastHelper, shortTips showing a short toast and longTips a long
 * one.
 */
package com.autonavi.common.impl.ui;

import com.autonavi.common.utils.ToastHelper;

/**
 * Short and long tips as toasts.
 */
public class ToastUtil {
    public static void shortTips(String tips) {
        ToastHelper.showToast(tips);
    }

    public static void longTips(String tips) {
        ToastHelper.showLongToast(tips);
    }
}
