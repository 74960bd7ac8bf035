package com.autonavi.minimap.widget;

/** Hears a wheel's chosen item change. */
public interface TimePickerChangedListener {
    void onChanged(TimePickerWidgetView wheel, int oldValue, int newValue);
}
