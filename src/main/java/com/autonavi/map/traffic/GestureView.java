/*
 * Turns presses on this button into a voice-recording gesture reported to gestureListener. The
 * down event starts recording and records downTime. Move events track whether the finger is above
 * the button's top edge. Up or cancel then choose between a cancelled end (0), a too-short press,
 * and a sent end (1). Without a listener the view handles touches as a plain button.
 */
package com.autonavi.map.traffic;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * The hold-to-talk button of a traffic report. Pressing starts a recording; sliding the finger
 * up off the button arms the cancel (state 0), back onto it disarms it (state 4); releasing ends
 * the recording, sent (1) or cancelled (0). A press shorter than a second is too short.
 */
public class GestureView extends Button {

    public interface GestureListener {
        void onRecordStart();

        void onRecordEnd(int state);

        void onRecordTooShort();

        default void onRecordTouchChanged(int state) {
        }

        default void onSlideChanged(int layer) {
        }
    }

    /**
     * A release inside the button sooner than this many milliseconds after the down event reports
     * onRecordTooShort instead of ending with state 1.
     */
    static final long MIN_PRESS_MS = 1000;

    public GestureListener gestureListener;
    private long downTime;
    private boolean outside;

    public GestureView(Context context) {
        super(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = SystemClock.uptimeMillis();
                outside = false;
                setPressed(true);
                gestureListener.onRecordStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the top edge counts: a finger slid sideways or below the button still
                // counts as inside.
                boolean nowOutside = event.getY() < 0;
                if (nowOutside != outside) {
                    outside = nowOutside;
                    int state = outside ? 0 : 4;
                    gestureListener.onRecordTouchChanged(state);
                    gestureListener.onSlideChanged(state);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // The outside check comes first, so a release after sliding off cancels even when
                // the press was also short. A cancel event ends with 0 however long the press was.
                if (outside || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    gestureListener.onRecordEnd(0);
                } else if (SystemClock.uptimeMillis() - downTime < MIN_PRESS_MS) {
                    gestureListener.onRecordTooShort();
                } else {
                    gestureListener.onRecordEnd(1);
                }
                return true;
            default:
                // While a listener is set, every event is consumed, so the button's own click
                // handling never runs.
                return true;
        }
    }
}
