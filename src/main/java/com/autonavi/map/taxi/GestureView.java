package com.autonavi.map.taxi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;

/**
 * The hold-to-talk button of a taxi voice order. touchListener sees every event first and may
 * consume it. A long press starts a recording (onRecordStart); while it runs, sliding the finger up
 * off the button reports state 0 (release cancels) and back onto it state 4 (recording); releasing
 * ends it (onRecordEnd), a cancelled touch cancels it (onRecordCancel). A short tap stays a click.
 */
public class GestureView extends Button {

    public interface OnTouchEventListener {
        boolean onTouch(MotionEvent event);
    }

    public interface OnRecordGestureListener {
        void onRecordStart();

        void onStateChange(int what);

        void onRecordEnd();

        void onRecordCancel();
    }

    public OnTouchEventListener touchListener;
    public OnRecordGestureListener recordListener;
    private boolean recording;
    private boolean outside;
    private final Runnable startRecord = new Runnable() {
        @Override
        public void run() {
            if (recordListener != null) {
                recording = true;
                outside = false;
                recordListener.onRecordStart();
            }
        }
    };

    public GestureView(Context context) {
        super(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recording = false;
                postDelayed(startRecord, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean nowOutside = event.getY() < 0;
                    if (nowOutside != outside) {
                        outside = nowOutside;
                        recordListener.onStateChange(outside ? 0 : 4);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(startRecord);
                if (recording) {
                    recording = false;
                    setPressed(false);
                    recordListener.onRecordEnd();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startRecord);
                if (recording) {
                    recording = false;
                    setPressed(false);
                    recordListener.onRecordCancel();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
