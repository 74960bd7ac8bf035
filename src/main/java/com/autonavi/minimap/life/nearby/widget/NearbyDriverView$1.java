package com.autonavi.minimap.life.nearby.widget;

import android.view.View;
import android.widget.AdapterView;

/** News grid clicks of a NearbyDriverView: hands the item and its position on. */
public final class NearbyDriverView$1 implements AdapterView.OnItemClickListener {
    private final NearbyDriverView view;

    public NearbyDriverView$1(NearbyDriverView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        if (view.newsClickListener != null && view.newsAdapter != null) {
            view.newsClickListener.onAction(view.newsAdapter.getItem(position), position);
        }
    }
}
