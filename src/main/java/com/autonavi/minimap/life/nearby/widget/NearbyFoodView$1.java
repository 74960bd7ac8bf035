package com.autonavi.minimap.life.nearby.widget;

import android.view.View;
import android.widget.AdapterView;

import unnamed.NearbyContent;

/** Quick-word grid clicks of a NearbyFoodView: hands the word and its position on. */
public final class NearbyFoodView$1 implements AdapterView.OnItemClickListener {
    private final NearbyFoodView view;

    public NearbyFoodView$1(NearbyFoodView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        if (view.quickWordClickListener != null && view.quickWordAdapter != null) {
            view.quickWordClickListener.onAction((NearbyContent) view.quickWordAdapter.getItem(position), position);
        }
    }
}
