package com.autonavi.minimap.map.mapinterface;

import android.content.Context;

import com.autonavi.common.model.POI;

/**
 * The tip of a tapped POI at the bottom of the map.
 */
public abstract class AbstractPoiTipView extends AbstractPoiView {

    public AbstractPoiTipView(Context context) {
        super(context);
    }

    public abstract POI getPoi();

    /** Shown alone (no paging between results). */
    public abstract void setSingle(boolean single);

    /** Which page shows the tip, for the action logs. */
    public abstract void setFromSource(String source);

    public abstract void refreshByScreenState(boolean landscape);

    public abstract void adjustMargin();
}
