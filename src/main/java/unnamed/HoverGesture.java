package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * This class implements a hover detector. It will call the listener when the
 * hover is started, when it is in progress and when it is done.
 *
 */
public final class HoverGesture extends MultiTouchGesture {
    /**
     * Implement this interface to be notified of hover events.
     */
    public interface HoverListener {
        /**
         * This method is called when the hover is started.
         *
         * @param detector the detector for this gesture.
         * @return true if the event was handled, false otherwise.
         */
        boolean onHoveBegin(HoverGesture detector);

        /**
         * This method is called every time the hover continues.
         *
         * @param detector the detector for this gesture.
         * @return true if the event was handled, false otherwise.
         */
        boolean onHove(HoverGesture detector);

        /**
         * This method is called when the hover ends.
         *
         * @param detector the detector for this gesture.
         */
        void onHoveEnd(HoverGesture detector);
    }

    /**
     * The listener invoked when a hover event is intercepted.
     */
    private final HoverListener listener;
    /**
     * Stays true while isSloppyGesture reports true, which holds back onHoveBegin.
     */
    private boolean hovering;

    private PointF delta;
    private PointF previousCentroid;
    private PointF currentCentroid;
    private PointF accumulated = new PointF();
    private static final PointF ZERO_POINT = new PointF();

    /**
     * Create a new hover event detector.
     *
     * @param context the context used by this detector.
     * @param listener the listener to notify of hover events.
     */
    public HoverGesture(Context context, HoverListener listener) {
        super(context);
        this.listener = listener;
        this.delta = new PointF();
    }

	@Override
	protected final void handleAction(int action, final MotionEvent event) {
		// Only an extra pointer going down starts tracking. While hovering, each move re-checks
		// until begin can be reported. If onHoveBegin returns false, later events keep arriving
		// here.
		switch (action) {
        case MotionEvent.ACTION_POINTER_DOWN:
            // A further pointer went down: start tracking from this event
            reset();

            startEvent = MotionEvent.obtain(event);
            timeDelta = 0;
            updateState(event);

            hovering = isSloppyGesture(event);
            if (!hovering) {
                inProgress = listener.onHoveBegin(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (hovering) {
                hovering = isSloppyGesture(event);
                if (!hovering) {
                    inProgress = listener.onHoveBegin(this);
                }
            }
            break;
    }
	}

	@Override
	protected final void handleActionInProgress(int action, MotionEvent event) {
		// Pointer up ends the gesture after a final update, while cancel ends it without one.
		// onHoveEnd fires only when hovering is false.
		switch (action) {
        case MotionEvent.ACTION_POINTER_UP:
            updateState(event);
            if (!hovering) {
                listener.onHoveEnd(this);
            }
            reset();
            break;

        case MotionEvent.ACTION_CANCEL:
            if (!hovering) {
                listener.onHoveEnd(this);
            }
            reset();
            break;

        case MotionEvent.ACTION_MOVE:
            // Hover is continuing normally. Update the state.
            updateState(event);

            // Only report the move while the current pressure has not dropped too far below the
            // starting pressure.
            if ((currentPressure / previousPressure) > 0.67F) {
                // Returning true moves the start to this event, so the next delta is measured from
                // here. Returning false keeps measuring from the older start.
                if (listener.onHove(this)) {
                    // Consumer has handled this event: measure from here on.
                    startEvent.recycle();
                    startEvent = MotionEvent.obtain(event);
                }
            }
            break;
    }
	}

    @Override
    protected final void reset() {
        // accumulated is not cleared here, so it keeps summing across gestures.
        super.reset();
        hovering = false;
    }

    @Override
    protected final void updateState(MotionEvent event) {
        super.updateState(event);

        // (Re)calculate distance between the centroids.
        final MotionEvent start = startEvent;
        currentCentroid = centroid(event);
        previousCentroid = centroid(start);

        // Compared with the start event, so any change in finger count since the last handled
        // onHove zeroes delta.
        final boolean isPointerChange = start.getPointerCount() != event.getPointerCount();

        // Reset the scrolling distance if a new finger comes down or up.
        delta = isPointerChange
                ? ZERO_POINT : new PointF(
                        currentCentroid.x - previousCentroid.x, currentCentroid.y - previousCentroid.y);

        // Sum up the scrolling distances to know the total distance of the
        // scrolling.
        accumulated.x += delta.x;
        accumulated.y += delta.y;
    }

    /**
     * Returns the scrolling distance from the last time {@link HoverListener#onHove
     * onHove} was called.
     *
     * @return The scrolling distance since the last event.
     */
    public PointF getDelta() {
        // Returns the live field, which is replaced on every update.
        return delta;
    }
}
