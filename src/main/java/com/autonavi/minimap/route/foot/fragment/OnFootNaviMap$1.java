/*
 * Swipe listener tied to one OnFootNaviMap; a left swipe and a right swipe each call a different
 * static helper on that map, and both report the gesture as handled.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.content.Context;

import unnamed.SwipeListener;

final class OnFootNaviMap$1 extends SwipeListener {
    final OnFootNaviMap naviMap;

    OnFootNaviMap$1(OnFootNaviMap naviMap, Context context) {
        super(context);
        this.naviMap = naviMap;
    }

    @Override
    public final boolean onSwipeLeft() {
        OnFootNaviMap.access$6900(this.naviMap);
        return true;
    }

    @Override
    public final boolean onSwipeRight() {
        OnFootNaviMap.access$9500(this.naviMap);
        return true;
    }
}
