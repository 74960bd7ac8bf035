/*
 * A plain Button with no added behaviour; its three constructors pass straight to Button, so
 * layouts can inflate it with or without a style attribute.
 */
package com.autonavi.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The app's button, used where a layout names it. */
public class AmapButton extends Button {
    public AmapButton(Context context) {
        super(context);
    }

    public AmapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmapButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
