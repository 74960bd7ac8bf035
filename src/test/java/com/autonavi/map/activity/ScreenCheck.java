package com.autonavi.map.activity;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a shown window as a person on a phone would see it: each control or text that shows
 * has a size, lies within the window, and takes a touch at its middle.
 */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    /** The faults of the window whose root view is given, one line each. */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<String>();
        collect(root, root, false, faults);
        return faults;
    }

    private static void collect(View root, View v, boolean scrolled, List<String> faults) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = v.isClickable() && v != root && v.getId() != View.NO_ID;
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (control || text) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            if ((v.getWidth() == 0 || v.getHeight() == 0) && !empty(v)) {
                faults.add(name(v) + " is 0 px (" + v.getWidth() + "x" + v.getHeight() + ")");
            } else if (!scrolled && !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r)) {
                faults.add(name(v) + " is off the screen at " + r.toShortString());
            } else if (control && !scrolled) {
                // The middle and the four inner quarters of the control take its touch.
                for (int i = 0; i < 5; i++) {
                    int x = i == 0 ? r.centerX() : r.left + r.width() * (i % 2 == 1 ? 1 : 3) / 4;
                    int y = i == 0 ? r.centerY() : r.top + r.height() * (i < 3 ? 1 : 3) / 4;
                    View hit = hit(root, x, y);
                    if (hit != null && hit != v && !isAncestor(v, hit) && !isAncestor(hit, v)) {
                        faults.add(name(v) + " is covered by " + name(hit));
                        break;
                    }
                }
            }
        }
        if (v instanceof ViewGroup) {
            boolean scroller = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView
                    || v instanceof AbsListView || v.getClass().getName().endsWith("ViewPager");
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(root, group.getChildAt(i), scroller, faults);
            }
        }
    }

    /** A text, list or group with nothing in it yet, which the code fills when it has something. */
    private static boolean empty(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().length() == 0 && TextUtils.isEmpty(((TextView) v).getHint());
        }
        if (v instanceof AdapterView) {
            return ((AdapterView<?>) v).getCount() == 0;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** The view that a touch at (x, y) of the window goes to: the last drawn one that takes touches. */
    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A list or a scroll view takes the touches that none of its children takes.
        boolean takes = v.isClickable() || v.isLongClickable() || v instanceof AbsListView || v instanceof ScrollView;
        return takes ? v : null;
    }

    private static boolean isAncestor(View ancestor, View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    static String name(View v) {
        String id;
        try {
            id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = "#" + v.getId();
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + text;
    }
}
