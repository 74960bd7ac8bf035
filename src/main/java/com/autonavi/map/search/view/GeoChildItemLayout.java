/*
 * Holds row styling values and a POI collection for child items, plus a click listener that
 * forwards a row tap to a BusRouteClickListener. Both constructors set the same defaults: padding
 * and margins 16, item height 24, a 30×30 icon, text size 14, the go icon drawable and a text
 * colour read from resources. ChildRowClickListener binds one layout and one child index and reads
 * the layout's childClickListener at click time.
 */
package com.autonavi.map.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.custom.R;

import java.util.Collection;

import unnamed.BusRouteClickListener;

public class GeoChildItemLayout extends LinearLayout {
    public int goIconRes;
    public int iconHeight;
    public int iconWidth;
    public int itemHeight;
    public int itemPadding;
    public Collection<? extends POI> items;
    public int marginLeft;
    public int marginRight;
    public int textColor;
    public int textSize;
    public Context context;
    public BusRouteClickListener childClickListener;

    public GeoChildItemLayout(Context context) {
        super(context);
        this.childClickListener = null;
        this.itemPadding = 16;
        this.itemHeight = 24;
        this.iconWidth = 30;
        this.iconHeight = 30;
        this.textSize = 14;
        this.marginLeft = 16;
        this.marginRight = 16;
        this.goIconRes = R.drawable.poi_child_icon_go;
        this.context = context;
        // The colour is resolved from the context's resources once at construction, so it does not
        // follow later resource changes.
        this.textColor = this.context.getResources().getColor(R.color.v4_font_color_lite_black);
    }

    public GeoChildItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.childClickListener = null;
        this.itemPadding = 16;
        this.itemHeight = 24;
        this.iconWidth = 30;
        this.iconHeight = 30;
        this.textSize = 14;
        this.marginLeft = 16;
        this.marginRight = 16;
        this.goIconRes = R.drawable.poi_child_icon_go;
        this.context = context;
        this.textColor = this.context.getResources().getColor(R.color.v4_font_color_lite_black);
    }

    /**
     * One instance is made per child row. It keeps a reference to the owning layout rather than to
     * the listener, so a listener assigned after the rows are created still receives clicks.
     */
    public static final class ChildRowClickListener implements View.OnClickListener {
        final GeoChildItemLayout layout;
        final int childIndex;

        public ChildRowClickListener(GeoChildItemLayout geoChildItemLayout, int childIndex) {
            this.layout = geoChildItemLayout;
            this.childIndex = childIndex;
        }

        @Override
        public final void onClick(View v) {
            // When no listener is set, the tap is ignored.
            if (this.layout.childClickListener != null) {
                // Only the child index varies per row; the first argument is always -1 and the
                // third always false.
                this.layout.childClickListener.onChildClick(-1, this.childIndex, false);
            }
        }
    }
}
