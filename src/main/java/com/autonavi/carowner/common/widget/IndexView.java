/*
 * Fills a vertical strip with one equal-height letter per group, then maps a touch's height in the
 * strip to a group index and selects that group in the tree view. setup() can be called again,
 * since it drops the old letters first.
 */
package com.autonavi.carowner.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.widget.IphoneTreeView;

import java.util.ArrayList;

import unnamed.ItemCollection;

/**
 * The side index of a grouped list: a letter per group; touching or sliding over one brings its
 * group to the top of the list.
 */
public class IndexView extends LinearLayout {
    private ArrayList<ItemCollection> groups;
    private IphoneTreeView listView;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows a letter per group of the list. */
    public void setup(Context context, ArrayList<ItemCollection> groups, IphoneTreeView listView) {
        this.groups = groups;
        this.listView = listView;
        removeAllViews();
        if (groups == null) {
            return;
        }
        for (ItemCollection group : groups) {
            TextView letter = new TextView(context);
            letter.setText(group.label);
            letter.setGravity(Gravity.CENTER);
            addView(letter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void bindListView(Context context, ArrayList<ItemCollection> groups, IphoneTreeView listView) {
        setup(context, groups, listView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (groups == null || groups.isEmpty() || listView == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // Float division scales y to a group: height 500, 10 groups and y 130 give 2.6, so 2; a
        // slide past the ends, y -60 or 520, gives -1 or 10, clamped to 0 and 9.
        int index = (int) (event.getY() / getHeight() * groups.size());
        index = Math.max(0, Math.min(groups.size() - 1, index));
        listView.setSelectedGroup(index);
        // Returning true for every action keeps the move events of a slide coming.
        return true;
    }
}
