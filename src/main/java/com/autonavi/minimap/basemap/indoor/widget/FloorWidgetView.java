package com.autonavi.minimap.basemap.indoor.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountedItemSource;
import unnamed.FloorChangeListener;
import unnamed.SortedLabel;

/**
 * The floor switcher of an indoor building: one row per floor label of the adapter, the selected one
 * marked. A tap on a row selects it and tells the listeners (widget, old position, new position).
 */
public class FloorWidgetView extends LinearLayout {
    public String poiId;
    public String buildingName;
    public String buildType;
    public String activeFloor;
    public CountedItemSource adapter;
    public boolean expanded;
    public int itemCount;
    public int currentFloorIndex = -1;
    public final List<FloorChangeListener> listeners = new ArrayList<FloorChangeListener>();

    public FloorWidgetView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void removeFloorChangeListener(FloorChangeListener listener) {
        listeners.remove(listener);
    }

    /** Builds one row per label of the adapter. */
    public void resetItems() {
        removeAllViews();
        itemCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(String.valueOf(adapter.getItem(i)));
            row.setGravity(Gravity.CENTER);
            row.setPadding(12, 8, 12, 8);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedFloor(position, true);
                }
            });
            addView(row);
        }
        refreshLayout();
    }

    /** Marks the selected row. */
    public void refreshLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            boolean selected = i == currentFloorIndex;
            row.setSelected(selected);
            row.setBackgroundColor(selected ? Color.rgb(0x20, 0x70, 0xE0) : Color.WHITE);
            row.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
    }

    /** Selects the row at the position; with notify the listeners are told. */
    public void setSelectedFloor(int position, boolean notify) {
        if (position < 0 || position >= itemCount) {
            return;
        }
        int old = currentFloorIndex;
        currentFloorIndex = position;
        refreshLayout();
        if (notify && old != position) {
            for (FloorChangeListener listener : new ArrayList<FloorChangeListener>(listeners)) {
                listener.onFloorChanged(this, old, position);
            }
        }
    }

    /** Selects the row of the floor number (the label's sort order). */
    public void selectFloor(int floorNo, boolean notify) {
        for (int i = 0; i < itemCount; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SortedLabel && ((SortedLabel) item).sortOrder == floorNo) {
                setSelectedFloor(i, notify);
                return;
            }
        }
    }
}
