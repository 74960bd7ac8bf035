package com.autonavi.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks a view's text on screens narrower than 360 dp, in proportion to the width, so titles
 * and buttons laid out for 360 dp still fit; wider screens keep the size.
 */
public final class FontSizeUtils {

    private FontSizeUtils() {
    }

    public static void scaleFontSize(Context context, TextView view) {
        if (context == null || view == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float factor = Math.min(1f, metrics.widthPixels / (360f * metrics.density));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * factor);
    }
}
