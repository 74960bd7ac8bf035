package com.autonavi.map.route.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.minimap.custom.R;

/**
 * List footer that forwards taxi, switch and line-outage clicks to listener. While listener is
 * null, these clicks do nothing.
 */
public class RouteBusFooterView extends LinearLayout {

	private View taxiLayout;
	public TextView priceText;
	public TextView timeText;
	public View lineOutageLayout = null;
	public FooterListener listener;

	public RouteBusFooterView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.route_bus_list_footer_layout, this, true);
		priceText = (TextView) findViewById(R.id.bus_taxi_des_price);
		timeText = (TextView) findViewById(R.id.bus_taxi_des_time);

		taxiLayout = findViewById(R.id.taxi_layout);
		// This view gets no click listener of its own. Taxi clicks are handled on bus_taxi_btn.
		taxiLayout.setClickable(true);
		OnClickListener taxiListener = new AvoidDoubleClickListener() {

			public void onViewClick(View v) {
				if (listener != null) {
					listener.onTaxiClick();
				}
			}
		};
		findViewById(R.id.bus_taxi_btn).setOnClickListener(taxiListener);

		OnClickListener switchListener = new AvoidDoubleClickListener() {

			public void onViewClick(View v) {
				if (listener != null) {
					listener.onSwitchClick();
				}
			}
		};
		findViewById(R.id.switch_from_to_tv).setOnClickListener(switchListener);

		lineOutageLayout = findViewById(R.id.bus_lineoutage_layout);
		lineOutageLayout.setOnClickListener(new AvoidDoubleClickListener() {

			@Override
			public void onViewClick(View v) {
				if (listener != null) {
					listener.onLineOutageClick();
				}
			}
		});
	}

	public static void noOp() {
	}

	public interface FooterListener {
		public void onTaxiClick();

		public void onSwitchClick();

		public void onLineOutageClick();
	}
}
