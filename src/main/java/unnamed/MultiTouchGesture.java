package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base of the two-finger gesture detectors: onTouchEvent hands each event to handleAction until a
 * gesture is in progress, then to handleActionInProgress. It keeps the event the gesture started
 * with, the time between the last two events and their finger pressure.
 */
public abstract class MultiTouchGesture {
    protected final Context context;
    protected MotionEvent startEvent;
    protected MotionEvent previousEvent;
    protected boolean inProgress;
    protected long timeDelta;
    protected float currentPressure;
    protected float previousPressure;
    private final float edgeSlop;

    protected MultiTouchGesture(Context context) {
        this.context = context;
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (inProgress) {
            handleActionInProgress(action, event);
        } else {
            handleAction(action, event);
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    protected abstract void handleAction(int action, MotionEvent event);

    protected abstract void handleActionInProgress(int action, MotionEvent event);

    /** Takes the event as the latest: the time since the previous one and both pressures. */
    protected void updateState(MotionEvent event) {
        MotionEvent previous = previousEvent != null ? previousEvent : startEvent;
        if (previous != null) {
            timeDelta = event.getEventTime() - previous.getEventTime();
            previousPressure = previous.getPressure(previous.getActionIndex());
        }
        currentPressure = event.getPressure(event.getActionIndex());
        if (previousEvent != null) {
            previousEvent.recycle();
        }
        previousEvent = MotionEvent.obtain(event);
    }

    protected void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        inProgress = false;
    }

    /** Whether a finger of a two-finger event lies at the screen's edge, where it is not trusted. */
    protected boolean isSloppyGesture(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return true;
        }
        float right = context.getResources().getDisplayMetrics().widthPixels - edgeSlop;
        float bottom = context.getResources().getDisplayMetrics().heightPixels - edgeSlop;
        for (int i = 0; i < 2; i++) {
            float x = event.getRawX() + event.getX(i) - event.getX();
            float y = event.getRawY() + event.getY(i) - event.getY();
            if (x < edgeSlop || y < edgeSlop || x > right || y > bottom) {
                return true;
            }
        }
        return false;
    }

    /** The mean point of the event's fingers. */
    protected static PointF centroid(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        return new PointF(x / count, y / count);
    }
}
