package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The child POIs (entrances, parts) of one parent POI, named on the map. mFocusedPoiIndex is the
 * index of the parent whose children are shown (-1: none).
 */
public class ChildPoiOverlay extends BasePoiOverlay {
    private static final long serialVersionUID = 1L;

    public int mFocusedPoiIndex = -1;
    private int maxCountShown = Integer.MAX_VALUE;

    public ChildPoiOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index) {
        return createPoiOverlayItem(poi, index, false, false);
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index, boolean withoutIcon, boolean focus) {
        if (poi == null || poi.getPoint() == null) {
            return null;
        }
        POIOverlayItem item = new POIOverlayItem(poi, mDefaultMarker, false);
        item.setHideIcon(withoutIcon);
        return item;
    }

    /** Adds a child of the parent at poiIndex; past the shown maximum the child gets no icon. */
    public POIOverlayItem addChildPoi(POI poi, int poiIndex, int childIndex) {
        mFocusedPoiIndex = poiIndex;
        return addPoi(poi, childIndex, getSize() >= maxCountShown, false);
    }

    public void setMaxCountShown(int count) {
        maxCountShown = count;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        mFocusedPoiIndex = -1;
    }

    /** The name label of a child on the map, measured and laid out for drawing. */
    public static TextView createPoiNameView(Context context, String name, boolean bold, boolean withBackground) {
        TextView view = new TextView(context);
        view.setText(name);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(Color.BLACK);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (withBackground) {
            view.setBackgroundColor(Color.WHITE);
            view.setPadding(6, 3, 6, 3);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
