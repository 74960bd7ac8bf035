/*
 * Runs the food-ordering home page: a list of nearby food places under a header that holds the
 * shipping address, cached orders, category shortcuts and a banner. The central routine is
 * refreshView. It runs after the view is built, whenever AddressManager reports loaded addresses,
 * and on an OK result from either child page. Each run shows the selected address, restarts the
 * nearby list at page one, redraws the cached orders, asks for fresher orders and loads banners.
 * Pulling from the end of the list fetches the next page of nearby food. Both request callbacks
 * write into the shared items list and the header views.
 */
package com.autonavi.map.life.orderfood;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.orderfood.model.ShippingAddress;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BannerItem;
import unnamed.BannerManager;
import unnamed.NearFoodRequest;
import unnamed.OrderFoodItem;
import unnamed.OrderFoodResult;
import unnamed.OrderFoodUtil;
import unnamed.OrderfoodAdapter;
import unnamed.CinemaListHost;
import unnamed.AddressManager;

public class OrderFoodFragment extends OrderFoodBaseFragment implements View.OnClickListener, CinemaListHost.NaviEventListener {
	/**
	 * Built in onViewCreated over the items list, so every method that reads it runs after view
	 * creation.
	 */
	private OrderfoodAdapter adapter = null;
	private PullToRefreshListView pullListView;
	/**
	 * The same list instance backs the adapter and is filled by NearOrderFoodsCallback, so changes
	 * here must be followed by notifyDataSetChanged.
	 */
	private final List<OrderFoodItem> items = new ArrayList();
	// head View
	private LinearLayout usaRoot;
	private LinearLayout usaContent;
	private LinearLayout nearRoot;
	private LinearLayout nearContent;
	private Button confirmButton;
	private DBanner banner;
	private LinearLayout addressRoot;
	private TextView addressText;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

