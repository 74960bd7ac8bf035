/*
 * Shows or hides the soft keyboard for one view through the system InputMethodManager, and does
 * nothing when the context or the view is null.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    public static void showOrdinaryKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The input method only shows for a focused view, so focus is taken first; SHOW_IMPLICIT
        // marks the request as one the user did not ask for directly.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void dismissOrdinaryKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
