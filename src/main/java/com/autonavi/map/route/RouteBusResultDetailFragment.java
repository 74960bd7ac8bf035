/*
 * Shows the details of one public-transit route plan: a summary header, a list of ride and walk
 * steps, and footer actions for share, save and feedback. Route data arrives as an IBusRouteResult
 * from the fragment arguments, a new bundle, a result from the map fragment or a real-time poll,
 * and every path goes through showRouteResult, which refills the views, rebuilds the station rows
 * and installs a new list adapter. Tapping a ride step opens a bottom dialog of alternative lines;
 * choosing one swaps it into the focused path, fetching its stops first when the section asks for
 * it. A background thread marks the row nearest the current position every 30 seconds, and a
 * delayed handler keeps polling real-time bus data while the fragment is active.
 */
package com.autonavi.map.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.navi.BusRideRemindMap;
import com.autonavi.map.route.view.RouteResultDetailFooterView;
import com.autonavi.map.route.view.RouteResultListview;
import com.autonavi.map.route.wdiget.ListViewOnScrollListener;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.favorites.data.ItemKey;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.Station;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AlterListRequest;
import unnamed.AlterListResponse;
import unnamed.BusAlertItem;
import unnamed.BusStationItem;
import unnamed.DeviceUtils;
import unnamed.DistanceFormatter;
import unnamed.ExtBusPathUtil;
import unnamed.FavoriteDbHelper;
import unnamed.FavoriteManager;
import unnamed.Logger;
import unnamed.RealTimeBusRequest;
import unnamed.RealTimeBusResponse;
import unnamed.RideRemindManager;
import unnamed.RouteBusResultAdapter;
import unnamed.RouteCacheKeys;
import unnamed.ScreenSizeHelper;
import unnamed.TaxiOrderHelper;

/**
 * 公交路线详情Fragment
 * 
 */
@SuppressLint("InflateParams")
public class RouteBusResultDetailFragment extends NodeFragment implements RouteResultDetailFooterView.FooterActionListener, RouteResultListview.ResultListener {

	// 界面
	TextView screenshotView; // 生成截图按钮
	/**
	 * Main route description, filled from the focused path's section description in
	 * showRouteResult.
	 */
	private TextView mainDesView;
	/**
	 * Visible only when the focused path's etastatus equals 1, hidden for any other value.
	 */
	private View subTmcDesView;
	/**
	 * Summary line of expense time, distance and, when allowed, price, joined by " | ".
	 */
	private TextView subDesView;
	private TextView fromNameView;
	private TextView toNameView;
	/**
	 * Progress shown while stop data for an alternative line is requested; the AlterListResponser
	 * callbacks close it and set it to null.
	 */
	ProgressDlg progressDialog;
	/**
	 * Progress for the reverse-geocode step of saving a favorite; dismissProgress closes only this
	 * one, never progressDialog.
	 */
	private ProgressDlg reverseGeocodeDialog;
	private Button previewButton;// 预览按钮
	/**
	 * True when the current path is found in the favorites database; decides whether the footer
	 * save action adds or deletes.
	 */
	private boolean favorited = false; // 收藏状态控制
	/**
	 * Database id of the matching favorite, or -1 when there is none; deletion runs only when it
	 * is zero or more.
	 */
	private int favoriteId = -1;
	private RelativeLayout rideRemindGuideLayout = null; // 预览按钮上的引导层
	/**
	 * The alternative-line dialog; set back to null on item click, cancel or orientation change so
	 * the next tap builds a fresh one.
	 */
	BusAlertListDialog alertListDialog = null;

