/*
 * A list footer for bus route results that inflates its own layout and routes taps on three areas
 * to an OnFooterClickListener. The taxi button calls showRouteOnMap, the swap text calls
 * refreshRoute and the outage area calls openTimeFilter. Each handler is an
 * AvoidDoubleClickListener and checks the public listener field for null at tap time, so the
 * listener may be assigned after construction.
 */
package com.autonavi.minimap.route.bus.localbus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.minimap.custom.R;

public class RouteBusFooterView extends LinearLayout {

	public View taxiView;
	public TextView taxiPriceView;
	public TextView taxiTimeView;
	public View outageView = null;
	public OnFooterClickListener listener;

	public RouteBusFooterView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.route_bus_list_footer_layout, this, true);
		taxiPriceView = (TextView) findViewById(R.id.bus_taxi_des_price);
		taxiTimeView = (TextView) findViewById(R.id.bus_taxi_des_time);

		taxiView = findViewById(R.id.taxi_layout);
		// The taxi layout is made clickable, while the handler is attached to the taxi button
		// inside it.
		taxiView.setClickable(true);
		OnClickListener taxiListener = new AvoidDoubleClickListener() {

			public void onViewClick(View v) {
				if (listener != null) {
					listener.showRouteOnMap();
				}
			}
		};
		findViewById(R.id.bus_taxi_btn).setOnClickListener(taxiListener);

		OnClickListener switchListener = new AvoidDoubleClickListener() {

			public void onViewClick(View v) {
				if (listener != null) {
					listener.refreshRoute();
				}
			}
		};
		findViewById(R.id.switch_from_to_tv).setOnClickListener(switchListener);

		outageView = findViewById(R.id.bus_lineoutage_layout);
		outageView.setOnClickListener(new AvoidDoubleClickListener() {

			@Override
			public void onViewClick(View v) {
				if (listener != null) {
					listener.openTimeFilter();
				}
			}
		});
	}

	public static void noOp() {
	}

	/** Taxi order (showRouteOnMap), swap start and end (refreshRoute), another time (openTimeFilter). */
	public interface OnFooterClickListener {
		public void showRouteOnMap();

		public void refreshRoute();

		public void openTimeFilter();
	}
}
