package com.autonavi.minimap.route.foot.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * This listener holds nothing beyond naviMap. It exists only to swallow touches on the view it is
 * set on.
 */
final class TouchSwallowingListener implements View.OnTouchListener {
    final OnFootNaviMap naviMap;

    TouchSwallowingListener(OnFootNaviMap naviMap) {
        this.naviMap = naviMap;
    }

    // Consumes every touch so it does not reach the views below
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
