/*
 * Connects a ZoomClickListener to an ImageButton's touch, click and long-click handling. A finger
 * down calls onPress from onTouchEvent; a tap calls onImmediateClick and onClick at once and posts
 * onLaterClick to the view's message queue; a long press calls onLongPress. With no listener set,
 * none of these are called.
 */
package com.autonavi.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import unnamed.ZoomClickListener;

/**
 * A zoom button that tells its listener of a press, a long press and a tap; the tap's work
 * (onLaterClick) runs after the pressed state has been drawn.
 */
public class LaterImageButton extends ImageButton {

    public ZoomClickListener laterClickListener;

    public LaterImageButton(Context context) {
        this(context, null);
    }

    public LaterImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Copied so the posted runnable calls the listener of this tap even if the field
                // changes before it runs.
                final ZoomClickListener l = laterClickListener;
                if (l == null) {
                    return;
                }
                l.onImmediateClick(v);
                l.onClick(v);
                // The runnable runs on a later pass of the main looper, after this click handler
                // has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onLaterClick(v);
                    }
                });
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (laterClickListener == null) {
                    // Returning false leaves the press unhandled, so lifting the finger still
                    // counts as a tap.
                    return false;
                }
                laterClickListener.onLongPress(v);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onPress is called only for an enabled button, and super still gets the event so that
        // taps and long presses are still detected.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled() && laterClickListener != null) {
            laterClickListener.onPress(this);
        }
        return super.onTouchEvent(event);
    }
}
