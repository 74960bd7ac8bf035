/*
 * Reuses the group-buy list layout as a fixed notice page: it sets the hotel list title and puts
 * the not-yet-on-sale message in the empty-text view, loading no list data. The title bar's back
 * button closes the fragment.
 */
package com.autonavi.minimap.life.hotel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

/** Shown when superior hotels are searched in a city where they are not on sale yet. */
public class HotelWaitSaleFragment extends NodeFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.life_hotel_list_title);
        ((TextView) view.findViewById(R.id.groupbuy_empty)).setText(R.string.life_hotel_expansioning);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left button is registered with this listener.
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }
}
