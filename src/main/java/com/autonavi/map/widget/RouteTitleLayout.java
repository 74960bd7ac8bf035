/*
 * Route search title bar that inflates a shared header layout into itself and tracks which of car,
 * bus or on-foot is selected. Every constructor runs initView. initView finds the buttons, gives
 * them one click listener, selects car and leaves all three mode tabs visible. setRouteType
 * highlights one icon and stores the type. The click handler compares against that stored type to
 * ignore taps on the mode already selected.
 */
package com.autonavi.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.custom.R;

public class RouteTitleLayout extends RelativeLayout {

	public interface RouteTitleListener {
	}

	/**
	 * 路线标题icon显示类型
	 */
	public enum TitleIcons {
		/**
		 * The values work as bit sets: 1 is on foot, 2 is bus and 4 is car. So 6 is car plus bus
		 * and 7 is all three.
		 */
		SHOW_ONFOOT(1), SHOW_BUS(2), SHOW_BUS_ONFOOT(3), SHOW_CAR(4), SHOW_CAR_ONFOOT(
				5), SHOW_CAR_BUS(6), SHOW_CAR_BUS_ONFOOT(7);
		private TitleIcons(int value) {
			this.value = value;
		}

		private int value;

		public final int getValue() {
			return this.value;
		}

		/**
		 * Any value not listed falls back to showing all three; for example, getType(0) and
		 * getType(8) both return SHOW_CAR_BUS_ONFOOT.
		 */
		public static TitleIcons getType(int value) {
			for (TitleIcons item : TitleIcons.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return SHOW_CAR_BUS_ONFOOT;
		}
	}

	/**
	 * 路线标题中右侧按钮样式
	 */
	public enum RightButtonStyle {
		BLUE, GRAY, HIDDEN
	}

	private View parentLayout;
	private View leftButton;
	private Button rightButton;
	private ImageButton busButton, carButton, onfootButton;
	private View busLayout, carLayout, footLayout;
	private RouteTitleListener titleListener;
	private RouteType routeType;
	private int titleBarHeight;

	public RouteTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RouteTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RouteTitleLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the header becomes a child of this layout and the returned view
		// is this layout itself. The lookups below therefore search this view.
		View view = layoutInflater.inflate(
				R.layout.common_from_to_header_layout, this, true);

		parentLayout = view.findViewById(R.id.parent_layout);
		leftButton = view.findViewById(R.id.title_btn_left);
		rightButton = (Button) view.findViewById(R.id.title_btn_right);
		busButton = (ImageButton) view.findViewById(R.id.bus_search);
		carButton = (ImageButton) view.findViewById(R.id.car_search);
		onfootButton = (ImageButton) view.findViewById(R.id.onfoot_search);
		carLayout = view.findViewById(R.id.layout_car);
		busLayout = view.findViewById(R.id.layout_bus);
		footLayout = view.findViewById(R.id.layout_foot);

		// One shared listener handles all five targets and tells them apart by view id. The mode
		// tabs register their clicks on the enclosing layouts, not on the image buttons inside
		// them.
		leftButton.setOnClickListener(this.clickListener);
		rightButton.setOnClickListener(this.clickListener);
		carLayout.setOnClickListener(this.clickListener);
		busLayout.setOnClickListener(this.clickListener);
		footLayout.setOnClickListener(this.clickListener);

		// getDimension returns pixels as a float; the cast drops any fraction.
		titleBarHeight = (int) getResources().getDimension(
				R.dimen.title_bar_height);
		
		// This call must come after the buttons are found, because setRouteType sets their images.
		setRouteType(RouteType.CAR);

		// 设置标题图标显示类型
		TitleIcons titleIcons = TitleIcons.SHOW_CAR_BUS_ONFOOT;
		// All tabs are made visible first so each case only has to hide the others. With
		// SHOW_CAR_BUS_ONFOOT the switch falls to default and all three stay shown.
		carLayout.setVisibility(View.VISIBLE);
		busLayout.setVisibility(View.VISIBLE);
		footLayout.setVisibility(View.VISIBLE);

		switch (titleIcons) {
		case SHOW_CAR:
			busLayout.setVisibility(View.GONE);
			footLayout.setVisibility(View.GONE);

			break;
		case SHOW_BUS:
			carLayout.setVisibility(View.GONE);
			footLayout.setVisibility(View.GONE);

			break;
		case SHOW_ONFOOT:
			carLayout.setVisibility(View.GONE);
			busLayout.setVisibility(View.GONE);

			break;
		case SHOW_BUS_ONFOOT:
			carLayout.setVisibility(View.GONE);

			break;
		case SHOW_CAR_BUS:
			footLayout.setVisibility(View.GONE);

			break;
		case SHOW_CAR_ONFOOT:
			busLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Resetting all three icons first leaves exactly one highlighted. A type not listed leaves
	 * none highlighted but is still stored, and a null type throws at the switch.
	 */
	public final void setRouteType(RouteType routeType) {
		carButton.setImageResource(R.drawable.route_icon_car);
		busButton.setImageResource(R.drawable.route_icon_bus);
		onfootButton.setImageResource(R.drawable.route_icon_onfoot);

		switch (routeType) {
		case CAR:
			carButton.setImageResource(R.drawable.route_icon_car_hl);
			break;
		case BUS:
			busButton.setImageResource(R.drawable.route_icon_bus_hl);
			break;
		case ONFOOT:
			onfootButton.setImageResource(R.drawable.route_icon_onfoot_hl);
			break;
		default:
			break;
		}

		this.routeType = routeType;
	}

	private View.OnClickListener clickListener = new AvoidDoubleClickListener() {

		@Override
		public final void onViewClick(View view) {
			// While no listener is set, a tap does nothing at all, not even a mode change.
			if (titleListener == null) {
				return;
			}
			switch (view.getId()) {
			case R.id.title_btn_left: {
				RouteTitleListener listener = titleListener;
				break;
			}
			case R.id.title_btn_right: {
				RouteTitleListener listener = titleListener;
				break;
			}
			case R.id.layout_car:
				// A tap on the tab of the mode already selected returns without resetting the
				// icons.
				if (routeType == RouteType.CAR) {
					return;
				}
				setRouteType(RouteType.CAR);
				RouteTitleListener listener = titleListener;
				RouteType type = RouteType.CAR;

				break;
			case R.id.layout_bus:
				// A tap on the bus tab while bus is selected changes nothing.
				if (routeType == RouteType.BUS) {
					return;
				}
				setRouteType(RouteType.BUS);

				break;
			case R.id.layout_foot:
				// A tap on the on-foot tab while on foot is selected changes nothing.
				if (routeType == RouteType.ONFOOT) {
					return;
				}
				setRouteType(RouteType.ONFOOT);

				break;
			}
		}

	};
}
