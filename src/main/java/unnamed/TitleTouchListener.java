/*
 * Blocks touches on any view it is set on: returning true means that view's own onTouchEvent,
 * including click handling, never runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event it receives.
 */
public final class TitleTouchListener implements View.OnTouchListener {
    final NaviOverlayController2 controller;

    public TitleTouchListener(NaviOverlayController2 controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
