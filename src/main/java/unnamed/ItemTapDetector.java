/*
 * Watches touches on a RecyclerView and finds the child under the touch point. When a single tap
 * completes over that child, it reports the child's adapter position to OnItemTapListener and
 * consumes the event. Events that don't complete a tap over a child pass through.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

/**
 * Intercept tap actions for RecyclerView, and invokes callbacks
 */
public final class ItemTapDetector implements RecyclerView.OnItemTouchListener {

    private OnItemTapListener listener;
    GestureDetector gestureDetector;

    public ItemTapDetector(Context context, OnItemTapListener listener) {

        this.listener = listener;

        // Returning true from onSingleTapUp is what makes onTouchEvent report the completed tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        float x = motionEvent.getX();
        float y = motionEvent.getY();

        View child = null;
        // Scans from the last child to the first, so the topmost drawn view wins where children
        // overlap. Bounds include each view's translation and are inclusive on every edge.
        for (int i = recyclerView.childHelper.childCount() - 1; i >= 0; i--) {

            View candidate = recyclerView.childHelper.childAt(i);

            final float translationX = candidate.getTranslationX();
            final float translationY = candidate.getTranslationY();

            if (x < candidate.getLeft() + translationX || x > candidate.getRight() + translationX ||
                    y < candidate.getTop() + translationY || y > candidate.getBottom() + translationY) {

                continue;
            }

            child = candidate;
            break;
        }
        // Because of short-circuit order, the gesture detector only receives events over a child
        // while a listener is set. It returns true on the up event that completes a single tap.
        if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {

            int pos = RecyclerView.getChildAdapterPosition(child);

            listener.onItemTap(pos);

            return true;
        }

        return false;
    }

    public interface OnItemTapListener {
        /**
         * Callback for item tap events
         *
         * @param dataIndex The index of data collection corresponding to the tapped item
         */
        void onItemTap(int dataIndex);
    }
}
