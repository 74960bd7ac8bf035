package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of the older web pages.
 */
public class ExtendedWebView extends AbstractBaseWebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
