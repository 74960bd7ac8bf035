/*
 * Builds a single full-width category grid and makes the view itself the grid's item-click
 * listener, so each tap is forwarded together with the item the adapter holds at that position.
 */
package com.autonavi.minimap.life.nearby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import unnamed.AroundIconItem;
import unnamed.AroundSearchIconAdapter;
import unnamed.Listener;

/**
 * Header section of the nearby page: a grid of category icons. A tap hands the icon item and its
 * position to itemClickListener.
 */
public class NearbyIconView extends LinearLayout implements AdapterView.OnItemClickListener {
    public GridView gridView;
    public AroundSearchIconAdapter adapter;
    public Listener<AroundIconItem> itemClickListener;

    public NearbyIconView(Context context) {
        this(context, null);
    }

    public NearbyIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gridView = new GridView(context);
        // The listener is set here, but adapter is a separate field filled from outside; it is not
        // handed to gridView in this class.
        gridView.setOnItemClickListener(this);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are dropped until both adapter and itemClickListener are set.
        if (itemClickListener != null && adapter != null) {
            itemClickListener.onAction((AroundIconItem) adapter.getItem(position), position);
        }
    }
}
