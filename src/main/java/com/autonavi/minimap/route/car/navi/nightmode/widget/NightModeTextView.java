package com.autonavi.minimap.route.car.navi.nightmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.NightModeTextViewDelegate;

/**
 * A TextView that switches its day and night looks (attributes of the NightMode styleable).
 */
public class NightModeTextView extends TextView {
    private final NightModeTextViewDelegate delegate;

    public NightModeTextView(Context context) {
        this(context, null);
    }

    public NightModeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightModeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate = new NightModeTextViewDelegate(context, attrs, defStyle, this);
    }

    /** Shows the night look, or the day look. */
    public void applyMode(boolean nightMode) {
        delegate.applyMode(nightMode);
    }

    public void setNightModeBackground(int dayBackground, int nightBackground) {
        delegate.setBackgrounds(dayBackground, nightBackground);
    }
}
