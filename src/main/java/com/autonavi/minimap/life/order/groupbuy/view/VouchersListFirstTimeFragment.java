/*
 * Shows a static first-visit vouchers screen with a search row and a back button; onViewCreated
 * makes this fragment the click listener for both.
 */
package com.autonavi.minimap.life.order.groupbuy.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import unnamed.FragmentNavigator;

public class VouchersListFirstTimeFragment extends NodeFragment implements View.OnClickListener {
    private ImageButton returnImageButton;
    private RelativeLayout searchButton;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without a parent view, so its root's layout attributes are not
        // resolved against a container.
        return layoutInflater.inflate(R.layout.vouchers_first_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.searchButton = (RelativeLayout) view.findViewById(R.id.vouchers_first_search_btn);
        this.searchButton.setOnClickListener(this);
        this.returnImageButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        this.returnImageButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.order_title);
    }

    @Override
    public void onClick(View view) {
        // The two ids are checked in separate ifs: the search row opens the nearby screen through
        // FragmentNavigator, and the left title button closes the top fragment through CC.
        if (view.getId() == R.id.vouchers_first_search_btn) {
            FragmentNavigator.openNearby(this);
        }
        if (view.getId() == R.id.title_btn_left) {
            CC.closeTop();
        }
    }
}
