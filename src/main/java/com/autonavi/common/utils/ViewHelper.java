/*
 * Thin static wrappers that pass scale and translation values straight to the View's own property
 * methods; each call needs a non-null view.
 */
package com.autonavi.common.utils;

import android.view.View;

/**
 * View transforms.
 */
public class ViewHelper {
    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }
}
