/*
 * An AutoCompleteTextView whose suggestion list is wider than the box by a set number of pixels.
 * The drop-down width is recomputed whenever the size changes or the extra amount is set.
 * showInputMethod and hideInputMethod move the soft keyboard to and from this box.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

/**
 * The search box: suggestions drop down under it, widened by the horizontal supplement (the room
 * of the buttons beside it); the soft keyboard can be shown and hidden for it.
 */
public class AutoCompleteEdit extends AutoCompleteTextView {
    /**
     * Extra pixels added to the view's width to get the drop-down width. Until it is set, the
     * drop-down matches the view's width.
     */
    private int horizontalSupplement;

    public AutoCompleteEdit(Context context) {
        super(context);
    }

    public AutoCompleteEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalSupplement(int pixels) {
        horizontalSupplement = pixels;
        // Before the first layout the width is 0, so the drop-down width waits for onSizeChanged.
        // Width 600 with 120 gives 720.
        if (getWidth() > 0) {
            setDropDownWidth(getWidth() + pixels);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change reapplies the extra amount, so the list keeps tracking the box's
        // width.
        setDropDownWidth(w + horizontalSupplement);
    }

    public void showInputMethod() {
        // Focus is requested first, because showSoftInput applies to the view that has focus.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard whether or not it was shown explicitly.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
