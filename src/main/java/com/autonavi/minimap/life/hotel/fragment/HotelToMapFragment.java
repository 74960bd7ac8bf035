/*
 * Shows hotels as a plain text list on the group-buy list layout. When the view is created it
 * fills its own hotel list from the arguments, either the current page of a search result or a
 * single POI. It then builds one row per hotel (name, price if present, address) and shows the
 * no-result message when the list is empty. Tapping a row opens the hotel at the same index, so
 * rows and list must stay in the same order.
 */
package com.autonavi.minimap.life.hotel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.hotel.model.IHotelSearchToMapResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.HotelEntryNavigator;

/**
 * The hotels of a hotel search (EXTRA_RESULT_KEY), or one hotel (EXTRA_POI_KEY with
 * EXTRA_SHOW_ONE_POINT_KEY). A hotel opens its POI detail.
 */
public class HotelToMapFragment extends NodeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_RESULT_KEY = "EXTRA_RESULT_KEY";
    public static final String EXTRA_TITLE_KEY = "EXTRA_TITLE_KEY";
    public static final String EXTRA_POI_KEY = "EXTRA_POI_KEY";
    public static final String EXTRA_SHOW_ONE_POINT_KEY = "EXTRA_SHOW_ONE_POINT_KEY";
    /**
     * Filled once in onViewCreated; row positions index straight into it.
     */
    private final List<POI> hotels = new ArrayList<POI>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        NodeFragmentBundle args = getNodeFragmentArguments();
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        // A missing or empty title falls back to the default hotel list title.
        String title = args == null ? null : args.getString(EXTRA_TITLE_KEY);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(title != null && title.length() > 0 ? title : getString(R.string.life_hotel_list_title));
        Object result = args == null ? null : args.getObject(EXTRA_RESULT_KEY);
        if (result instanceof IHotelSearchToMapResult) {
            IHotelSearchToMapResult hotelResult = (IHotelSearchToMapResult) result;
            // Only the page the result marks as current is shown; a page that was never loaded
            // gives null and adds nothing.
            List<POI> page = hotelResult.getPoiList(hotelResult.getSearchPage());
            if (page != null) {
                this.hotels.addAll(page);
            }
            ((TextView) view.findViewById(R.id.groupbuy_header)).setText(getString(R.string.life_hotel_found, hotelResult.getTotal()));
        } else if (args != null && args.getBoolean(EXTRA_SHOW_ONE_POINT_KEY, false) && args.getObject(EXTRA_POI_KEY) instanceof POI) {
            // Reached only without a search result, and only when the show-one-point flag is set
            // and the object under EXTRA_POI_KEY is a POI.
            this.hotels.add((POI) args.getObject(EXTRA_POI_KEY));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        for (POI hotel : this.hotels) {
            // The price comes from the "hotel_price" extra that HotelSearchToMapResultData fills;
            // an empty or missing price adds nothing, while price "300" gives "Name  ¥300"
            // followed by the address on a second line.
            Object price = hotel.getPoiExtra().get("hotel_price");
            adapter.add(hotel.getName() + (price != null && price.toString().length() > 0 ? "  ¥" + price : "") + "\n" + hotel.getAddr());
        }
        ListView list = (ListView) view.findViewById(R.id.groupbuy_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((TextView) view.findViewById(R.id.groupbuy_empty)).setText(this.hotels.isEmpty() ? getString(R.string.hotel_no_result_error) : "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was filled in the same order as hotels, so the row position selects the
        // matching POI.
        HotelEntryNavigator.openPoiDetail(this, this.hotels.get(position));
    }
}
