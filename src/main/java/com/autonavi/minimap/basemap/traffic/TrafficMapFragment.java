/*
 * Turns live traffic on each time the page resumes and, on pause, turns it off again only if it
 * was off before. trafficWasOn carries that earlier state between the two calls. The title's left
 * button closes the page.
 */
package com.autonavi.minimap.basemap.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.minimap.custom.R;

import unnamed.TrafficHandler;

/** The traffic map: the map with live traffic shown while the page is open. */
public class TrafficMapFragment extends MapInteractiveFragment implements View.OnClickListener {
    /** Whether live traffic was on before this page turned it on. */
    private boolean trafficWasOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_map_fragment, container, false);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.traffic_map_title);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrafficHandler traffic = getMapManager() == null ? null : getMapManager().getTrafficManager();
        if (traffic != null) {
            // The state is read before forcing traffic on, so onPause can tell whether this page
            // was the one that turned it on.
            trafficWasOn = traffic.isTrafficOn();
            traffic.setTrafficOn(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TrafficHandler traffic = getMapManager() == null ? null : getMapManager().getTrafficManager();
        // If traffic was already on at resume, trafficWasOn is true and traffic stays on after
        // leaving the page.
        if (traffic != null && !trafficWasOn) {
            traffic.setTrafficOn(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }
}
