package com.autonavi.map.traffic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text box of a traffic report. It tells the page when the soft keyboard comes up or goes
 * away (the box's window shrinks or grows by more than a quarter of the screen).
 */
public class TrafficEditText extends com.autonavi.minimap.basemap.traffic.TrafficEditText {

    public interface KeyBoardListener {
        void onSoftKeyboardShown(boolean isShowing);
    }

    public KeyBoardListener keyBoardListener;

    public TrafficEditText(Context context) {
        super(context);
    }

    public TrafficEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int screen = getResources().getDisplayMetrics().heightPixels;
        if (keyBoardListener != null && oldh != 0 && Math.abs(h - oldh) > screen / 4) {
            keyBoardListener.onSoftKeyboardShown(h < oldh);
        }
    }
}
