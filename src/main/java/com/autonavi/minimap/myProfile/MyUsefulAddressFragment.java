/*
 * Shows a list of saved addresses and lets the user view, edit or delete them. Row 0 is always
 * home, row 1 is always company, and rows from 2 on mirror the customPois list. Tapping a row
 * opens the POI on the map, or opens a search page when home or company is unset. The edit icon
 * opens a bottom menu whose buttons branch on clickedPosition. Results come back through
 * onFragmentResult by request code, and setHomePoi and setCompanyPoi persist the change and
 * replace the row in place.
 */
package com.autonavi.minimap.myProfile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.CustomPoiManager;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.TrafficSubscribeManager;

/**
 * 常用地址
 */
public class MyUsefulAddressFragment extends NodeFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Cached home and company POIs; null means unset, which makes a tap open search and disables
	 * that row's edit icon.
	 */
	private POI homePoi, companyPoi;
	/**
	 * Index i of this list corresponds to adapter row i + 2, because home and company occupy the
	 * first two rows.
	 */
	List<CustomPoi> customPois;
	AddressAdapter adapter;
	/**
	 * The open edit menu, or null; onPause dismisses it but keeps the reference, so onResume can
	 * show it again.
	 */
	Dialog dialog;
	/**
	 * Adapter row last acted on; it is read later by the menu buttons and onFragmentResult, so it
	 * must still name the same row when a result arrives.
	 */
	int clickedPosition = 0;
	private View trafficRemindAd;
	/**
	 * 标识是否正在等待页面返回结果
	 */
	boolean resultPending = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_useful_address, container,
				false);
		Button btnRight = (Button) view.findViewById(R.id.title_btn_right);
		btnRight.setText("添加");
		// The add button is labelled but hidden, so it cannot be tapped while it stays invisible.
		view.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_btn_left).setOnClickListener(this);
		view.findViewById(R.id.title_btn_right).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title_text_name)).setText("常用地址");
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		trafficRemindAd = view.findViewById(R.id.traffic_remind_ad);
		trafficRemindAd.setVisibility(View.GONE);

		// Home and company are read once here; later changes go through setHomePoi and
		// setCompanyPoi.
		homePoi = DeviceUtils.getHomePoi();
		companyPoi = DeviceUtils.getCompanyPoi();
		CustomPoiManager manager = new CustomPoiManager(getActivity());
		customPois = manager.loadAll();

		adapter = new AddressAdapter(getActivity());

		// Home and company rows are added even when their POI is null, which keeps the fixed
		// offset of 2 that every index conversion below relies on.
		AddressItem item = new AddressItem();
		item.poi = homePoi;
		item.type = 0;// 家
		item.label = "家";
		adapter.addItem(item);

		item = new AddressItem();
		item.poi = companyPoi;
		item.type = 1;// 公司
		item.label = "公司";
		adapter.addItem(item);

		for (CustomPoi customPoi : customPois) {
			item = new AddressItem();
			item.poi = customPoi.getPOI();
			item.type = 2;// 自定义
			item.label = customPoi.getCustomName();
			adapter.addItem(item);
		}
		adapter.listener = new OnEditClickListener() {

			@Override
			public void onEditClick(final int position) {
				// Records the row so the menu buttons, which run later, know which address they
				// act on.
				clickedPosition = position;
				dialog = new AlertDialogBuilder(getActivity()).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface d) {
						// Clears the field only if it still points at this dialog, so cancelling
						// an older dialog does not drop a newer reference.
						if (MyUsefulAddressFragment.this.dialog == d) {
							MyUsefulAddressFragment.this.dialog = null;
						}
					}
				});
				dialog.show();
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning false leaves the back key unconsumed, so the dialog's default
						// key handling still runs after the dismiss.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// 相当于点击了取消按钮
							dialog.dismiss();
							MyUsefulAddressFragment.this.dialog = null;
						}
						return false;
					}
				});
				// Content view, gravity and size are applied to the window after show(), turning
				// the dialog into a full-width menu at the bottom of the screen.
				Window window = dialog.getWindow();
				// 设置窗口的内容页面
				window.setContentView(R.layout.layout_useful_address_menu);
				// 设置窗口的位置和大小
				window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT); // 宽高可设置具体大小
				window.setWindowAnimations(R.style.custom_dlg_animation);
				View.OnClickListener l = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int id = v.getId();
						// Home and company open search with request codes 3 and 4. A custom row
						// opens the set page with its CustomPoi under code 1; for example, row 4
						// passes customPois.get(2).
						if (id == R.id.btn_edit) {
							if (clickedPosition == 0) {
								startSearch(getActivity().getString(R.string.act_fromto_home_input_hint),
										"", 3);
							} else if (clickedPosition == 1) {
								startSearch(getActivity().getString(R.string.act_fromto_company_input_hint),
										"", 4);
							} else {
								resultPending = true;
								NodeFragmentBundle bundle = new NodeFragmentBundle();
								bundle.putObject(
										MyUsefulAddressSetFragment.customPoiKey,
										customPois.get(clickedPosition - 2));
								startFragmentForResult(
										MyUsefulAddressSetFragment.class,
										bundle, 1);
							}
						} else if (id == R.id.btn_delete) {
							new AlertDialogBuilder(getActivity())
							.setTitle("删除这个地址")
							.setMessage("您确定要删除此地址？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Deleting home or company stores null and keeps the
											// row with an empty address. A custom row is removed
											// from the adapter, from the store by name and from
											// the cache. deleteByName reads customPois before the
											// cache removal, so that removal must stay last.
											if (clickedPosition == 0) {
												setHomePoi(null);
											} else if (clickedPosition == 1) {
												setCompanyPoi(null);
											} else {
												adapter.items
														.remove(clickedPosition);
												adapter.notifyDataSetChanged();
												new CustomPoiManager(
														getActivity())
														.deleteByName(customPois
																.get(clickedPosition - 2)
																.getCustomName());
												customPois.remove(clickedPosition - 2);
											}
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).show();
						}
						// Every menu button, cancel included, closes the menu; the delete
						// confirmation is a separate dialog that this field does not track.
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				};
				window.findViewById(R.id.btn_edit).setOnClickListener(l);
				window.findViewById(R.id.btn_delete).setOnClickListener(l);
				window.findViewById(R.id.btn_cancel).setOnClickListener(l);
			}
		};
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Recorded so that search results arriving under codes 3 and 4 apply to the row that was
		// tapped.
		clickedPosition = position;
		if (position == 0) {
			if (homePoi == null) {
				startSearch(getActivity().getString(R.string.act_fromto_home_input_hint),
						"", 3);
			} else {
				showPoi(homePoi);
			}
			LogManager.actionLog(14106, 1);//usefule address
		} else if (position == 1) {
			if (companyPoi == null) {
				startSearch(getString(R.string.act_fromto_company_input_hint), "",
						4);
			} else {
				showPoi(companyPoi);
			}
			LogManager.actionLog(14106, 2);//usefule address
		} else {
			// Custom rows map to the cache by subtracting 2; for example, row 3 shows
			// customPois.get(1).
			showPoi(customPois.get(position - 2).getPOI());
		}
	}

	@Override
	public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
			int targetCode, ResultType resultType, NodeFragmentBundle data) {
		// Request codes are 1 for the set page (add or edit), 3 for home search and 4 for company
		// search.
		switch (targetCode) {
		case 1:
			if (resultType == ResultType.OK && data != null
					&& data.containsKey(MyUsefulAddressSetFragment.resultCustomPoiKey)) {
				CustomPoi customPoi = (CustomPoi) data
						.getObject(MyUsefulAddressSetFragment.resultCustomPoiKey);
                // 更新缓存的自定义点列表
                resultPending = false;//重置标识
                int position = clickedPosition - 2;// 家，公司占了2个
                AddressItem item = new AddressItem();
                item.poi = customPoi.getPOI();
                item.type = 2;// 自定义
                item.label = customPoi.getCustomName();
                // A position at or past the cache size means a new address, because onClick sets
                // clickedPosition to the row count. For example, with 3 custom addresses the count
                // is 5 and position 3 is at least 3, so the address is inserted first in both
                // lists. Otherwise the old entry is removed and the new one moved to the front,
                // matching what updateItem does to the rows.
                if (position >= customPois.size()) {
                	customPois.add(0, customPoi);
                	adapter.items.add(2, item);
                } else {
                	customPois.remove(position);
                	customPois.add(0, customPoi);
                	adapter.updateItem(clickedPosition, item);
                }
                adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			new AddShortcutCallback();
			break;
		case 3:
			// If an OK result carries no "result_poi", extractResultPoi returns null and the home
			// address is cleared.
			if (resultType == ResultType.OK) {
				setHomePoi(extractResultPoi(resultType, data
						));
			}
			break;
		case 4:
			if (resultType == ResultType.OK) {
				setCompanyPoi(extractResultPoi(resultType, data
						));
			}
			break;
		}
		// The superclass receives every result, whichever case matched.
		super.onFragmentResult(targetFragment, targetCode, resultType, data);
	}

	/**
	 * Returns the POI stored under "result_poi" only for an OK result with non-null data;
	 * otherwise it returns null.
	 */
	private static POI extractResultPoi(ResultType resultType,
			NodeFragmentBundle data) {
		POI poi = null;
		if (ResultType.OK == resultType && data != null) {
			if (data.containsKey("result_poi")) {
				poi = (POI) data.getObject("result_poi");
			}
		}
		return poi;
	}

	@Override
	public void onDestroyView() {
		Logger.e("sinber", "MyUsefulAddressFragment onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.e("sinber", "MyUsefulAddressFragment onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// dismiss() does not fire the cancel listener, so the reference survives and onResume can
		// re-show the menu.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Logger.e("sinber", "MyUsefulAddressFragment onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.e("sinber", "MyUsefulAddressFragment onStop");
		super.onStop();
	}

	@Override
	public void onResume() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		super.onResume();
	}

	class AddShortcutCallback implements Callback<Boolean> {

		@Override
		public void callback(Boolean result) {
		}

		@Override
		public void error(Throwable err, boolean isCallbackError) {
		}
	}

	/**
	 * Applies a found POI to home for row 0 or company for row 1; a null POI or any other row is
	 * ignored.
	 */
	class SearchTaskCallback implements Callback<POI> {

		@Override
		public void callback(POI poi) {
			resultPending = false;//重置标识
			if (poi != null) {
				switch (clickedPosition) {
				case 0:
					setHomePoi(poi);
					break;
				case 1:
					setCompanyPoi(poi);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void error(Throwable err, boolean isCallbackError) {
		}
	}

	interface OnEditClickListener {
		void onEditClick(int position);
	}

	/**
	 * Message 500 reveals the traffic reminder banner and makes tapping it call subscribe; other
	 * message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public final void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 500:
				trafficRemindAd.setVisibility(View.VISIBLE);
				trafficRemindAd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TrafficSubscribeManager.getInstance().subscribe(getActivity());
					}
				});
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_btn_left) {
			CC.closeTop();
		} else if (id == R.id.title_btn_right) {
			resultPending = true;
			// Marks the new address as a row past the end, which onFragmentResult case 1 detects
			// through position >= customPois.size().
			clickedPosition = adapter.getCount();// 新增地址位于列表末尾
			startFragmentForResult(MyUsefulAddressSetFragment.class,
					1);
		}
	}

	/**
	 * The targetCode passed here comes back to onFragmentResult and picks home (3) or company (4).
	 * "isOffline" is copied only when this fragment's own arguments contain it.
	 */
	final void startSearch(String hint, String keyword, int targetCode) {
		resultPending = true;
		NodeFragmentBundle arguments = new NodeFragmentBundle();
		arguments.putInt("search_for", 2);
		arguments.putString("hint", hint);
		arguments.putString("keyword", keyword);
		arguments.putBoolean("isHideMyPosition", false);
		NodeFragmentBundle fragmentArguments = getNodeFragmentArguments();
		if (fragmentArguments != null && fragmentArguments.containsKey("isOffline")) {
			arguments.putBoolean("isOffline", fragmentArguments.getBoolean("isOffline", false));
		}
		startFragmentForResult(SearchCallbackFragment.class, arguments, targetCode);
	}

	/**
	 * Opens DefaultFragment with the single-POI action, so it shows just this POI.
	 */
	private void showPoi(POI poi) {
		NodeFragmentBundle bundle = new NodeFragmentBundle();
		bundle.putString("key_action", "action_show_single_poi");
		bundle.putObject("key_single_poi", poi);
		this.startFragment(DefaultFragment.class, bundle);
	}

	final class AddressItem {
		POI poi;
		/**
		 * Selects the row icon in getView; any value other than 0 or 1 gets the custom icon.
		 */
		int type;//0.家1.公司2，自定义
		String label;
	}

	final class AddressViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView addressView;
		ImageView editView;
	}

	/**
	 * The fragment also edits items directly, so it must call notifyDataSetChanged after each
	 * change.
	 */
	final class AddressAdapter extends BaseAdapter {
		List<AddressItem> items;
		private LayoutInflater inflater;
		OnEditClickListener listener;

		AddressAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = new ArrayList<MyUsefulAddressFragment.AddressItem>();
		}

		public final void addItem(AddressItem addressItem) {
			items.add(addressItem);
		}

		// 家、公司原位替换，自定义地址移到自定义列表的开头
		public final void updateItem(final int position, AddressItem item) {
			// For example, updating row 4 removes it and inserts the new item at row 2, so the old
			// rows 2 and 3 shift to 3 and 4.
			if (position < 2) {
				items.set(position, item);
			} else {
				items.remove(position);
				items.add(2, item);
			}
		}

		@Override
		public final int getCount() {
			return this.items.size();
		}

		@Override
		public final Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; its holder is kept in the
			// view's tag so later binds skip findViewById.
			if (convertView == null) {
				AddressViewHolder holder = new AddressViewHolder();
				convertView = inflater.inflate(
						R.layout.layout_useful_address_item, null);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.img_icon);
				holder.editView = (ImageView) convertView
						.findViewById(R.id.img_edit);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.txt_lable);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.txt_address);
				convertView.setTag(holder);
			}
			AddressViewHolder holder = (AddressViewHolder) convertView.getTag();
			AddressItem item = items.get(position);
			holder.titleView.setText(item.label);
			final POI poi = item.poi;
			// A row with a null POI shows an empty address and a disabled edit icon, so an unset
			// home or company does not open the menu.
			if (poi == null) {
				holder.addressView.setText("");
				holder.editView.setEnabled(false);
			} else {
				holder.editView.setEnabled(true);
				String value = null;
				// The name is preferred and the address is used when the name is null or empty; if
				// both are empty the text is blank.
				value = poi.getName();
				if (value == null || value.length() == 0)
					value = poi.getAddr();
				if (value == null || value.length() <= 0) {
					holder.addressView.setText("");
				} else {
					holder.addressView.setText(value);
				}
			}
			switch (item.type) {
			case 0:
				holder.iconView.setBackgroundResource(R.drawable.route_icon_home);
				break;
			case 1:
				holder.iconView.setBackgroundResource(R.drawable.route_icon_company);
				break;
			default:
				holder.iconView.setBackgroundResource(R.drawable.mine_home_add);
				break;
			}
			// The listener is set again on every bind, so a recycled view reports the position it
			// is showing now.
			holder.editView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onEditClick(position);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Passing null clears home both in storage and in row 0. Whenever both addresses are set, each
	 * call posts another message 500 with a 500 ms delay.
	 */
	final void setHomePoi(POI poi) {
		homePoi = poi;
		DeviceUtils.saveHomePoi(poi);
		AddressItem item = new AddressItem();
		item.poi = homePoi;
		item.type = 0;
		item.label = "家";
		adapter.updateItem(0, item);
		adapter.notifyDataSetChanged();
		if (companyPoi != null && homePoi != null) {
			handler.sendEmptyMessageDelayed(500, 500); // 延迟500ms 显示
		}
	}

	/**
	 * Same steps as setHomePoi, applied to company and row 1.
	 */
	final void setCompanyPoi(POI poi) {
		companyPoi = poi;

		DeviceUtils.saveCompanyPoi(companyPoi);
		AddressItem item = new AddressItem();
		item.poi = companyPoi;
		item.type = 1;
		item.label = "公司";
		adapter.updateItem(1, item);
		adapter.notifyDataSetChanged();
		if (companyPoi != null && homePoi != null) {
			handler.sendEmptyMessageDelayed(500, 500); // 延迟500ms 显示
		}
	}

}
