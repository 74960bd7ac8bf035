package com.autonavi.minimap.map.mapinterface;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The footer of the user's own location on the map.
 */
public abstract class AbstractGpsTipView extends LinearLayout {

    public AbstractGpsTipView(Context context) {
        super(context);
    }

    /** Which page shows the footer, for the action logs. */
    public abstract void setFromPageID(int pageId);

    public abstract void reset();

    public abstract void refreshByScreenState(boolean landscape);

    public abstract void adjustMargin();
}
