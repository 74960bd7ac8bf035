package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;

/**
 * Base for gestures. It sends each event on depending on whether a gesture is in progress, and
 * keeps copies of the start and previous events, which must be recycled.
 */
public abstract class TouchGesture {
	protected MotionEvent prevEvent;
	protected MotionEvent startEvent;

	protected float previousPressure;
	protected float currentPressure;
	protected long timeDelta;
	protected boolean inProgress;

	protected final Context context;

	public TouchGesture(Context context) {
		this.context = context;
	}

	public final boolean onTouch(MotionEvent event) {
		// The mask drops the pointer-index bits, so pointer down and up match whichever finger
		// moved. Every event is consumed.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (!inProgress) {
			handleAction(action, event);
		} else {
			handleActionInProgress(action, event);
		}

		return true;
	}

	protected abstract void handleAction(int action, MotionEvent event);

	protected abstract void handleActionInProgress(int action, MotionEvent event);

	protected void updateState(MotionEvent event) {
		// startEvent must already be set. The old previous copy is recycled before a new one is
		// obtained, so only one copy is held.
		final MotionEvent start = startEvent;
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		prevEvent = MotionEvent.obtain(event);
		timeDelta = event.getEventTime() - start.getEventTime();

		// getActionIndex exists from API level 8. Older versions read the first pointer instead.
		if (Build.VERSION.SDK_INT >= 8) {
			currentPressure = event.getPressure(event.getActionIndex());
			previousPressure = start.getPressure(start.getActionIndex());
		} else {
			currentPressure = event.getPressure(0);
			previousPressure = start.getPressure(0);
		}
	}

	/**
	 * Recycles both copies and clears the progress flag. A second call does nothing more.
	 */
	protected void reset() {
		if (startEvent != null) {
			startEvent.recycle();
			startEvent = null;
		}
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		inProgress = false;
	}

	/**
	 * Returns the duration in milliseconds between the first touch event from
	 * the starting point of this ongoing gesture and the last occurred event.
	 * 
	 * @return The duration in milliseconds.
	 */
	public final long getTimeDelta() {
		return timeDelta;
	}

	/**
	 * Returns the center point of all the current touch targets.
	 * 
	 * @param event
	 *            the motion event that contains the touch targets.
	 * @return the calculated center of mass.
	 */
	public static PointF centroid(MotionEvent event) {
		final int pointerCount = event.getPointerCount();
        PointF center = new PointF();

        for (int i = 0; i < pointerCount; ++i) {
            center.x += event.getX(i);
            center.y += event.getY(i);
        }

        // With zero pointers this divides by zero, giving NaN coordinates.
        center.x /= pointerCount;
        center.y /= pointerCount;
        return center;
    }
}
