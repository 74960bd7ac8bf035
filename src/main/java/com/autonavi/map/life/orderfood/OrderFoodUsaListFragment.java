/*
 * Shows the orders kept by OrderFoodUtil in a pull-to-refresh list and refreshes them from the
 * server. reload binds an adapter over the stored orders at once and then sends them for
 * refreshing; a successful, non-empty answer is saved and the adapter is rebound from storage.
 * Reaching the last row sends the refresh again, and an OK result for request 1001 reloads
 * everything. Back always reports OK to the caller.
 */
package com.autonavi.map.life.orderfood;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;

import unnamed.OrderfoodAdapter;
import unnamed.OrderFoodResult;
import unnamed.OrderFoodItem;
import unnamed.OrderFoodUtil;

public class OrderFoodUsaListFragment extends OrderFoodBaseFragment implements View.OnClickListener {

	private PullToRefreshListView pullListView;

	/**
	 * Answers the base class hook with false; being final, no subclass can change it.
	 */
	@Override
	protected final boolean usesAddressCache() {
		return false;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.orderfood_usalistdlg, null);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.life_orderfood_useable);
		view.findViewById(R.id.title_btn_left).setOnClickListener(this);
		this.pullListView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// 0 is View.VISIBLE, so the header loading view is shown from the start.
		this.pullListView.mHeaderLoadingView.setVisibility(0);
		this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.pullListView.mHeaderLoadingView.setRefreshingLabel(this.getResources().getString(R.string.pull_to_refresh_refreshing_label));
		// Scrolling to the last row re-sends the refresh request for the stored orders.
		this.pullListView.setOnLastItemVisibleListener(this.refreshListener);
		this.reload();
	}

	private final PullToRefreshBase.OnLastItemVisibleListener<ListView> refreshListener = new PullToRefreshBase.OnLastItemVisibleListener<ListView>() {

		@Override
		public final void onLastItemVisible() {
			OrderFoodUsaListFragment.this.requestOrders();
		}
	};

	/**
	 * 加载数据
	 */
	private void reload() {
		// The adapter is bound first so stored orders appear before the server answers.
		this.bindAdapter();
		this.requestOrders();
	}

	public class MyUsaOrderfoodUpdateCallBack implements Callback<OrderFoodResult> {
		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			// On error only the refresh indicator stops; the list keeps its current data.
			OrderFoodUsaListFragment.this.pullListView.onRefreshComplete();
		}

		@Override
		public void callback(OrderFoodResult response) {
			OrderFoodUsaListFragment.this.pullListView.onRefreshComplete();

			// Code 1 is success; an empty list leaves storage and the adapter as they were. Any
			// other code shows the message, and the "" + prefix turns a null message into the text
			// "null" instead of failing.
			if (response.errorCode == 1) {
				if(response.data.list.size()!=0){
					OrderFoodUtil.saveUsaOrders(response.data.list);
					OrderFoodUsaListFragment.this.bindAdapter();
	            }
			}else{
				CC.showLongTips(""+response.errorMessage);
			}
		}
	}
	
	/**
	 * With no stored orders, no request is sent and the refresh is completed at once.
	 */
	private void requestOrders() {
		final ArrayList<OrderFoodItem> dingdans = OrderFoodUtil.getUsaOrders();
		if (dingdans != null && dingdans.size()!=0) {
			OrderFoodUtil.refreshUsaOrders(dingdans, new MyUsaOrderfoodUpdateCallBack());
		} else {
			this.pullListView.onRefreshComplete();
		} 
	}
	/** 绑定adapter*/
	private void bindAdapter() {
		final ArrayList<OrderFoodItem> dingdans = OrderFoodUtil.getUsaOrders();
		// A new adapter replaces the old one each time, reading storage after any save in the
		// callback.
		this.pullListView.setAdapter(new OrderfoodAdapter(this, dingdans));
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.title_btn_left) {
			this.finishFragment();
		}
	}

	@Override
	public void onFragmentResult(final Class<? extends NodeFragment> fragmentClass, final int requestCode, final ResultType resultType, final NodeFragmentBundle data) {
		super.onFragmentResult(fragmentClass, requestCode, resultType, data);
		switch (requestCode) {
			case 1001:
				// Only an OK result for request 1001 triggers a reload; other results are ignored.
				if (resultType == ResultType.OK) {
					this.reload();
				}
				break;
		}
	}

	@Override
	public ON_BACK_TYPE onBackPressed() {
		// The result is set before the base back handling, so the caller sees OK whenever this
		// screen is left by back.
		this.setResult(ResultType.OK);
		return super.onBackPressed();
	}
}
