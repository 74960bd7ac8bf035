/*
 * Shows the scenic-spot ticket orders as a page with a single tab: that tab holds a
 * ViewPointListFragmentNew, the second tab label is hidden, and the title and tab share one text.
 */
package com.autonavi.minimap.life.order.viewpoint.fragment;

import android.view.View;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.fragment.BaseOrderTabFragment;

/** Scenic-spot ticket orders as a tab page (the JS orderFeature "travel"). */
public class ViewPointTabFragment extends BaseOrderTabFragment {
    @Override
    protected final void initTabs() {
        // initTabs is final, and this is the only fragment it adds, so the page always has exactly
        // one list.
        this.fragments.add(new ViewPointListFragmentNew());
        this.firstTabText.setText(R.string.life_order_scenic);
        this.secondTabText.setVisibility(View.GONE);
        this.titleText.setText(R.string.life_order_scenic);
    }
}
