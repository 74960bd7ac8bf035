package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A plain page web view (the weekend article): the base web view that can also be blanked. */
public class NormalWebView extends AbstractBaseWebView {
    public NormalWebView(Context context) {
        super(context);
    }

    public NormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows an empty page in place of the last one. */
    public void clearView() {
        getWebView().loadUrl("about:blank");
    }
}
