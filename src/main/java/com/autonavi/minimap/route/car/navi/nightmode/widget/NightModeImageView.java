/*
 * An ImageView whose day and night backgrounds and images are held by a
 * NightModeImageViewDelegate. The delegate is built from the XML attributes in the three-argument
 * constructor, and applyMode and the setters only forward to it.
 */
package com.autonavi.minimap.route.car.navi.nightmode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.NightModeImageViewDelegate;

/**
 * A ImageView that switches its day and night looks (attributes of the NightMode styleable).
 */
public class NightModeImageView extends ImageView {
    private final NightModeImageViewDelegate delegate;

    public NightModeImageView(Context context) {
        this(context, null);
    }

    public NightModeImageView(Context context, AttributeSet attrs) {
        // Passing 0 as the default style attribute means no theme style is applied; only the given
        // attributes count.
        this(context, attrs, 0);
    }

    public NightModeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate is created after super, so the view is fully constructed when the delegate
        // reads it.
        delegate = new NightModeImageViewDelegate(context, attrs, defStyle, this);
    }

    /** Shows the night look, or the day look. */
    public void applyMode(boolean nightMode) {
        delegate.applyMode(nightMode);
    }

    public void setNightModeBackground(int dayBackground, int nightBackground) {
        delegate.setBackgrounds(dayBackground, nightBackground);
    }

    public void setNightModeImage(int dayImage, int nightImage) {
        // Takes the day resource first and the night resource second, the same order as
        // setNightModeBackground.
        delegate.setImageSrcs(dayImage, nightImage);
    }
}