	    return inflater.inflate(R.layout.orderfood_dlg, null);
    }
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        pullListView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// Pulling starts disabled; NearOrderFoodsCallback turns on pull-from-end once a loaded
		// page shows that more items remain.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		confirmButton = (Button) view.findViewById(R.id.doconfirmmappoint);
		confirmButton.setText(R.string.life_orderfood_right_btn);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);

		// 页头
		TextView title = (TextView) view.findViewById(R.id.title_text_name);
		title.setText(R.string.life_orderfood_title);
		// 退出
		View btnLeft = view.findViewById(R.id.title_btn_left);
		btnLeft.setOnClickListener(this);
		// head View
		View head = LayoutInflater.from(getContext()).inflate(R.layout.head_orderfood_dlg, null);
		addressText = (TextView) head.findViewById(R.id.linearLayoutUsaAddress);
		addressText.setOnClickListener(this);
		head.findViewById(R.id.linearLayoutUsaOrderFood).setOnClickListener(this);
		head.findViewById(R.id.linearLayoutNearOrderFood).setOnClickListener(this);

		// 外卖
		addressRoot = (LinearLayout) head.findViewById(R.id.linearLayoutAddressRoot);
		usaRoot = (LinearLayout) head.findViewById(R.id.linearlayoutUsaRoot);
		usaContent = (LinearLayout) head.findViewById(R.id.linearlayoutUsaContent);
		// 附近
		nearRoot = (LinearLayout) head.findViewById(R.id.linearlayoutNearRoot);
		nearContent = (LinearLayout) head.findViewById(R.id.linearlayoutNearContent);
		head.findViewById(R.id.linearLayoutChinaFood).setOnClickListener(this);
		head.findViewById(R.id.linearLayoutWestFood).setOnClickListener(this);
		head.findViewById(R.id.linearLayoutCake).setOnClickListener(this);
		head.findViewById(R.id.linearLayoutAll).setOnClickListener(this);

		// The banner lives in the header, so it scrolls with the list rather than staying fixed.
		banner = (DBanner) head.findViewById(R.id.banner);

		((ListView)pullListView.mRefreshableView).addHeaderView(head);
		
		pullListView.setVerticalScrollBarEnabled(true);
		adapter = new OrderfoodAdapter(this, items);
		pullListView.setAdapter(adapter);

		// A pull asks loadNearFoods for the next page without a reset, so results are appended; it
		// also refreshes cached orders and banners.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public final void onRefresh() {
				loadNearFoods(false);

				// 获取外卖订单
				loadUsaOrders();

				// 请求 BANNER 数据
				loadBanners();
			}
		});

		// From here on, onAddressesLoaded re-runs refreshView each time the address list changes.
		AddressManager.getInstance().addListener(this);
		
		refreshView();
		
    }
    private void refreshView() {

		ShippingAddress address = OrderFoodUtil.currentAddress;
		address = AddressManager.getInstance().getSelectedAddress();

		// With no selected address the address text keeps its previous value; populateUsaItems
		// then hides the whole address row.
		if (address != null) {
			addressText.setTag(address);
			String locationName = TextUtils.isEmpty(address.address) ? "\u5f53\u524d\u4f4d\u7f6e" : address.address;
			addressText.setText("\u6536\u8d27\u5730\u5740\uff1a" + locationName);
		}
		// 获取"附近美食"的数据
		loadNearFoods(true);
		// 已经预约的外卖订单
		populateUsaItems();
		loadUsaOrders();
		loadBanners();
	}

	/**
	 * Rows are inflated one by one into a LinearLayout inside the header instead of going through
	 * the adapter, so each call must clear the old rows first.
	 */
	private void populateUsaItems() {
		ArrayList<OrderFoodItem> usaItems = OrderFoodUtil.getUsaOrders();
		if (AddressManager.getInstance().getSelectedAddress() == null) {
			addressRoot.setVisibility(View.GONE);
		} else {
			addressRoot.setVisibility(View.VISIBLE);
		}
		// 外卖订单列表的 UI 显示
		if (usaItems == null || usaItems.size() == 0) {
			usaRoot.setVisibility(View.GONE);
		} else {
			usaRoot.setVisibility(View.VISIBLE);
			usaContent.removeAllViews();
			try {
				for (int i = 0; i < usaItems.size(); i++) {
					View view = LayoutInflater.from(MapApplication.getContext()).inflate(R.layout.item_orderfood_listview, null);
					// The first row hides its divider line so the block does not start with a
					// separator.
					if (i == 0) {
						view.findViewById(R.id.viewLine).setVisibility(View.GONE);
					}

					OrderfoodAdapter.ViewHolder view_orderfood = new OrderfoodAdapter.ViewHolder();
					view_orderfood.icon = (ImageView) view.findViewById(R.id.imageView1);
					view_orderfood.name = (TextView) view.findViewById(R.id.txtName);
					view_orderfood.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
					view_orderfood.minimumPrice = (TextView) view.findViewById(R.id.txtMinimumprice);
					view_orderfood.openTime = (TextView) view.findViewById(R.id.txtOpenTime);
					view_orderfood.distance = (TextView) view.findViewById(R.id.txtDistance);
					view_orderfood.remainingTimeLayout = view.findViewById(R.id.linearLayoutRemainingTime);
					view_orderfood.remainingTime = (TextView) view.findViewById(R.id.txtRemainingTime);

					OrderFoodItem item = usaItems.get(i);
					// Reuses the adapter's binding through a hand-filled ViewHolder, so these rows
					// look the same as the nearby list rows.
					adapter.bindData(view_orderfood, item);
					usaContent.addView(view);
					View usaView = view.findViewById(R.id.linearLayoutWrapUrl);
					// The wrapper view carries its order as a tag; onClick reads it back for the
					// linearLayoutWrapUrl id.
					usaView.setTag(item);
					usaView.setOnClickListener(this);
				}
			} catch (Exception e) {
				// Any failure while building rows clears and hides the whole section, so a
				// half-built list is never shown.
				usaContent.removeAllViews();
				usaRoot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示外卖订单
	 */
	public class MyUsaOrderfoodCallBack implements Callback<OrderFoodResult> {

		@Override
		public void callback(OrderFoodResult result) {
			// Only a success code of 1 with a non-empty list replaces the cache; an empty answer
			// or an error leaves the cached orders and their rows as they were.
			if (result.errorCode == 1) {
				if (result.data.list.size() != 0) {
					// 将预约的结果缓存
					OrderFoodUtil.saveUsaOrders(result.data.list);
					// UI更新
					populateUsaItems();
				}
			}
		}

		@Override
		public void error(Throwable ex, boolean isCallbackError) {
		}

	}

	/**
	 * 获取外卖订单
	 */
	final void loadUsaOrders() {
		
			final ArrayList<OrderFoodItem> items = OrderFoodUtil.getUsaOrders();
			if (items != null && items.size() > 0) {
				OrderFoodUtil.refreshUsaOrders(items, new MyUsaOrderfoodCallBack());
			}
	}
	/**
	 * 获取Banner数据
	 */
	final void loadBanners() {

		// Once a banner is showing, later refreshes skip the request, so banners load at most once
		// while they remain visible.
		if (banner.getVisibility() == View.VISIBLE) {
			return;
		}
		BannerManager.getInstance().requestBanners("4", new BannerManager.BannerCallback() {

			@Override
			public final void onBannersLoaded(final LinkedList<BannerItem> banners, long screenId) {
				// The callback may arrive off the UI thread, and views may only be touched on it. A page
				// left before the answer came has no activity and nothing to show.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public final void run() {
						// An empty or null answer hides the banner, so a later refresh will ask
						// again.
						if (banners == null || banners.size() == 0) {
							banner.setVisibility(View.GONE);
						} else {
							banner.setVisibility(View.VISIBLE);
							banner.showBanners(banners, 2000L);
						}
					}

				});
			}
		});
	}

	@Override
	protected final boolean usesAddressCache() {
        return true;
    }
	
	@Override
	public void onClick(View v) {
		// One bundle is made per click; only the branches that open list pages fill it.
		NodeFragmentBundle bundle = new NodeFragmentBundle();
		int viewId = v.getId();
		if (viewId == R.id.title_btn_left) {
			finishFragment();

		} else if (viewId == R.id.linearLayoutUsaAddress) {
			startFragment(OrderFoodAddressListFragment.class);

		} else if (viewId == R.id.linearLayoutUsaOrderFood) {
			//外卖订单
			bundle.putBoolean("SHOW_FILTER_VISIBLE", false);//过滤条件不可见
			// Started for a result with REQUEST_DETAIL, so an OK return makes onFragmentResult
			// refresh this page.
			startFragmentForResult(OrderFoodUsaListFragment.class,bundle, REQUEST_DETAIL);

		} else if (viewId == R.id.linearLayoutNearOrderFood) {
			//附近美食
			Condition category = new Condition();
			category.name = "\u5168\u90e8\u7c7b\u578b";
			// This value matches the category that loadNearFoods always requests, and the
			// linearLayoutAll branch below uses it too.
			category.value = "category=05";
			bundle.putObject("FILTER_TYPE_FOOD", category);
			startFragment(OrderFoodNearListFragment.class,bundle);

		} else if (viewId == R.id.doconfirmmappoint) {
			OrderFoodUtil.confirmAddress(this);

		} else if (viewId == R.id.linearLayoutChinaFood) {
			Condition category = new Condition();
			category.name = "\u4e2d\u9910";
			category.value = "category=0501";
			bundle.putObject("FILTER_TYPE_FOOD", category);
			startFragment(OrderFoodNearListFragment.class,bundle);

		} else if (viewId == R.id.linearLayoutWestFood) {
			Condition category = new Condition();
			category.name = "\u5feb\u9910";
			category.value = "category=0503";
			bundle.putObject("FILTER_TYPE_FOOD", category);
			startFragment(OrderFoodNearListFragment.class,bundle);

		} else if (viewId == R.id.linearLayoutCake) {
			Condition category = new Condition();
			category.name = "\u86cb\u7cd5";
			category.value = "category=0508";
			bundle.putObject("FILTER_TYPE_FOOD", category);
			startFragment(OrderFoodNearListFragment.class,bundle);

		} else if (viewId == R.id.linearLayoutAll) {
			Condition category = new Condition();
			category.name = "\u5168\u90e8\u7c7b\u578b";
			category.value = "category=05";
			bundle.putObject("FILTER_TYPE_FOOD", category);
			startFragment(OrderFoodNearListFragment.class,bundle);

		} else if (viewId == R.id.linearLayoutWrapUrl) {

			OrderFoodItem usaFoodItem = (OrderFoodItem) v.getTag();

			// Opens the tapped order with the REQUEST code, so an OK return refreshes this page.
			OrderFoodUtil.openOrderFoodDetail(this, usaFoodItem, null, 1,
					REQUEST);

		} 
	}
	
	private static final int REQUEST_DETAIL = 1002;
	private static final int REQUEST = 1001;

	@Override
	public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
			int requestCode, NodeFragment.ResultType resultType,
			NodeFragmentBundle resultBundle) {
		super.onFragmentResult(targetFragment, requestCode, resultType, resultBundle);
		// Both request codes trigger the same full refresh; any other result type leaves the page
		// untouched.
		if (requestCode == REQUEST
				&& resultType == NodeFragment.ResultType.OK) {
			refreshView();
		}
		if (requestCode == REQUEST_DETAIL
				&& resultType == NodeFragment.ResultType.OK) {
			refreshView();

		}
	}
	
	@Override
	public final void onAddressesLoaded(List<ShippingAddress> result) {
		refreshView();
	}

	/**
	 * 获取"美食首页"的附近美食
	 */
	private Callback.Cancelable loadNearFoods(boolean isNeedInit) {

		final NearFoodRequest foodReq = new NearFoodRequest();

		// The reset runs before the count is read, so a fresh load works out its page from
		// whatever count the reset leaves.
		if (isNeedInit) {
			adapter.reset();
		}
		final int itemcount = adapter.getCount();
		// Assumes pages of ten: 0 items gives page 1, 10 gives page 2, and 25 gives page 3 because
		// integer division drops the remainder.
		foodReq.page = itemcount / 10 + 1;

		// A first page hides the nearby section and disables pulling until the callback knows
		// whether any items or more pages exist.
		if (foodReq.page == 1) {
			nearRoot.setVisibility(View.GONE);
			pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		foodReq.category = "category=05";

		Callback.Cancelable cancelable = OrderFoodUtil.requestNearFoods(foodReq, new NearOrderFoodsCallback(
				isNeedInit));
		// A null handle means no request was sent, so the refresh indicator is ended here, since
		// no callback would end it.
		if (cancelable == null) {
			pullListView.onRefreshComplete();
		}
		return cancelable;
	}
	
	public class NearOrderFoodsCallback implements Callback<OrderFoodResult> {

		/**
		 * Passed in by each request, so a reload clears the old items while a paging call appends
		 * to them.
		 */
		private boolean mIsNeedInit = false;

		NearOrderFoodsCallback(boolean isNeedInit) {
			mIsNeedInit = isNeedInit;
		}

		@Override
		public void callback(OrderFoodResult result) {
			// A null result returns early without calling onRefreshComplete, so the refresh
			// indicator is left running.
			if (result == null)
				return;

			if (result.errorCode == 1) {

				ArrayList<OrderFoodItem> foods = result.data.list;

				if (mIsNeedInit) {
					items.clear();
				}

				// Items are only added and never deduplicated, so a page fetched twice would show
				// its places twice.
				items.addAll(foods);

				if (items.size() > 0) {
					nearRoot.setVisibility(View.VISIBLE);
				} else {
					nearRoot.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
				OrderFoodUtil.lastRequestTime = System.currentTimeMillis();// 调用结束后，设置结束时间戳
				pullListView.onRefreshComplete();
				// Pulling stays enabled only while fewer items are held than the server's total:
				// with a total of 23 and 20 held, pull-from-end stays on; with 23 held, it is
				// disabled.
				if (result.total == items.size()) {
					pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			} else {
				pullListView.onRefreshComplete();
				// Any code other than 1 ends the refresh and shows the server's message, leaving
				// the held items unchanged.
				CC.showLongTips(result.errorMessage);
			}
		}

		@Override
		public void error(Throwable ex, boolean isCallbackError) {
			// Failures only end the refresh; the list, its visibility and the pull mode stay as
			// they were.
			pullListView.onRefreshComplete();
		}
	}

}
