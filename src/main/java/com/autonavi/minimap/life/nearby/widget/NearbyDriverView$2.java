package com.autonavi.minimap.life.nearby.widget;

import android.view.View;
import android.widget.AdapterView;

/** Quick grid clicks of a NearbyDriverView: hands the item and its position on. */
public final class NearbyDriverView$2 implements AdapterView.OnItemClickListener {
    private final NearbyDriverView view;

    public NearbyDriverView$2(NearbyDriverView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        if (view.quickClickListener != null && view.quickAdapter != null) {
            view.quickClickListener.onAction(view.quickAdapter.getItem(position), position);
        }
    }
}
