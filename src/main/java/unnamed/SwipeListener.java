/*
 * Turns horizontal flings on a view into onSwipeLeft and onSwipeRight hooks that subclasses
 * override. Attach it with setOnTouchListener; onTouch feeds each event to the GestureDetector,
 * which then calls onFling.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private int swipeMinDistance = 100;
    private int swipeMinVelocity = 200;

    private GestureDetector detector;

    public SwipeListener(Context context) {
        this.detector = new GestureDetector(context, this);
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {

        // A left swipe needs more than 100 px of leftward travel and horizontal speed over 200;
        // the two branches need opposite travel, so at most one matches.
        if(e1.getX() - e2.getX() > swipeMinDistance
                && Math.abs(velocityX) > swipeMinVelocity) {

            onSwipeLeft();
        }

        if(e2.getX() - e1.getX() > swipeMinDistance
                && Math.abs(velocityX) > swipeMinVelocity) {

            onSwipeRight();
        }

        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);// 触发器处理

        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
