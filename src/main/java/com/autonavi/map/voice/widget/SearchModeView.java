package com.autonavi.map.voice.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Mode button (drive / normal) of the voice page: the search assistant's mode view, selected when
 * its mode is the current one.
 */
public class SearchModeView extends com.autonavi.map.search.voice.widget.SearchModeView {

    public SearchModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setModeSelected(boolean selected) {
        setSelected(selected);
        setPressedState(selected);
    }
}
