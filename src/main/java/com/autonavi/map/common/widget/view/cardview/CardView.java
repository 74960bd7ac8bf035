/*
 * Card-style FrameLayout whose drawing and minimum size come from a CardViewImpl chosen once by
 * SDK level and shared by all instances. Construction reads the card attributes and hands them to
 * that implementation, together with this view as its CardViewDelegate. The view owns its padding:
 * the public setPadding methods do nothing, and setUserPadding applies content padding plus the
 * given values.
 */
package com.autonavi.map.common.widget.view.cardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.autonavi.minimap.custom.R;

import unnamed.CardViewApi21;
import unnamed.CardViewBase;
import unnamed.CardViewDelegate;
import unnamed.CardViewImpl;
import unnamed.CardViewJellybeanMr1;

public class CardView extends FrameLayout implements CardViewDelegate {
    /**
     * Picked in the static block, with one implementation each for SDK 21 and above, SDK 17 to 20,
     * and older versions.
     */
    private static final CardViewImpl IMPL;
    private final Rect contentPadding = new Rect();
    private final Rect userPadding = new Rect();
    private boolean preventCornerOverlap;
    private boolean useCompatPadding;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new CardViewApi21();
        } else if (Build.VERSION.SDK_INT >= 17) {
            IMPL = new CardViewJellybeanMr1();
        } else {
            IMPL = new CardViewBase();
        }
        IMPL.initialize();
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * Left empty so outside calls cannot change padding; real padding only goes through
     * setUserPadding, which calls the base class directly.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
    }

    @Override
    public final boolean isUseCompatPadding() {
        return this.useCompatPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        // With the SDK 21 implementation, measuring is left to FrameLayout unchanged.
        if (IMPL instanceof CardViewApi21) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Integer.MIN_VALUE and 1073741824 are MeasureSpec.AT_MOST and EXACTLY; under either mode
        // the size is raised to the implementation's minimum, rounded up (a minimum of 40.3 with a
        // spec of 30 becomes 41), while UNSPECIFIED passes through.
        switch (widthMode) {
            case Integer.MIN_VALUE: 
            case 1073741824: 
                widthSize = (int) Math.ceil((double) IMPL.getMinWidth(this));
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(widthSize, MeasureSpec.getSize(widthMeasureSpec)), widthMode);
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode) {
            case Integer.MIN_VALUE: 
            case 1073741824: 
                heightSize = (int) Math.ceil((double) IMPL.getMinHeight(this));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(heightSize, MeasureSpec.getSize(heightMeasureSpec)), heightMode);
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        // Unset attributes fall back to the CardView_Light style; corner overlap prevention
        // defaults to true and compat padding to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr, R.style.CardView_Light);
        int backgroundColor = a.getColor(R.styleable.CardView_cardBackgroundColor, 0);
        float radius = a.getDimension(R.styleable.CardView_cardCornerRadius, 0.0f);
        float elevation = a.getDimension(R.styleable.CardView_cardElevation, 0.0f);
        float maxElevation = a.getDimension(R.styleable.CardView_cardMaxElevation, 0.0f);
        this.useCompatPadding = a.getBoolean(R.styleable.CardView_cardUseCompatPadding, false);
        this.preventCornerOverlap = a.getBoolean(R.styleable.CardView_cardPreventCornerOverlap, true);
        // Each side of contentPadding uses its own attribute if present, or else the shared
        // contentPadding value.
        int defaultPadding = a.getDimensionPixelSize(R.styleable.CardView_contentPadding, 0);
        this.contentPadding.left = a.getDimensionPixelSize(R.styleable.CardView_contentPaddingLeft, defaultPadding);
        this.contentPadding.top = a.getDimensionPixelSize(R.styleable.CardView_contentPaddingTop, defaultPadding);
        this.contentPadding.right = a.getDimensionPixelSize(R.styleable.CardView_contentPaddingRight, defaultPadding);
        this.contentPadding.bottom = a.getDimensionPixelSize(R.styleable.CardView_contentPaddingBottom, defaultPadding);
        // Max elevation is raised to at least the elevation, e.g. an elevation of 8 with a max of
        // 4 makes the max 8.
        if (elevation > maxElevation) {
            maxElevation = elevation;
        }
        // The TypedArray is recycled once all values are read, before they are passed to the
        // implementation.
        a.recycle();
        IMPL.initialize(this, context, backgroundColor, radius, elevation, maxElevation);
    }

    @Override
    public final void setUserPadding(int left, int top, int right, int bottom) {
        this.userPadding.set(left, top, right, bottom);
        // Actual padding is content padding plus user padding on each side, e.g. a content left of
        // 8 and a user left of 4 give 12; userPadding keeps the user part separately.
        super.setPadding(this.contentPadding.left + left, this.contentPadding.top + top, this.contentPadding.right + right, this.contentPadding.bottom + bottom);
    }

    @Override
    public final boolean isPreventCornerOverlap() {
        return this.preventCornerOverlap;
    }
}
