/*
 * Vertical linear layout that fills its parent's width, wraps its height, and inflates the error
 * check box layout into itself when constructed.
 */
package com.autonavi.minimap.errorback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.autonavi.minimap.custom.R;

public class ErrorCheckBoxView extends LinearLayout {
    public ErrorCheckBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(1);
        setBaselineAligned(false);
        // The values -1 and -2 are MATCH_PARENT for width and WRAP_CONTENT for height.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        inflate(context, R.layout.layout_error_check_box, this);
    }
}
