package com.autonavi.minimap.widget;

import unnamed.ItemProvider2;

/** A wheel's items that also know the one last chosen. */
public interface TimePickerAdapter extends ItemProvider2 {
    int getCurrentIndex();
}
