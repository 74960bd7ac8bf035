package com.autonavi.minimap.life.nearby.widget;

import android.view.View;
import android.widget.AdapterView;

/** Category grid clicks of a NearbyDriverView: hands the item and its position on. */
public final class NearbyDriverView$3 implements AdapterView.OnItemClickListener {
    private final NearbyDriverView view;

    public NearbyDriverView$3(NearbyDriverView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        if (view.categoryClickListener != null && view.categoryAdapter != null) {
            view.categoryClickListener.onAction(view.categoryAdapter.getItem(position), position);
        }
    }
}
