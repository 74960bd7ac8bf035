package com.autonavi.minimap.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * The my-location button. Its state: 0 no fix, 1 a fix but the map moved away, 2 centred on the fix
 * (north up), 3 centred and turned to the heading in 3D. A click moves 0/1 to 2, 2 to 3 and 3 back to 2,
 * and records the step as the last state (1 from no fix, 4 to centred, 5 to 3D, 7 from 3D back to
 * centred) before the click listener runs.
 */
public class GPSButton extends ImageButton implements View.OnClickListener {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_CENTER_LOCKED = 2;
    public static final int STATE_CENTER_3D_LOCKED = 3;

    /** Told when the button is clicked, after the state has moved. */
    public interface OnGpsClickListener {
        void onClick(View view);
    }

    private int gpsState = STATE_OFF;
    private int lastState;
    private int lastFixState = STATE_ON;
    private boolean gpsOn;
    private int btnSerialType;
    private OnGpsClickListener gpsOnclickListener;

    public GPSButton(Context context) {
        this(context, null);
    }

    public GPSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
        refreshDrawableState();
    }

    @Override
    public void onClick(View view) {
        switch (btnSerialType == 1 && gpsState == STATE_CENTER_LOCKED ? STATE_ON : gpsState) {
            case STATE_CENTER_LOCKED:
                lastState = 5;
                setGpsState(STATE_CENTER_3D_LOCKED);
                break;
            case STATE_CENTER_3D_LOCKED:
                lastState = 7;
                setGpsState(STATE_CENTER_LOCKED);
                break;
            default:
                if (gpsOn) {
                    lastState = 4;
                    setGpsState(STATE_CENTER_LOCKED);
                } else {
                    lastState = 1;
                }
                break;
        }
        if (gpsOnclickListener != null) {
            gpsOnclickListener.onClick(view);
        }
    }

    /** 0: clicks cycle through the follow modes; 1: a click only centres (pages whose camera stays flat). */
    public void setBtnSerialType(int type) {
        btnSerialType = type;
    }

    public void setGpsOnclickListener(OnGpsClickListener listener) {
        gpsOnclickListener = listener;
    }

    public int getLastState() {
        return lastState;
    }

    public void setGpsState(int state) {
        if (gpsState != STATE_OFF) {
            lastFixState = gpsState;
        }
        gpsState = state;
        setSelected(state == STATE_CENTER_LOCKED || state == STATE_CENTER_3D_LOCKED);
        setActivated(state == STATE_CENTER_3D_LOCKED);
        invalidate();
    }

    public int getGpsState() {
        return gpsState;
    }

    /** Back to the state before the fix was lost (at least "on"). */
    public void setLastFixState() {
        setGpsState(lastFixState == STATE_OFF ? STATE_ON : lastFixState);
    }

    public void setGpsOn(boolean on) {
        gpsOn = on;
        setEnabled(true);
        if (on && gpsState == STATE_OFF) {
            setGpsState(STATE_ON);
        }
    }

    public boolean isGpsON() {
        return gpsOn;
    }

    public boolean isGpsCenterLocked() {
        return gpsState == STATE_CENTER_LOCKED;
    }

    public boolean isGpsCenter3DLocked() {
        return gpsState == STATE_CENTER_3D_LOCKED;
    }
}
