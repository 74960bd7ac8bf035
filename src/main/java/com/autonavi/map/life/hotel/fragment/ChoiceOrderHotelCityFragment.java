/*
 * Shows a pickable list of city names. The AdCity passed as "current_location" comes first, when
 * there is one, followed by every city of each province AdCodeMonitor reports, in province order.
 * The name list and the cities field are filled in the same order, so a tapped row's position
 * indexes straight into cities. The chosen city goes back as "return_city" with an OK result, and
 * the page closes. The title takes "current_choice", or an empty string when none is given.
 */
package com.autonavi.map.life.hotel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.AdProvince;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择酒店城市 (the hotel form's city picker): the city of the current position first, then every
 * city by province; the chosen city goes back as "return_city".
 */
public class ChoiceOrderHotelCityFragment extends NodeFragment {
    /**
     * Cities in row order: row i of the list is element i here, which is why the names are built
     * by walking this same list.
     */
    private final List<AdCity> cities = new ArrayList<AdCity>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_hotel_choice_city_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        NodeFragmentBundle args = getNodeFragmentArguments();
        Object current = args == null ? null : args.getObject("current_location");
        String choice = args == null ? null : args.getString("current_choice");
        ((TextView) view.findViewById(R.id.title_text_name)).setText(getString(R.string.order_hotel_choice_city_title, choice == null ? "" : choice));
        // A missing current location, or one that is not an AdCity, adds no top row. The list then
        // starts with the first province's cities.
        if (current instanceof AdCity) {
            cities.add((AdCity) current);
        }
        // Without an AdCodeMonitor instance, only the current-location row is listed, if there is
        // one. With neither, the list is empty.
        AdCodeMonitor adCode = AdCodeMonitor.getAdCodeInst();
        if (adCode != null) {
            for (AdProvince province : adCode.getProvinceList()) {
                cities.addAll(province.getCitiesList());
            }
        }
        List<String> names = new ArrayList<String>();
        for (AdCity city : cities) {
            names.add(city.getCity());
        }
        ListView list = (ListView) view.findViewById(R.id.order_hotel_city_list);
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position is valid for cities because names was built from cities element by
                // element, with nothing skipped.
                NodeFragmentBundle result = new NodeFragmentBundle();
                result.putObject("return_city", cities.get(position));
                setResult(ResultType.OK, result);
                finishFragment();
            }
        });
    }
}
