/*
 * Shows a list of alternative in-city bus plans between two POIs passed in the page arguments and
 * returns the one the user taps. onViewCreated builds a list footer with a taxi shortcut and reads
 * the arguments. It may then send a bus route request whose BusRouteListener feeds a successful
 * result into showBusPlans. That method fills the list adapter, sets up the taxi row and installs
 * the item click handler. When opened with the ShowForResult flag, the handler sends the tapped
 * path back to the caller together with the pathIndex and listPos it was given.
 */
package com.autonavi.map.route.extbus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.taxi.TaxiMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;

import java.util.ArrayList;

import unnamed.BusResultAdapter;
import unnamed.BusRouteResponse;
import unnamed.BusRouteSegment;
import unnamed.BusRouteUtil;
import unnamed.ExtBusPathUtil;

public class ExtOtherBusPlanDlg extends NodeFragment {
	/**
	 * Kept from the last showBusPlans call; the item click handler indexes its path array, so it
	 * must be set before any row can be tapped.
	 */
	protected IBusRouteResult busResult;
	private ListView busListView;
	private BusResultAdapter busAdapter;
	private BusRouteListener busRouteListener;
	
	private View taxiLayout = null;
	private TextView taxiPriceText = null;
	private TextView taxiTimeText = null;
	private View moreButton = null;
	private View taxiButton=null;
	
	POI fromPoi;
	POI toPoi;
	BusPath selectedBusPath;
	/**
	 * True only when the arguments carry ShowForResult; otherwise the page still finishes on a
	 * tap, but with a null result bundle.
	 */
	Boolean showForResult = false;

	private RelativeLayout lineOutageLayout = null;

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		TextView title = (TextView)rootView.findViewById(R.id.title_text_name);
		title.setText("选择其他市内方案");
		rootView.findViewById(R.id.title_btn_left).setOnClickListener(new AvoidDoubleClickListener(){
			@Override
			public void onViewClick(View v) {
				finishFragment();
			}
			
		});
		// bus方案列表
		busListView = (ListView) rootView.findViewById(R.id.bus_List);

		// The footer is added only while the list has none, so running this setup again on the
		// same list does not stack a second footer.
		if (busListView.getFooterViewsCount() == 0) {
			// 往ListView里面添加一个footer

			View footerView = getActivity().getLayoutInflater().inflate(
					R.layout.v4_fromto_bus_footer_item, null);
            
			// 不可乘坐Bus时的文字提示
			lineOutageLayout = (RelativeLayout) footerView
					.findViewById(R.id.bus_lineoutage_layout);
			// The outage notice and the switch-direction row start hidden; only the taxi row is
			// driven later, by showBusPlans.
			lineOutageLayout.setVisibility(View.GONE);
           
			// 查找更多方案
			moreButton = footerView.findViewById(R.id.btn_more);

			// 打车
			taxiLayout = footerView.findViewById(R.id.taxi_layout);
			taxiPriceText = (TextView) taxiLayout
					.findViewById(R.id.bus_taxi_des_price);
			taxiTimeText = (TextView) taxiLayout
					.findViewById(R.id.bus_taxi_des_time);

			View fromtoLayout = footerView.findViewById(R.id.switch_from_to_tv);
			fromtoLayout.setVisibility(View.GONE);
			taxiButton = footerView.findViewById(R.id.bus_taxi_btn); 
			taxiButton.setOnClickListener(new AvoidDoubleClickListener(){

				@Override
				public void onViewClick(View v) {
					// A taxi request needs a current location fix; without one a tip is shown and
					// nothing else happens.
					if(CC.getLatestPosition(5)==null){
						CC.showLongTips("未定位成功...");
						return;
					}
					try {

						NodeFragmentBundle bundle = new NodeFragmentBundle();
						// Clones of the endpoints are handed to the taxi page, and any exception
						// from building the bundle or starting it is only logged.
						bundle.putObject("startPoi", fromPoi.clone());
						bundle.putObject("endPoi", toPoi.clone());
						startFragment(TaxiMapFragment.class, bundle);
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				}
				
			});
			
			moreButton.setVisibility(View.GONE);

			// Passing false for selectable keeps the footer out of item clicks, so a tapped
			// position always refers to a bus row.
			busListView.addFooterView(footerView, null, false);

		}

		NodeFragmentBundle pageArg = getNodeFragmentArguments();
		// Without arguments the page keeps only the title bar and footer: no endpoints are read
		// and no request is sent.
		if (pageArg == null) {
			return;
		}
		
		this.selectedBusPath = null;
		fromPoi = (POI) pageArg.getObject("fromPOI");
		toPoi = (POI) pageArg.getObject("toPOI");
		// PathIndex and ListPos are read only when ShowForResult is present, defaulting to -1 if
		// absent; otherwise the fields keep their Java default of 0.
		if(pageArg.containsKey("ShowForResult"))
		{
			showForResult = pageArg.getBoolean("ShowForResult", false);
			this.pathIndex = pageArg.getInt("PathIndex", -1);
			this.listPos = pageArg.getInt("ListPos", -1);
		}
		
		busRouteListener = new BusRouteListener();

		// The request goes out only when the arguments hold a non-null value under
		// bundle_key_result; otherwise the list stays empty.
		if ((IBusRouteResult) pageArg.get("bundle_key_result") != null) {
			// 请求bus数据
			BusRouteRequestImpl.buildAndSendRequest(fromPoi, toPoi,
					ExtBusPathUtil.getBusMethod(this.getActivity(), "0"), BusRouteUtil.getDepartureTime(getActivity()), busRouteListener);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.v4_fromto_bus_other_plan, null);
	}