	// 数据控制
	Handler handler = new Handler(new Handler.Callback() {

		// Runs on the looper of the thread that constructs the fragment, so the nearest-station
		// thread redraws the list through here instead of touching views itself. The message value
		// is not read: it marks the nearest row dirty and redraws. Returning false lets the
		// Handler's own handleMessage run as well.
		@Override
		public final boolean handleMessage(Message msg) {
			if (busAdapter != null) {
				if (nearestItem != null) {
					nearestItem.dirty = true;
				}
				busAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});
	/**
	 * Pending real-time bus request. While it is non-null showRouteResult starts no new poll, and
	 * only a successful real-time callback sets it back to null.
	 */
	private Callback.Cancelable routeRequest;
	private Callback.Cancelable reverseGeocodeRequest = null;
	/**
	 * Set when the user cancels the reverse-geocode progress; the geocode callbacks then return
	 * early because the cancel listener has already saved the favorite.
	 */
	protected boolean reverseGeocodeCancelled = false;
	private RouteResultListview routeListView;
	private RouteResultDetailFooterView footerView;
	POI fromPoi;
	private POI toPoi;
	IBusRouteResult routeResult;
	/**
	 * The path on screen, taken from routeResult.getFocusBusPath(); the screenshot and favorite
	 * actions reload it when it is null.
	 */
	private BusPath focusPath;
	/**
	 * Created on the first showRouteResult and afterwards cleared and rebound to each new result;
	 * it builds the station rows for a path index.
	 */
	RouteBusResultController routeController;
	/**
	 * Rows of the focused path; rebuilt whenever a section is replaced or a result is shown, and
	 * handed to the screenshot export.
	 */
	ArrayList<BusStationItem> stationItems;
	/**
	 * Set when the map fragment returns a whole new result; onDestroy then hands routeResult back
	 * to the caller.
	 */
	private boolean resultChanged = false;
	RouteBusResultAdapter busAdapter;

	// 状态量
	private boolean isFavorite = false;

	// 兼容
	public int maxWidth = 0;
	/**
	 * Upper size limits for the alternative-line dialog, set from the screen size by orientation;
	 * the dialog takes maxWidth as its width and caps its height at maxHeight.
	 */
	public int maxHeight = 0;

	// 最近的一个点
	volatile BusStationItem nearestItem;
	/**
	 * Started once by showRouteResult and interrupted in onDestroy. nearestItem is volatile
	 * because this thread writes it while the handler thread reads it.
	 */
	private Thread nearestStationThread;

	/**
	 * True only when Build.MODEL is non-blank and contains "Nexus"; on such models the screenshot
	 * button keeps its save label after a successful save.
	 */
	private static boolean isNexusDevice() {
		String str = Build.MODEL;
		Logger.e("RouteBusResultDetailFragemt", "dev -- model = " + str);
		if ((str == null) || str.trim().equals("") || !str.contains("Nexus")) {
			return false;
		}
		return true;
	}

	/**
	 * 换乘线路选择弹框
	 * 
	 */
	final class BusAlertListDialog extends AccessibleAlertDialog {

		/**
		 * Index of the tapped step inside the focused path's mPathSections, taken from the tapped
		 * view's id; replaceSection writes the chosen line into that slot.
		 */
		int focusIndex;
		/**
		 * The tapped section first, then its alter_list entries in order, so position 0 is the
		 * line already in use.
		 */
		ArrayList<BusPathSection> sections;

		protected BusAlertListDialog(Context context, ArrayList<BusPathSection> section, int focusBusIndex) {
			super(context);
			sections = section;
			focusIndex = focusBusIndex;
		}

		/**
		 * Set by the item click and read again by AlterListResponser through selectedIndex, since
		 * the request result arrives after the click has returned.
		 */
		BusPathSection selectedSection;
		int selectedIndex;

		/**
		 * Builds the rows from sections, wires the click that applies a choice, then pins the
		 * window to the bottom edge and sizes it.
		 */
		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.v4_fromto_bus_result_alertlist_dlg);

			listView = (ListView) findViewById(R.id.bus_result_alert_List);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (alertListDialog != null) {
						alertListDialog.dismiss();
						alertListDialog = null;
					}

					// A choice is applied only while a result and a controller exist; otherwise
					// the click just closes the dialog.
					if (routeResult != null) {
						int focusBusPathIndex = routeResult.getFocusBusPathIndex();

						if (routeController != null) {
							selectedSection = sections.get(position);
							if (selectedSection != null) {
								selectedIndex = position;
								// Exactly one row stays selected; the adapter reads these flags in
								// getView.
								for (int i = 0; i < items.size(); ++i) {
									BusAlertItem alertItem = items.get(i);
									if (i == position) {
										alertItem.selected = true;
									} else {
										alertItem.selected = false;
									}
								}

								// A section flagged isNeedRequest lacks its stop data, so it is
								// fetched first and AlterListResponser finishes the swap;
								// otherwise the swap happens at once.
								boolean needRequest = selectedSection.isNeedRequest;
								if (!needRequest) {
									// Position 0 is the line already in the path, so its bus_id
									// matches and replaceSection returns false without rebuilding
									// anything.
									boolean modified = replaceSection(selectedSection, focusIndex);
									if (modified) {
										// 修改截屏布局
										screenshotView.setText("生成截图保存至手机");
									}
									// The path now holds another section, so the rows are rebuilt
									// from the controller for the focused path index and a new
									// adapter is installed.
									if (modified) {
										// 重新生成stationItems
										ArrayList<BusStationItem> itemList = routeController.getBusStationItemList(focusBusPathIndex);
										stationItems = itemList;
										refreshAdapter();
									}
								} else {
									// The request carries a nameless POI at the start point along
									// with the line id and its start and end stop ids.
									POI poi = POIFactory.createPOI("", fromPoi.getPoint());
									final Callback.Cancelable busRequest = AlterListRequest.request(selectedSection.bus_id, selectedSection.start_id,
											selectedSection.end_id, poi, new AlterListResponser());
									// Closes only the reverse-geocode dialog; the progressDialog
									// reference is replaced on the next line.
									dismissProgress();
									progressDialog = new ProgressDlg(getActivity(), "", "");
									progressDialog.setCancelable(true);
									// Cancelling the progress cancels the line request, so its
									// callback is not expected to run afterwards.
									progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public final void onCancel(DialogInterface dialog) {
											if (busRequest != null) {
												busRequest.cancel();
											}
										}
									});
									progressDialog.show();
								}
							}
						}
					}
				}
			});

			// The row list is reused across onCreate calls and refilled from sections, with the
			// first row marked selected.
			if (items == null) {
				items = new ArrayList<BusAlertItem>();
			} else {
				items.clear();
			}

			for (int i = 0; i < sections.size(); ++i) {
				BusPathSection section = sections.get(i);
				BusAlertItem alertItem = new BusAlertItem();
				alertItem.name = section.getSectionSimpleName();
				alertItem.startTime = section.start_time;
				alertItem.endTime = section.end_time;
				alertItem.interval = section.getIntervalDesc();
				if (i == 0) {
					alertItem.selected = true;
				} else {
					alertItem.selected = false;
				}
				items.add(alertItem);
			}

			// The adapter wraps the same list object, so refilling items and notifying is enough
			// on later calls.
			if (adapter == null) {
				adapter = new BusAlertListAdapter(items);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// 设置大小和位置
			Window window = getWindow();
			window.setBackgroundDrawableResource(R.drawable.transparent);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.BOTTOM;
			// Example: with a 50 px row dimension and 3 sections the window asks for 50 × (3 + 1)
			// = 200 px, one row more than the section count, and maxHeight caps the result.
			int height = RouteBusResultDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.bus_result_detail_alertlist_height) * (sections.size() + 1);
			if (height < maxHeight) {
				lp.height = height;
			} else {
				lp.height = maxHeight;
			}
			lp.width = maxWidth;
			window.setAttributes(lp);
		}

		private ListView listView;
		private BusAlertListAdapter adapter;
		ArrayList<BusAlertItem> items;

		/**
		 * Shows each BusAlertItem as its name, first and last departure, interval and a check mark
		 * on the selected row.
		 */
		final class BusAlertListAdapter extends BaseAdapter {

			private ArrayList<BusAlertItem> items = null;

			public BusAlertListAdapter(ArrayList<BusAlertItem> items) {
				this.items = items;
			}

			@Override
			public final int getCount() {
				int count = 0;
				if (items != null) {
					count = items.size();
				}

				return count;
			}

			@Override
			public final Object getItem(int position) {
				BusAlertItem item;
				item = items.get(position);

				return item;
			}

			@Override
			public final long getItemId(int position) {
				return position;
			}

			@Override
			public final View getView(int position, View convertView, ViewGroup parent) {
				// A null item yields a null view. Otherwise the row is reused through its holder
				// tag, so every field is set again on each bind.
				View view = convertView;
				AlertItemHolder holder;

				BusAlertItem item = items.get(position);
				if (item == null) {
					view = null;
				} else {
					if (view == null) {
						LayoutInflater layoutInflater = getLayoutInflater();
						view = layoutInflater.inflate(R.layout.v4_fromto_bus_result_alertlist_item, null);
						holder = new AlertItemHolder();
						holder.nameView = (TextView) view.findViewById(R.id.bus_result_main_name_textview);
						holder.timeView = (TextView) view.findViewById(R.id.bus_result_detail_alertlistitem_time_textview);
						holder.intervalView = (TextView) view.findViewById(R.id.bus_result_detail_alertlistitem_interval_textview);
						holder.selectorView = (ImageView) view.findViewById(R.id.bus_result_list_selector_imgview);
						view.setTag(holder);
					} else {
						holder = (AlertItemHolder) view.getTag();
					}
					holder.nameView.setText(item.name);
					holder.timeView.setText("首班" + item.startTime + " " + "末班" + item.endTime);
					holder.intervalView.setText(item.interval);
					if (item.selected) {
						holder.selectorView.setVisibility(View.VISIBLE);
					} else {
						holder.selectorView.setVisibility(View.GONE);
					}
				}

				return view;
			}

			final class AlertItemHolder {

				public TextView nameView;
				public TextView timeView;
				public TextView intervalView;
				public ImageView selectorView;
			}
		}

		/**
		 * Finishes a swap that needed a request: it closes the progress, copies the returned
		 * coordinates, stop positions, stop names and eta onto the chosen section, clears
		 * isNeedRequest so later picks skip the request, then replaces the section and rebuilds
		 * the rows.
		 */
		class AlterListResponser implements Callback<AlterListResponse> {

			@Override
			public void callback(AlterListResponse response) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Only errorCode 1 counts as success; any other code shows the server's message as
				// a tip.
				if (response.errorCode == 1) {
					if (routeResult != null) {
						int focusBusPathIndex = routeResult.getFocusBusPathIndex();
						selectedSection = sections.get(selectedIndex);
						if (selectedSection != null) {
							Bus bus = response.bus;
							if (bus != null) {
								// 更新所选线路的车辆与站点信息
								selectedSection.mXs = bus.coordX;
								selectedSection.mYs = bus.coordY;
								// The loop runs over the section's own stop count, so the
								// response's stop arrays must hold at least that many entries.
								for (int i = 0; i < selectedSection.mStations.length; ++i) {
									selectedSection.mStations[i].mX = bus.stationX[i];
									selectedSection.mStations[i].mY = bus.stationY[i];
									selectedSection.mStations[i].mName = bus.stations[i];
								}
								selectedSection.mEta = bus.eta;
								selectedSection.isNeedRequest = false;
								boolean modified = replaceSection(selectedSection, focusIndex);
								if (modified) {
									// 修改截屏布局
									screenshotView.setText("生成截图保存至手机");
								}
								if (modified) {
									ArrayList<BusStationItem> itemList = routeController.getBusStationItemList(focusBusPathIndex);
									stationItems = itemList;
									refreshAdapter();
								}
								response.data = null;
							}
						}
					}
				} else {
					CC.showLongTips("" + response.errorMessage);
				}
			}

			@Override
			public void error(Throwable ex, boolean isCallbackError) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}

	/**
	 * 直接返回true，不再向子View分发无障碍事件的填充
	 * 
	 */
	class AccessibleAlertDialog extends AlertDialog {

		/**
		 * Uses the full-screen dimmed dialog style.
		 */
		protected AccessibleAlertDialog(Context context) {
			// 全屏模式
			super(context, R.style.FullScreenDialog_Dim_True);
		}

		@Override
		public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
			return true;
		}
	}

	/**
	 * Swaps the chosen alternative into the focused path at focusIndex and puts the displaced
	 * section into the chosen one's slot, so the alternatives travel with whichever line is in
	 * use. Example: section A has alter_list [B, C]; choosing C finds altIndex 1, the path then
	 * holds C with alter_list [B, A] and A's walk_path, and A's own lists are cleared. Returns
	 * false when the ids match or the choice is not in the original's alter_list.
	 */
	private boolean replaceSection(BusPathSection selectedSection, int focusIndex) {
		boolean modified = false;
		if (selectedSection != null && routeResult != null) {
			BusPath focusBusPath = routeResult.getFocusBusPath();
			if (focusBusPath != null && focusBusPath.mPathSections != null && focusBusPath.mPathSections.length > 0) {
				BusPathSection orginSection = focusBusPath.mPathSections[focusIndex];
				if (!selectedSection.bus_id.equals(orginSection.bus_id)) {
					int altIndex = -1;
					for (int i = 0; i < orginSection.alter_list.length; ++i) {
						BusPathSection section = orginSection.alter_list[i];
						if (selectedSection.bus_id.equals(section.bus_id)) {
							altIndex = i;
							break;
						}
					}
					if (altIndex != -1) {
						selectedSection.alter_list = orginSection.alter_list;
						selectedSection.walk_path = orginSection.walk_path;

						focusBusPath.mPathSections[focusIndex] = selectedSection;

						// Clearing the displaced section's lists stops it from holding the very
						// list it now sits in.
						orginSection.alter_list = null;
						orginSection.walk_path = null;
						selectedSection.alter_list[altIndex] = orginSection;
						modified = true;
					}
				}
			}
		}

		return modified;
	}

	// 点击图片或者文字，弹出公交详细信息,可换乘其他公交车
	private View.OnClickListener sectionClickListener = new AvoidDoubleClickListener() {
		@Override
		public final void onViewClick(View v) {
			BusPathSection section = (BusPathSection) v.getTag();

			if (section == null || section.alter_list == null || section.alter_list.length == 0) {
				return;
			}
			int focusIndex = v.getId();

			// A dialog already on screen is left alone; the tap is still logged.
			if ((alertListDialog == null) || !alertListDialog.isShowing()) {
				if (section != null && section.alter_list != null && section.alter_list.length > 0) {
					ArrayList<BusPathSection> sections = new ArrayList<BusPathSection>();
					sections.add(section);
					for (int i = 0; i < section.alter_list.length; ++i) {
						sections.add(section.alter_list[i]);
					}
					if (alertListDialog == null) {
						alertListDialog = new BusAlertListDialog(getActivity(), sections, focusIndex);
					}
					alertListDialog.setCanceledOnTouchOutside(true);
					alertListDialog.setCancelable(true);
					// Cancelling by an outside touch or back drops the reference so the next tap
					// builds a new dialog for that step.
					alertListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public final void onCancel(DialogInterface dialog) {
							if (alertListDialog != null) {
								alertListDialog.dismiss();
								alertListDialog = null;
							}
						}
					});

					alertListDialog.show();
				}
			}

			LogManager.actionLog(12102, 12);
		}
	};

	private View.OnClickListener taxiClickListener = new AvoidDoubleClickListener() {
		@Override
		public final void onViewClick(View v) {
			// Acts only on rows of type 4, whose tag is the BusStationItem. The start POI comes
			// from the row's point and name, the end POI from its end point and toName, and a
			// current position must exist before the order dialog opens. Exceptions are logged,
			// not shown.
			try {
				BusStationItem sItem = (BusStationItem) v.getTag();
				if (sItem.type == 4) {
					if (CC.getLatestPosition(5) != null) {
						try {
							POI fromPoi = POIFactory.createPOI();
							GeoPoint from = new GeoPoint();
							from.x = sItem.pointX;
							from.y = sItem.pointY;
							fromPoi.setPoint(from);
							fromPoi.setName(sItem.name);

							POI toPoi = POIFactory.createPOI();
							GeoPoint to = new GeoPoint();
							to.x = sItem.endX;
							to.y = sItem.endY;
							toPoi.setPoint(to);
							toPoi.setName(sItem.toName);

							TaxiOrderHelper.showOrderDialog(RouteBusResultDetailFragment.this, fromPoi, toPoi);
						} catch (Exception ex) {
							CatchExceptionUtil.normalPrintStackTrace(ex);
						}
					} else {
						CC.showLongTips("未定位成功,暂无法使用打车功能");
					}
				}
			} catch (Exception ex) {
				CatchExceptionUtil.normalPrintStackTrace(ex);
			}
		}
	};

	private View.OnClickListener stationClickListener = new AvoidDoubleClickListener() {
		@Override
		public final void onViewClick(View v) {
			// The tag's text must parse as an integer; a negative index does nothing, otherwise
			// the browse fragment opens focused on that station.
			String indexStr = v.getTag().toString();
			int index = Integer.parseInt(indexStr);
			if (index >= 0) {
				routeResult.setFocusStationIndex(index);
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putObject("bundle_key_result", routeResult);
				startFragment(RouteBusResultBrowerFragment.class, bundle);
				LogManager.actionLog(12102, 3);
			}
		}
	};

	/**
	 * Inflates without a parent; the child views are bound later in onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String msg = "dev -- onCreateView";
		Logger.e("RouteBusResultDeatailFragment", msg);

		View view = inflater.inflate(R.layout.route_bus_result_detail_fragment, null);
		return view;
	}

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Views must be bound by createContentView before showRouteResult writes to them. The
        // isFavorite argument is only forwarded to the map fragment; the footer's saved state
        // comes from the database.
        super.onViewCreated(v, savedInstanceState);

        String msg = "dev -- onViewCreated";
        Logger.e("RouteBusResultDeatailFragment", msg);

        NodeFragmentBundle data = getNodeFragmentArguments();
        routeResult = (IBusRouteResult) data.getObject("key_result");
        isFavorite = data.getBoolean("key_favorite", false);

        createContentView(v);

        showRouteResult(routeResult);
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);
        if (bundle != null) {
            // A null result in the bundle is ignored by showRouteResult, so the current result
            // stays on screen.
            IBusRouteResult busRouteResult = (IBusRouteResult) bundle.get("key_result");
            showRouteResult(busRouteResult);
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Refreshes the dialog size limits when the orientation changes.
		super.onConfigurationChanged(newConfig);

		// In landscape the ScreenSizeHelper width and height are used as they are; in portrait they
		// are swapped. For any other orientation value, the previous limits are kept.
		if (newConfig.orientation == 2) { // ORIENTATION_LANDSCAPE
			maxWidth = ScreenSizeHelper.getInstance(getContext()).getScreenWidth();
			maxHeight = ScreenSizeHelper.getInstance(getContext()).getScreenHeight();
		} else if (newConfig.orientation == 1) { // ORIENTATION_PORTRAIT
			maxWidth = ScreenSizeHelper.getInstance(getContext()).getScreenHeight();
			maxHeight = ScreenSizeHelper.getInstance(getContext()).getScreenWidth();
		}

		// 公交路线详细介绍的对话框变化后，需要重新构建布局
		if (alertListDialog != null) {
			if (alertListDialog.isShowing()) {
				alertListDialog.dismiss();
				alertListDialog = null;
			}
		}
	}

	/**
	 * Single entry point for showing a result; a null result is ignored and the current one stays.
	 * When the result has no paths or no focused path it returns after the controller step, so the
	 * views are not refilled and neither the nearest-station thread nor real-time polling starts.
	 */
	private void showRouteResult(IBusRouteResult routeResult) {
        if (routeResult == null) {
            return;
        }
		this.routeResult = routeResult;

		// 初始化maxWidth、maxHeight(换乘弹框中使用)
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == 2) { // ORIENTATION_LANDSCAPE
			maxWidth = ScreenSizeHelper.getInstance(getContext()).getScreenWidth();
			maxHeight = ScreenSizeHelper.getInstance(getContext()).getScreenHeight();
		} else if (orientation == 1) { // ORIENTATION_PORTRAIT
			maxWidth = ScreenSizeHelper.getInstance(getContext()).getScreenHeight();
			maxHeight = ScreenSizeHelper.getInstance(getContext()).getScreenWidth();
		}

		// The controller is bound to the result before any rows are requested from it; later
		// results clear its overlay first.
		if (routeController == null) {
			routeController = new RouteBusResultController(this.routeResult, null, null);
		} else {
			routeController.clearOverlay();
			routeController.setBusRouteResult(routeResult);
		}

		// 公交路线结果
		BusPaths busPaths = routeResult.getBusPathsResult();
		if (busPaths == null) {
			return;
		}

		// 得到选中的路线方案
		focusPath = this.routeResult.getFocusBusPath();
		if (focusPath == null) {
			return;
		}

		// 路线描述
		mainDesView.setText(focusPath.getPathSectionsDesEx(false));
		// 路线摘要,合并时间，路程，票价
		StringBuilder sb = new StringBuilder();
		// Produces text such as "<time> | <distance> | <price>", the price part only when
		// mTicketShow is 1 or 2 and the price is non-empty.
		String expenseTimeStr = focusPath.getExpenseTimeStr();
		sb.append(ExtBusPathUtil.formatExpenseTime(expenseTimeStr));
		String distance = focusPath.getBusFootTotalDistance();
		sb.append(" | ");
		sb.append(distance);
		// 显示票价
		boolean showPrice = busPaths.mTicketShow == 1 || busPaths.mTicketShow == 2;
		if (showPrice) {
			String price = focusPath.getPrice();
			if (!TextUtils.isEmpty(price)) {
				sb.append(" | ");
				sb.append(price);
			}
		}

		subDesView.setText(sb.toString());
		if (focusPath.etastatus == 1) {
			subTmcDesView.setVisibility(View.VISIBLE);
		} else {
			subTmcDesView.setVisibility(View.GONE);
		}

		fromPoi = this.routeResult.getFromPOI();
		toPoi = this.routeResult.getToPOI();
		// Labels are formatted with the prefixes "从 " and "到 " in front of the POI names.
		fromNameView.setText(RouteCacheKeys.formatPoiLabel("从 ", fromPoi.getName()));
		toNameView.setText(RouteCacheKeys.formatPoiLabel("到 ", toPoi.getName()));
        // Previewable paths get the ride-remind label and the guide overlay, which shows while the
        // "busrideremindguideinfo" flag still holds its default true; tapping the overlay stores
        // false. Once it is false, RideRemindManager shows its own guide instead.
        if (isPreviewable(this.routeResult.getFocusBusPath())) {
            previewButton.setText("公交导航");
            SharedPreferences preferences = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            boolean showGuide = preferences.getBoolean("busrideremindguideinfo", true);
            if (showGuide) {
                rideRemindGuideLayout.setVisibility(View.VISIBLE);
                rideRemindGuideLayout.setOnClickListener(clickListener);
            } else {
                rideRemindGuideLayout.setVisibility(View.GONE);
                RideRemindManager.getInstance().showGuide(getActivity(), 1);
            }
        } else {
            previewButton.setText("预览");
            rideRemindGuideLayout.setVisibility(View.GONE);
        }
        previewButton.setOnClickListener(clickListener);
		// Any new result resets the screenshot button to its save state, so an earlier "open
		// album" state does not point at an old image.
		screenshotView.setText("生成截图保存至手机");

		// Rows for the focused path index, bound through a fresh adapter.
		stationItems = routeController.getBusStationItemList(this.routeResult.getFocusBusPathIndex());
		refreshAdapter();

		FavoriteDbHelper dbHelper = FavoriteManager.getDbHelper(getContext());

		// 根据result判断是否已经收藏
		favorited = false;
		favoriteId = -1;
		if (focusPath != null) {
			// The key is "fromX+fromY+toX+toY+2+length". Example: 100+200+300+400+2+5200. It is
			// looked up by its MD5, so favorited ends up true only when the lookup returns a
			// non-negative id.
			Point fromPoint = new Point(fromPoi.getPoint().x, fromPoi.getPoint().y);
			Point toPoint = new Point(toPoi.getPoint().x, toPoi.getPoint().y);
			int length = focusPath.mTotalLength;

			StringBuilder sb1 = new StringBuilder();
			sb1.append(fromPoint.x).append("+");
			sb1.append(fromPoint.y).append("+");
			sb1.append(toPoint.x).append("+");
			sb1.append(toPoint.y).append("+");
			sb1.append("2+");
			sb1.append(length);

			String key = sb1.toString();
			String md5 = ItemKey.createMD5(key);
			int id = dbHelper.findIdByKey(md5);
			favoriteId = id;
		}

		if (favoriteId >= 0) {
			favorited = true;
		}
		refreshFavoriteView();

        // Recomputes the station nearest to the current position every 30 seconds. Only the first
        // call to showRouteResult starts this thread, and onDestroy interrupts it, which ends the
        // loop.
        if (nearestStationThread == null) {
        nearestStationThread = new Thread(new Runnable() {
            boolean isFirst = true;

            // 周期性的计算与当前位置最近的站点
            @Override
            public void run() {
                while (true) {
                    try {
                        if (CC.getLatestPosition(5) != null) {
                            GeoPoint currentPoint = CC.getLatestPosition();

                            // Starts above the 1000 m limit, so only a point closer than 1000 m
                            // and farther than 0 can win. Example: points at 300 m and 800 m pick
                            // the row holding the 300 m point; a point at exactly 0 is skipped.
                            float nearest = 1001;
                            BusStationItem found = null;
                            // Read once per pass because refreshAdapter can replace busAdapter on
                            // the main thread while this loop runs.
                            RouteBusResultAdapter adapter = busAdapter;
                            if (adapter != null && adapter.getItems().size() > 0) {
                                for (BusStationItem busSectionItem : adapter.getItems()) {
                                    // 遍历stationItem，将其中的inRange和nearest设置为false
                                    busSectionItem.nearest = false;
                                    busSectionItem.inRange = false;
                                    // 遍历站点的多个坐标点
                                    if (busSectionItem.xs != null && busSectionItem.xs.length > 0 && busSectionItem.ys != null && busSectionItem.ys.length > 0) {
                                        for (int i = 0; i < busSectionItem.xs.length; i++) {
                                            int x = busSectionItem.xs[i];
                                            int y = busSectionItem.ys[i];
                                            busSectionItem.dirty = false;
                                            float d = DistanceFormatter.distanceBetween(currentPoint, new GeoPoint(x, y));
                                            if (d > 0 && d < 1000 && d < nearest) {
                                                nearest = d;
                                                found = busSectionItem;
                                            }
                                        }
                                    }
                                }
                            }
                            // Null when no point lies within range, in which case no redraw
                            // message is sent.
                            nearestItem = found;
                            if (nearestItem != null) {
                                handler.sendEmptyMessage(isFirst ? nearestItem.position : -1);

                                // 找出最近站点
                                if (nearestItem.type == 6 || nearestItem.type == 7) {
                                    ArrayList<Station> sList = nearestItem.stations;
                                    if (sList != null) {
                                        Station nearestStationItem = null;
                                        for (Station station : sList) {
                                            station.isNearestStation = false; // 初始化最近站点为false
                                            float f = DistanceFormatter.distanceBetween(currentPoint, new GeoPoint(station.mX, station.mY));
                                            if (f > 0 && f < 1000 && f <= nearest) {
                                                nearest = f;
                                                nearestStationItem = station;
                                            }
                                        }
                                        if (nearestStationItem != null) {
                                            nearestStationItem.isNearestStation = true;
                                        }
                                    }
                                }
                            }
                            // Cleared only after a pass that had a position, so the first-pass
                            // value goes with the first real calculation.
                            isFirst = false;
                        }

                        // 每30秒计算一次
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        // An interrupt from onDestroy, during the sleep or just before it, ends
                        // the thread; any other exception is logged and the loop carries on.
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            }
        });
        nearestStationThread.start();
        }

        // Polling starts only for results with real-time lines and with no request pending; the
        // first poll waits 5000 ms.
        if (routeResult != null) {
            if (routeResult.hasRealTimeBusLine() && routeRequest == null) {
                loadRealTimeBus(5000, routeResult);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		RideRemindManager.getInstance().resume(getActivity());
	}

	/**
	 * True only for a non-null path with no taxi part, a time_tag other than 2 and a start POI
	 * named exactly "我的位置"; it chooses between the ride-remind map and the plain browse view.
	 */
	public final boolean isPreviewable(BusPath busPath) {
		if (busPath != null && busPath.taxiBusPath == null && busPath.time_tag != 2 && TextUtils.equals(routeResult.getFromPOI().getName(), "我的位置")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds or removes the favorite depending on favorited. With resolveLocation true, a share POI
	 * named "我的位置" is named by reverse geocoding first, and the listener calls back with false so
	 * the check is not repeated; the start POI is checked before the end one and only one is
	 * resolved per call.
	 */
	private void toggleFavorite(boolean resolveLocation) {
		// 收藏
		POI shareFromPoi = routeResult.getShareFromPOI();
		POI shareToPoi = routeResult.getShareToPOI();

		if (!favorited) {
			// 收藏
			if (resolveLocation) {
				if (shareFromPoi.getName().equals("我的位置")) {
					startReverseGeocode(new ReverseGeocodeListener(shareFromPoi));
					return;
				}
				if (shareToPoi.getName().equals("我的位置")) {
					startReverseGeocode(new ReverseGeocodeListener(shareToPoi));
					return;
				}
			}

			if (focusPath == null) {
				focusPath = routeResult.getFocusBusPath();
			}

			// A negative id from saveFavorite counts as failure and leaves favorited false.
			favoriteId = ExtBusPathUtil.saveFavorite(getActivity(), shareFromPoi, shareToPoi, focusPath, routeResult.getMethod());

			if (favoriteId >= 0) {
				favorited = true;
				CC.showLongTips("收藏成功");
			} else {
				favorited = false;
				CC.showLongTips("收藏失败");
			}
		} else {
			// 取消收藏
			if (favoriteId >= 0) {
				FavoriteDbHelper dbHelper = FavoriteManager.getDbHelper(getActivity());
				if (dbHelper != null) {
					dbHelper.delete(favoriteId);
					dbHelper.close();
					favorited = false;
					CC.showLongTips("取消收藏");
				}
			}
		}

		// The footer icon follows favorited on every branch, including a failed save.
		refreshFavoriteView();
	}

	private void refreshFavoriteView() {
		// 收藏按钮样式
        footerView.setSaved(favorited);
    }

	/**
	 * 开始反查
	 */
	private void startReverseGeocode(ReverseGeocodeListener geocodeListener) {
		// Shows a cancellable progress, then starts the lookup for the listener's point after
		// cancelling any earlier one. Cancelling the progress saves the favorite at once with the
		// unresolved name and sets the flag that makes the later callback return without saving
		// again. An exception while showing the dialog is logged and the lookup still starts.
		try {
			dismissProgress();
			String message = null;
			if (TextUtils.isEmpty(message)) {
				message = "";
			}

			reverseGeocodeCancelled = false;
			reverseGeocodeDialog = new ProgressDlg(getActivity(), message, "");
			reverseGeocodeDialog.setCancelable(true);
			reverseGeocodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					reverseGeocodeCancelled = true;
					toggleFavorite(false);
				}
			});

			reverseGeocodeDialog.show();
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}

		if (reverseGeocodeRequest != null) {
			reverseGeocodeRequest.cancel();
		}

		reverseGeocodeRequest = ReverseGeocodeManager.getReverseGeocodeResult(geocodeListener.getPoint(), geocodeListener);
    }

	/**
	 * Holds the POI to rename; its point is read in the constructor, so the POI must be non-null.
	 */
	class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> {

		private POI mPoi = null;
		private GeoPoint mGeoPoint = null;

		public ReverseGeocodeListener(POI mPoi) {
			super();
			this.mPoi = mPoi;
			this.mGeoPoint = this.mPoi.getPoint();
		}

		public GeoPoint getPoint() {
			return mGeoPoint;
		}

		@Override
		public void callback(ReverseGeocodeResponser response) {
			dismissProgress();
			if (reverseGeocodeCancelled) {
				return;
			}
			// On success the POI takes the response description as its name; on any other code the
			// old name stays. Either way the favorite is then saved with resolveLocation false.
			if (response != null && response.errorCode == 1) {
				if (null != mPoi) {
					mPoi.setName(response.getDesc());
				}
			}
			toggleFavorite(false);
		}

		@Override
		public void error(Throwable ex, boolean isCallbackError) {
			// Errors also save, with the unresolved name, unless the user has already cancelled.
			dismissProgress();
			if (reverseGeocodeCancelled) {
				return;
			}
			toggleFavorite(false);
		}
	}

	/**
	 * 关闭反查进度框
	 */
	final void dismissProgress() {
		// The field is not cleared, so a later call dismisses the same dialog again.
		if (reverseGeocodeDialog != null)
			reverseGeocodeDialog.dismiss();
	}

	/**
	 * 创建视图
	 * 
	 * @param panelView
	 */
	private void createContentView(View panelView) {
		// Binds views and listeners and must run before showRouteResult. The header and footer are
		// added only when the list has none, so a repeat call does not stack them.
		panelView.findViewById(R.id.title_btn_left).setOnClickListener(clickListener);
		Button right = (Button) panelView.findViewById(R.id.title_btn_right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(clickListener);

		subTmcDesView = panelView.findViewById(R.id.sub_tmc_des);
		fromNameView = (TextView) panelView.findViewById(R.id.title_text_name_from);
		toNameView = (TextView) panelView.findViewById(R.id.title_text_name_to);

		mainDesView = (TextView) panelView.findViewById(R.id.main_des);
		subDesView = (TextView) panelView.findViewById(R.id.sub_des);

		routeListView = (RouteResultListview) panelView.findViewById(R.id.bus_detail_List);
        routeListView.listener = this;

		previewButton = (Button) panelView.findViewById(R.id.bus_detail_btn_preview);
		previewButton.setOnClickListener(clickListener);

		rideRemindGuideLayout = (RelativeLayout) panelView.findViewById(R.id.rideremind_guide_layout);
		rideRemindGuideLayout.setOnClickListener(clickListener);

		footerView = (RouteResultDetailFooterView) panelView.findViewById(R.id.footer);
        footerView.listener = this;

		int bottom = getResources().getDimensionPixelSize(R.dimen.detail_bar_height);
		// The scroll listener gets the footer bar and its height, detail_bar_height.
		ListViewOnScrollListener footerScroll = new ListViewOnScrollListener(footerView, bottom);
		routeListView.setOnScrollListener(footerScroll);

		// The screenshot button lives in a non-selectable list header, so screenshotView is set
		// only when this header is created.
		if (routeListView.getHeaderViewsCount() == 0) {
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			View rightBar = layoutInflater.inflate(R.layout.v4_fromto_detail_footer, null);
			rightBar.findViewById(R.id.create_screenshots_layout).setVisibility(View.VISIBLE);
            screenshotView = (TextView) rightBar.findViewById(R.id.create_screenshots);
			screenshotView.setOnClickListener(clickListener);
			routeListView.addHeaderView(rightBar, null, false);
		}
		if (routeListView.getFooterViewsCount() == 0) {
			// 底部留出详情栏高度的空白
			LinearLayout footer = new LinearLayout(getActivity());
			TextView footerText = new TextView(getActivity());
			footer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.detail_bar_height));
			footer.addView(footerText, params);
			routeListView.addFooterView(footer, null, false);
		}
    }

	/**
	 * Shared by the title buttons, the screenshot button, the preview button and the guide
	 * overlay, dispatching on the view id.
	 */
	private View.OnClickListener clickListener = new AvoidDoubleClickListener() {
		@Override
		public final void onViewClick(View view) {
			int id = view.getId();
			if (id == R.id.title_btn_left) {
				finishFragment();
				LogManager.actionLog(12102, 5);
			} else if (id == R.id.title_btn_right) {
				NodeFragmentBundle b = new NodeFragmentBundle();
				b.putObject("bundle_key_result", routeResult);
				b.putBoolean("key_favorite", isFavorite);
				// Request code 1100 is matched in onFragmentResult.
				startFragmentForResult(RouteBusResultMapFragment.class, b, 1100);
				LogManager.actionLog(12102, 1);
			} else if (id == R.id.create_screenshots) {
                if (screenshotView != null) {
                    // 保存成功后点击按钮打开手机相册
                    String text = screenshotView.getText().toString();
                    if (focusPath == null && routeResult != null) {
                        // 选中的路线方案
                        focusPath = routeResult.getFocusBusPath();
                    }
                    // The button text is the state: the save label exports focusPath and
                    // stationItems, success switches to the album label except on Nexus models,
                    // and the album label opens the gallery.
                    if (text.equals("生成截图保存至手机") && focusPath != null) {
                        // 生成截图并且保存
                        boolean result = ExtBusPathUtil.saveScreenshot(MapApplication.getContext(), focusPath, stationItems, RouteBusResultDetailFragment.this);
                        if (result) {
                            if (!isNexusDevice()) {
                                // 保存文件成功
                                screenshotView.setText("打开相册");
                            }
                        } else {
                            // 保存失败
                            CC.showLongTips("生成截图失败，请稍后重试");
                        }
                    } else if (text.equals("打开相册")) {
                        openPhotoAlbum(getActivity());
                    }
                    LogManager.actionLog(12102, 4);
                }
			} else if (id == R.id.bus_detail_btn_preview) {
				boolean isPreviewable = isPreviewable(routeResult.getFocusBusPath());
				if (isPreviewable) {
					// With location off nothing opens, but the tap is still logged.
					if (DeviceUtils.isLocationEnabled(getActivity())) {
						NodeFragmentBundle bundle = new NodeFragmentBundle();
						bundle.putObject("bundle_key_result", routeResult);
						startFragment(BusRideRemindMap.class, bundle);
					}
					LogManager.actionLog(12102, 10); // log公交导航
				} else {
					// Non-previewable paths open the browse view at the first station.
					routeResult.setFocusStationIndex(0);
					NodeFragmentBundle bundle = new NodeFragmentBundle();
					bundle.putObject("bundle_key_result", routeResult);
					startFragment(RouteBusResultBrowerFragment.class, bundle);
					LogManager.actionLog(12102, 9);
				}
			} else if (id == R.id.rideremind_guide_layout) {
				// Hides the guide and stores false so showRouteResult no longer shows it.
				view.setVisibility(View.GONE);
				SharedPreferences preferences = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("busrideremindguideinfo", false);
				edit.commit();
				LogManager.actionLog(12102, 2); // 换乘扫盲
			}
		}
    };

	@Override
	public void onFragmentResult(Class<? extends NodeFragment> targetClass, int requestCode, ResultType resultType, NodeFragmentBundle data) {
		// Change type 1 brings a whole new result and marks it to be returned from onDestroy; type
		// 2 only moves the focused path index on the current result. Any result other than OK is
		// ignored.
		super.onFragmentResult(targetClass, requestCode, resultType, data);
		String msg = "dev -- onFragmentResult 0";
		Logger.e("RouteBusResultDeatailFragment", msg);

		if (1100 == requestCode) {
			// 计算出来的路线
			if (ResultType.OK == resultType) {
				if (data != null) {
					int changeType = data.getInt("bundle_key_change_type");
					if (changeType == 1) {
						resultChanged = true;

						IBusRouteResult result = (IBusRouteResult) data.get("bundle_key_result");
						showRouteResult(result);
					} else if (changeType == 2) {
						int focusIndex = data.getInt("bundle_key_index");
						routeResult.setFocusBusPathIndex(focusIndex);

						showRouteResult(routeResult);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Returns the changed result to the caller, stops the nearest-station thread and cancels a
		// pending reverse-geocode lookup before the base teardown.
		if (resultChanged) {
			NodeFragmentBundle bundle = new NodeFragmentBundle();
			bundle.putObject("key_result", routeResult);
			setResult(ResultType.OK, bundle);
		}
		if (nearestStationThread != null) {
			nearestStationThread.interrupt();
			nearestStationThread = null;
		}
		if (reverseGeocodeRequest != null) {
			reverseGeocodeRequest.cancel();
		}
		dismissProgress();
		super.onDestroy();
	}

	private static void openPhotoAlbum(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent viewImages = new Intent(Intent.ACTION_VIEW);
		viewImages.setType("image/*");
		Iterator<ResolveInfo> iterator = pm.queryIntentActivities(viewImages, PackageManager.MATCH_DEFAULT_ONLY).iterator();
		ResolveInfo bestApp = null;
		if (iterator.hasNext()) {
			bestApp = iterator.next();
		}

		if (bestApp != null) {
			try {
				Intent intent = pm.getLaunchIntentForPackage(bestApp.activityInfo.packageName);
				context.startActivity(intent);
				return;
			} catch (Exception ex) {
				CatchExceptionUtil.normalPrintStackTrace(ex);
			}
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				CC.showLongTips("您的设备不支持此功能，请从相册查看截图");
			}
		} else {
			CC.showLongTips("您的设备暂不支持此功能，请从相册查看截图");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		String msg = "dev -- onAttach";
		Logger.e("RouteBusResultDeatailFragment", msg);
	}

	final void refreshAdapter() {
		// Builds a new adapter each time rather than updating the old one; the nearest-station
		// thread picks up the new one on its next pass.
		busAdapter = new RouteBusResultAdapter(stationClickListener, RouteBusResultDetailFragment.this);
		busAdapter.sections = stationItems;
		busAdapter.notifyDataSetChanged();

		busAdapter.sectionClickListener = sectionClickListener;
		busAdapter.taxiClickListener = taxiClickListener; // taxiClickListener是交通小黄条的打车功能
		routeListView.setAdapter(busAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getMapView().setTrafficLightStyle(false);
		RideRemindManager.getInstance().pause();
	}

	// 加载车辆实时信息
	private void loadRealTimeBus(int delay, final IBusRouteResult busResult) {
		// Schedules one real-time request after the delay in milliseconds, on the handler created
		// with the fragment.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The fragment may have become inactive during the delay; then no request starts
				// and polling stops.
				if (RouteBusResultDetailFragment.this.isActive()) {
					routeRequest = RealTimeBusRequest.request(busResult, realTimeCallback);
				}
			}
		}, delay);
	}

	private Handler uiHandler = new Handler();
	/**
	 * On success the new result is shown while routeRequest is still set, so showRouteResult does
	 * not start a poll of its own; routeRequest is then cleared and the next poll is scheduled
	 * 30000 ms later. A failed code, an inactive fragment or an error leaves routeRequest set, so
	 * showRouteResult starts no further polling.
	 */
	private Callback<RealTimeBusResponse> realTimeCallback = new Callback<RealTimeBusResponse>() {

		@Override
		public void callback(RealTimeBusResponse response) {
			if (response.errorCode != 1) {
				return;
			}
			if (!RouteBusResultDetailFragment.this.isActive()) {
				return;
			}
			IBusRouteResult result = response.result;
			showRouteResult(result);
			routeRequest = null;
			loadRealTimeBus(30000, result);
		}

		@Override
		public void error(Throwable ex, boolean isCallbackError) {
		}
	};

	@Override
	public final void onShareClick() {
		if (routeResult != null && this.isActive()) {
			ExtBusPathUtil.shareRoute(getContext(), routeResult);
			LogManager.actionLog(12102, 7);
		}
	}

	@Override
	public final void onSaveClick() {
		if (this.isActive()) {
			toggleFavorite(true);
			LogManager.actionLog(12102, 8);// log收藏
		}
	}

	@Override
	public final void onFeedbackClick() {
		if (routeResult != null && this.isActive()) {
			ErrorReportStarter.showBusRouteError(RouteBusResultDetailFragment.this, routeResult);
			LogManager.actionLog(12102, 6); // log纠错
		}
	}
}
