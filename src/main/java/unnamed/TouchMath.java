package unnamed;

import android.view.MotionEvent;

/** Distance in pixels between the first two pointers of a touch. */
public final class TouchMath {

    private TouchMath() {
    }

    public static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