	/**
	 * 请求公交方案回调类
	 */
	class BusRouteListener implements Callback<BusRouteResponse> {

		@Override
		public void callback(BusRouteResponse response) {
			// Responses arriving after the page is no longer visible are dropped, so no tip or
			// adapter is applied to a hidden page.
			if (!ExtOtherBusPlanDlg.this.isVisible()) {
				return;
			}
			IBusRouteResult result = response.result;
			// Error code 0 is success; a success with no paths (mPathNum of zero or less) still
			// shows the no-bus tip instead of an empty list.
			if (response.errorCode == 0) {
				BusPaths busPath = result.getBusPathsResult();
				if (busPath == null || busPath.mPathNum <= 0) {
					CC.showLongTips(getContext().getResources().getString(R.string.act_fromto_error_nonebus));
				}else
				{
					showBusPlans(result);
				}
			} else {
				CC.showLongTips(TextUtils.isEmpty(response.errorMessage) ? "没有查找到结果，请稍后重试" : response.errorMessage);
			}
		}

		@Override
		public void error(Throwable ex, boolean isCallbackError) {
				
		}

	}
	/**
	 * 显示公交方案
	 * @param busResult
	 */
	public final void showBusPlans(IBusRouteResult busResult)
	{

		// Each null or empty stage of the result returns early and leaves the current list
		// untouched; busResult is already replaced by then once the result itself is non-null.
		if (busResult == null) return;
		this.busResult = busResult;
		BusPaths busPath = busResult.getBusPathsResult();
		if (busPath == null) {
			return;
		}
		
		BusPath[] mBusPaths = busPath.mBusPaths;
		if (mBusPaths == null) {
			return;
		}
		int showTick = mBusPaths.length;
		if (showTick <= 0) {
			return;
		}

		// 构建数据
		ArrayList<BusRouteSegment> busPathList = new ArrayList<BusRouteSegment>();
		// Ticket prices are shown when mTicketShow is 1 or 2. If filling a segment throws, the
		// rows built so far are kept and the adapter still gets that partial list.
		try {
			// showTicket控制是否显示price
			boolean showTicket = (busPath.mTicketShow == 1 
					|| busPath.mTicketShow == 2) ? true : false;
			for (int i = 0; i < showTick; i++) {
				BusRouteSegment items = new BusRouteSegment();
				items.showTicket = showTicket;
				BusRouteSegment item = BusRouteUtil.fillSegment(mBusPaths[i], items);
				busPathList.add(item);
			}
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		// 创建adapter
		busAdapter = new BusResultAdapter(this.getContext(), busPathList);
		// One segment is added per BusPath, in array order, so list position i matches
		// mBusPaths[i] for the click handler below.
		busListView.setAdapter(busAdapter);

			// The taxi row appears only for a positive taxi price. For example, a price of 0 hides
			// the row and blanks both texts, so values from an earlier result do not remain.
			if(busResult.getBusPathsResult().mtaxiPrice>0){
				taxiLayout.setVisibility(View.VISIBLE);
				taxiPriceText.setText(this.busResult.getBusPathsResult()
						.getBusTaxiPriceDes());
				taxiTimeText.setText(this.busResult.getBusPathsResult()
						.getBusTaxiTimeDes());
			}else{
				taxiLayout.setVisibility(View.GONE);
				taxiPriceText.setText("");
				taxiTimeText.setText("");
			}

		// 为listview的每条item设置事件监听
		busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is used directly as an index into the stored path array.
				ExtOtherBusPlanDlg.this.selectedBusPath = ExtOtherBusPlanDlg.this.busResult
				.getBusPathsResult().mBusPaths[position];

				NodeFragmentBundle bundle = null;
				if(ExtOtherBusPlanDlg.this.showForResult && ExtOtherBusPlanDlg.this.selectedBusPath!=null)
				{
					bundle = new NodeFragmentBundle();
					
					bundle.putInt("PathIndex", ExtOtherBusPlanDlg.this.pathIndex);
					bundle.putObject("BusPath", ExtOtherBusPlanDlg.this.selectedBusPath);
					bundle.putInt("ListPos", ExtOtherBusPlanDlg.this.listPos);
				}
				
				// OK is always reported before the page closes; the bundle is non-null only in
				// show-for-result mode with a selected path.
				setResult(ResultType.OK, bundle);
				finishFragment();
			}
		});
	}

	
	/**
	 * Echoed unchanged back to the caller in the result bundle so it can tell which entry the
	 * chosen path belongs to.
	 */
	int pathIndex;
	int listPos;
}
