/*
 * A TextView that adds nothing of its own: each of its three constructors passes straight to
 * TextView's, so it behaves like a plain TextView in code and XML.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class AmapTextView extends TextView {
    public AmapTextView(Context context) {
        super(context);
    }

    public AmapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
