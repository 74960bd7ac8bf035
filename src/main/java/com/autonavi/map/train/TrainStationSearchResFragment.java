/*
 * Lists the trains from the "resList" argument, one text row each. A tap passes the chosen train's
 * number to searchTrainNo of TrainBaseFragment. The list is kept in a field, so the tapped row's
 * position indexes the same list that built the rows.
 */
package com.autonavi.map.train;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The trains found from one station to another ("resList", "startStation", "endStation"); a tap
 * looks up the train's stops.
 */
public class TrainStationSearchResFragment extends TrainBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Starts empty, so a missing argument gives an empty list instead of a null one.
	 */
	private List<ResListTrainInfo> trains = new ArrayList<ResListTrainInfo>();

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(inflater.getContext());
		NodeFragmentBundle arg = getNodeFragmentArguments();
		if (arg != null && arg.getObject("resList") != null) {
			trains = (List<ResListTrainInfo>) arg.getObject("resList");
		}
		List<String> rows = new ArrayList<String>();
		for (ResListTrainInfo info : trains) {
			// Each row shows the train, then the from station with cftime, then the to station
			// with ddtime.
			rows.add(info.train + "  " + info.fromStation + " " + info.cftime + " - " + info.toStation + " " + info.ddtime);
		}
		listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		searchTrainNo(trains.get(position).train);
	}
}
