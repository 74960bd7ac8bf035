package com.autonavi.minimap.map.mapinterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.autonavi.common.model.POI;

/**
 * The footer with the details of a POI on the map.
 */
public abstract class AbstractPoiDetailView extends LinearLayout {

    public AbstractPoiDetailView(Context context) {
        super(context);
    }

    public abstract void setPoi(POI poi);

    public abstract void setMainTitle(String title);

    public abstract void setViceTitle(String title);

    public abstract void reset();

    public abstract void refreshByScreenState(boolean landscape);

    public abstract void adjustMargin();
}
