package com.autonavi.minimap.map.mapinterface;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.autonavi.common.model.POI;

/**
 * The footer with the details of a POI on the map.
 */
public abstract class AbstractPoiDetailView extends LinearLayout {

    /** Height of the footer card (and of the child pager that holds cards) in pixels. */
    public static int TIPSHEIGHTINPORT = (int) (120 * Resources.getSystem().getDisplayMetrics().density);
    public static int TIPSHEIGHTINLAND = (int) (96 * Resources.getSystem().getDisplayMetrics().density);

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
