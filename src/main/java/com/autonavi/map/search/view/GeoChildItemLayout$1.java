package com.autonavi.map.search.view;

import android.view.View;

public final class GeoChildItemLayout$1 implements View.OnClickListener {
    final GeoChildItemLayout layout;
    final int childIndex;

    public GeoChildItemLayout$1(GeoChildItemLayout geoChildItemLayout, int i) {
        this.layout = geoChildItemLayout;
        this.childIndex = i;
    }

    @Override
    public final void onClick(View v) {
        // Sends this row's fixed childIndex with -1 and false. Nothing happens while no listener
        // is set.
        if (this.layout.childClickListener != null) {
            this.layout.childClickListener.onChildClick(-1, this.childIndex, false);
        }
    }
}
