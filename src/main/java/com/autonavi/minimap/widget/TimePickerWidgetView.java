/*
 * Extends the map wheel so that each item change is handled by the base class first and then
 * passed to every listener added here. Listeners are called in the order they were added and
 * receive this wheel plus the old and new indexes.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel as the taxi page uses it: listeners hear the old and the new chosen item.
 */
public class TimePickerWidgetView extends com.autonavi.map.widget.wheel.TimePickerWidgetView {
    /**
     * Listeners are never removed, and one added twice is called twice.
     */
    private final List<TimePickerChangedListener> changingListeners = new ArrayList<TimePickerChangedListener>();

    public TimePickerWidgetView(Context context) {
        super(context);
    }

    public TimePickerWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(TimePickerChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onItemChanged(int oldIndex, int newIndex) {
        // The base class runs first, so listeners see the wheel's own state already updated.
        super.onItemChanged(oldIndex, newIndex);
        for (TimePickerChangedListener listener : changingListeners) {
            listener.onChanged(this, oldIndex, newIndex);
        }
    }
}
