package com.autonavi.minimap.route.car.navi.nightmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import unnamed.NightModeCheckBoxDelegate;

/**
 * A CheckBox that switches its day and night looks (attributes of the NightMode styleable).
 */
public class NightModeCheckBox extends CheckBox {
    private final NightModeCheckBoxDelegate delegate;

    public NightModeCheckBox(Context context) {
        this(context, null);
    }

    public NightModeCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public NightModeCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate = new NightModeCheckBoxDelegate(context, attrs, defStyle, this);
    }

    /** Shows the night look, or the day look. */
    public void applyMode(boolean nightMode) {
        delegate.applyMode(nightMode);
    }

    public void setNightModeBackground(int dayBackground, int nightBackground) {
        delegate.setBackgrounds(dayBackground, nightBackground);
    }
}
