package com.autonavi.minimap.route.car.navi.nightmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.NightModeLinearLayoutDelegate;

/**
 * A LinearLayout that switches its day and night looks (attributes of the NightMode styleable).
 */
public class NightModeLinearLayout extends LinearLayout {
    private final NightModeLinearLayoutDelegate delegate;

    public NightModeLinearLayout(Context context) {
        this(context, null);
    }

    public NightModeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightModeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate = new NightModeLinearLayoutDelegate(context, attrs, defStyle, this);
    }

    /** Shows the night look, or the day look. */
    public void applyMode(boolean nightMode) {
        delegate.applyMode(nightMode);
    }

    public void setNightModeBackground(int dayBackground, int nightBackground) {
        delegate.setBackgrounds(dayBackground, nightBackground);
    }
}
