/*
 * Reads the TrafficTopic passed under key_traffic_topic and titles the page with the title mapped
 * to its layer tag. It falls back to traffic_poly_title when the topic is missing or the tag is
 * unmapped. Each sub-topic becomes one list row formatted from traffic_poly_row.
 */
package com.autonavi.minimap.basemap.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * The events of a road section the user tapped on the map (key_traffic_topic): one row each, its
 * kind and how many found it right or wrong.
 */
public class TrafficPolyDescFragment extends NodeFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.traffic_poly_desc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        TrafficTopic topic = (TrafficTopic) getNodeFragmentArguments().getObject("key_traffic_topic");
        // A null topic, or a tag missing from LayerTag2Title, gives a null title here.
        String title = topic == null ? null : TrafficTopic.LayerTag2Title.get(topic.getLayerTag());
        ((TextView) view.findViewById(R.id.title_text_name)).setText(title != null ? title : getString(R.string.traffic_poly_title));
        ArrayList<String> rows = new ArrayList<String>();
        // With no topic or no sub-events, the list still gets an adapter, just with zero rows.
        if (topic != null && topic.getSubinfo() != null) {
            for (TrafficTopic sub : topic.getSubinfo()) {
                String kind = TrafficTopic.LayerTag2Title.get(sub.getLayerTag());
                // An unmapped tag gives an empty kind. Tag 11021 with praise 3 and criticism 1 is
                // formatted with "拥堵", 3 and 1.
                rows.add(getString(R.string.traffic_poly_row, kind != null ? kind : "", sub.getPraise(), sub.getCriticism()));
            }
        }
        ((ListView) view.findViewById(R.id.traffic_poly_list)).setAdapter(
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }
}
