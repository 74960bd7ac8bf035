/*
 * Lets the user pick a subway station from the "stations" argument, narrowing the list as they
 * type. onCreateView puts an input box above a list and copies the stations into mStations. It
 * then fills the list through filter, which rebuilds mShown and the adapter in the same order, so
 * a row position always points at the right station. A tap returns that station, with the caller's
 * "callback" and "_action", as an OK result and closes the page.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.widget.SubWayStation;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a station of the subway page: typing filters the "stations" argument by name or spell,
 * and a tap returns the station ("station") with the page's "callback" and "_action".
 */
public class SubWaySearchFragment extends NodeFragment {
    /**
     * Every station from the arguments. It stays empty when the argument is missing or is not a
     * List, and the list then shows nothing.
     */
    private final List<Object> mStations = new ArrayList<Object>();
    /**
     * The stations now listed, index for index with the adapter rows; the click handler reads it
     * by position.
     */
    private final List<Object> mShown = new ArrayList<Object>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(getActivity());
        input.setHint(R.string.act_search_arround_bar);
        ListView list = new ListView(getActivity());
        root.addView(input);
        root.addView(list);
        NodeFragmentBundle args = getNodeFragmentArguments();
        Object stations = args != null ? args.getObject("stations") : null;
        if (stations instanceof List) {
            mStations.addAll((List<?>) stations);
        }
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        // An empty key matches every station, so the whole list shows before any typing. This must
        // come after mAdapter is created, because filter clears and fills it.
        filter("");
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NodeFragmentBundle args = getNodeFragmentArguments();
                NodeFragmentBundle result = new NodeFragmentBundle();
                // Reads mShown, not mStations, because after filtering a row's position only
                // matches the filtered list. For example, row 0 may be the fifth station.
                result.putObject("station", mShown.get(position));
                if (args != null) {
                    result.putString("callback", args.getString("callback"));
                    result.putString("_action", args.getString("_action"));
                }
                setResult(ResultType.OK, result);
                finishFragment();
            }
        });
        return root;
    }

    /**
     * Trims and lower-cases the typed text. A station matches when its name or spell contains that
     * text, ignoring case; if both are null, it matches only the empty key.
     */
    final void filter(String text) {
        String key = text.trim().toLowerCase();
        mShown.clear();
        mAdapter.clear();
        for (Object station : mStations) {
            // Stations of the widget class are read directly; any other element is cast to the
            // search model's SubWayStation.
            String name = station instanceof SubWayStation ? ((SubWayStation) station).name
                    : ((com.autonavi.minimap.search.model.SubWayStation) station).name;
            String spell = station instanceof SubWayStation ? ((SubWayStation) station).spell
                    : ((com.autonavi.minimap.search.model.SubWayStation) station).spell;
            if (key.isEmpty() || (name != null && name.toLowerCase().contains(key)) || (spell != null && spell.toLowerCase().contains(key))) {
                mShown.add(station);
                mAdapter.add(name);
            }
        }
    }
}
