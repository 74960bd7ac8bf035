/*
 * Fragment that inflates one fixed results layout and adds no behaviour of its own; onViewCreated
 * only defers to the base class, so the screen shows exactly what that layout defines.
 */
package com.autonavi.map.analysis.performance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

public class PerformancAnalyticalResultWithBarChart extends NodeFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.performance_analytical_result_with_bar_chart_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
