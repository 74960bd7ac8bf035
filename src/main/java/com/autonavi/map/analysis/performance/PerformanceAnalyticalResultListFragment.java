/*
 * Shows timing records in a list screen with a title and a close button. onViewCreated wires the
 * close icon to finishFragment, sets the title, and attaches a ResultListAdapter that takes its
 * records from PerformanceAnalyzer.getRecordsByCategory once, when the adapter is built. Each row
 * formats one record's category, tag, class name, run count and minimum, maximum and average time
 * through string resources.
 */
package com.autonavi.map.analysis.performance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

public class PerformanceAnalyticalResultListFragment extends NodeFragment implements LaunchMode.launchModeSingleInstance {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.performance_analyzer_default_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		View closeView = view.findViewById(R.id.iv_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishFragment();
			}
		});
		
		TextView titleView = (TextView)view.findViewById(R.id.tv_title);
		titleView.setText(R.string.performanceAnalyticalResultListTitle);
		
		ListView listView = (ListView)view.findViewById(R.id.performanceAnalyzerDefaultFragmentListView);
		// The record list is a snapshot taken in the adapter constructor, so records added to the
		// analyzer later are not shown until the view is created again.
		ResultListAdapter adapter = new ResultListAdapter();
		listView.setAdapter(adapter);
	}
	
	final class ResultListAdapter extends BaseAdapter {
		ArrayList<PerformanceAnalyzer.PerformanceRecord> records;

		public ResultListAdapter() {
			records = PerformanceAnalyzer.getRecordsByCategory(PerformanceAnalyzer.Category.Fragment);
		}
		
		@Override
		public final int getCount() {
			return records.size();
		}

		@Override
		public final Object getItem(int i) {
			return records.get(i);
		}

		@Override
		public final long getItemId(int i) {
			// Every row reports id 0, so row ids cannot tell records apart.
			return 0;
		}

		@Override
		public final View getView(int i, View convertView, ViewGroup parentView) {
			// Rows are recycled: a view is inflated only when the list has none to reuse, and
			// every text field is rewritten below so no values from an earlier row remain.
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.performance_analyzer_default_fragment_listview_item, null);
			}
			
			PerformanceAnalyzer.PerformanceRecord record = (PerformanceAnalyzer.PerformanceRecord)getItem(i);
			
			TextView textView = (TextView)convertView.findViewById(R.id.categoryTextView);
			String categoryString = null;
			PerformanceAnalyzer.Category category = record.category;
			// Maps the enum to a fixed label; the default branch matches none of the three current
			// constants.
			switch(category) {
			case Activity:
				categoryString = "Activity";
				break;
			case Fragment:
				categoryString = "Fragment";
				break;
			case Logic:
				categoryString = "Logic";
				break;
			default:
				categoryString = "Unknow Category!";
				break;
			}
			textView.setText(String.format(getString(R.string.performanceAnalyticalResultCategory), categoryString, record.tag));
			
			textView = (TextView)convertView.findViewById(R.id.classNameTextView);
			textView.setText(String.format(getString(R.string.performanceAnalyticalResultClassName), record.className));
			textView = (TextView)convertView.findViewById(R.id.executeCountTextView);
			textView.setText(String.format(getString(R.string.performanceAnalyticalResultExecCount), record.count));
			textView = (TextView)convertView.findViewById(R.id.minExecuteTimeTextView);
			textView.setText(String.format(getString(R.string.performanceAnalyticalResultMinTime), record.minTime));
			textView = (TextView)convertView.findViewById(R.id.maxExecuteTimeTextView);
			textView.setText(String.format(getString(R.string.performanceAnalyticalResultMaxTime), record.maxTime));
			textView = (TextView)convertView.findViewById(R.id.averageExecuteTimeTextView);
			// The average is totalTime divided by count in integer arithmetic, so it truncates (a
			// total of 10 over 3 runs shows 3); count must be non-zero or the division throws.
			textView.setText(String.format(getString(R.string.performanceAnalyticalResultAverageTime), (record.totalTime / record.count)));
			
			return convertView;
		}
	}
}
