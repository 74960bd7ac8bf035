/*
 * Shows the saved traffic-remind subscriptions and keeps them in step with the home and company
 * addresses. It also opens a car route or the add screen from the list. onCreateView loads the
 * stored items from NaviConfig2 into a TrafficRemindAdapter. onViewCreated then either subscribes
 * a default home-to-company and company-to-home pair through TrafficSubscribeManager, or asks the
 * user before resubscribing when stored items no longer match the addresses. Results from
 * subscriptions, from the add screen and from the adapter are merged into the item list, saved
 * through NaviConfig2, and end in refreshViews, which swaps the list and the empty layout and may
 * show a guide popup.
 */
package com.autonavi.minimap.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.Callback.Loading;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteResultFragment;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.route.view.RouteFragmentTitleView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.map.overlayholder.OverlayPage;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AlertDialogBuilder;
import unnamed.BusRouteRequester;
import unnamed.DeviceUtils;
import unnamed.NaviConfig2;
import unnamed.TrafficStatistics;
import unnamed.TrafficRemindAdapter;
import unnamed.TrafficSubscribeManager;

// 实时路况 实时路况提醒 主界面
@OverlayPage.OverlayPageProperty(overlays = {
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay, visible = false)
})
public class TrafficRemindFragment extends MapInteractiveFragment {

    // 路线请求的取消句柄
    private Callback.Cancelable loadCancelable = null;

    // Shown in place of listView whenever the adapter reports zero items; refreshViews keeps
    // exactly one of the two visible.
    private View emptyLayout;
    private ListView listView;
    // Read fresh in onViewCreated; the dialog and subscribe callbacks read these fields when they
    // run, not a copy taken earlier.
    POI homePoi;
    POI companyPoi;
    // The list loaded in onCreateView and handed to the adapter; the first subscribe callback,
    // onFragmentResult and AddTrafficSubscribeCallback append to it and save it.
    ArrayList<TrafficSubscribeItem> subscribeItems;
    // Non-null only while the guide popup exists; the dismiss listener sets it back to null so a
    // later refreshViews can build a new one.
    PopupWindow popupWindow;
    TrafficRemindAdapter adapter;

    // Inflates the layout, routes three buttons through one double-click-guarded listener, and
    // binds the stored items to the list.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_remind, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        emptyLayout = view.findViewById(R.id.emptylayout);

        view.findViewById(R.id.btn_add).setOnClickListener(itemClickListener);
        view.findViewById(R.id.title_btn_left).setOnClickListener(itemClickListener);
        view.findViewById(R.id.title_btn_right).setOnClickListener(itemClickListener);

        // The same list object is given to the adapter below and kept in subscribeItems, so later
        // merges go through this reference.
        subscribeItems = NaviConfig2.loadItems(getActivity());
        adapter = new TrafficRemindAdapter(inflater, subscribeItems, this);
        // adapterListener is a field initialised when the fragment is constructed, so it is
        // already non-null when assigned here.
        adapter.listener = adapterListener;
        listView.setAdapter(adapter);

        return view;
    }

    // Runs the address sync before calling super; all network work is started from here and
    // finishes in the callbacks.
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        homePoi = DeviceUtils.getHomePoi();
        companyPoi = DeviceUtils.getCompanyPoi();

        // The sync runs only when both points exist, their names differ and their positions
        // differ; for example two points with different names but equal x and y skip the whole
        // block, as do two points with the same name.
        if (homePoi != null && companyPoi != null && !homePoi.getName().equals(companyPoi.getName()) &&
                (homePoi.getPoint().x != companyPoi.getPoint().x || homePoi
                        .getPoint().y != companyPoi.getPoint().y)) {

            // Callback for the default pair: among stored items that NaviConfig2 reports as
            // expired, it drops those whose start and end names equal a new item's, then appends
            // every new item, saves, clears the change flag, records statistics and refreshes the
            // views.
            TrafficSubscribeManager.ResultCallback callback = new TrafficSubscribeManager.ResultCallback() {
                @Override
                public void onResult(ArrayList<TrafficSubscribeItem> successItems) {
                    try {
                        // An empty result leaves the list, storage and views unchanged.
                        if (successItems.size() > 0) {
                            Iterator<TrafficSubscribeItem> iterator = subscribeItems.iterator();
                            while (iterator.hasNext()) {
                                TrafficSubscribeItem currentItem = iterator.next();
                                // A non-expired stored item is kept even when its start and end
                                // match a new item, so both stay in the list.
                                if (!NaviConfig2.isExpired(currentItem)) continue;
                                for (TrafficSubscribeItem newItem : successItems) {
                                    if (currentItem.start.equals(newItem.start) && currentItem.end.equals(newItem.end)) {
                                        iterator.remove();
                                        TrafficStatistics.prepare();
                                        TrafficStatistics.recordRemove(currentItem);
                                    }
                                }
                            }

                            // Appending after the removal pass means the new items are never
                            // compared with themselves.
                            subscribeItems.addAll(successItems);
                            NaviConfig2.saveItems(subscribeItems);

                            adapter.notifyDataSetChanged();
                            // The list is stored through saveToStorage after saveItems, and only
                            // then is the change flag cleared.
                            NaviConfig2.saveToStorage(getActivity(), subscribeItems);
                            NaviConfig2.clearChangeFlag(getActivity());

                            for (TrafficSubscribeItem item : successItems) {
                                TrafficStatistics.prepare();
                                TrafficStatistics.recordAdd(item);
                            }

                            refreshViews();
                        }
                    } catch (Exception e) {
                        // Any exception in the merge is printed and swallowed, so the list can be
                        // left partly updated.
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            };


            // shouldSyncRemote chooses between sending a fresh default pair and checking stored
            // items against the current addresses.
            if (NaviConfig2.shouldSyncRemote(getActivity(), subscribeItems)) {
                TrafficSubscribeManager manager = TrafficSubscribeManager.getInstance();
                FragmentActivity activity = getActivity();

                // 默认订阅 家→公司 与 公司→家
                TrafficSubscribeItem homeToCompany = new TrafficSubscribeItem();
                // New items carry an empty id; start and end are the literal names 家 and 公司, which
                // the merge callbacks match on. X takes the longitude and Y the latitude.
                homeToCompany.id = "";
                homeToCompany.start = "家";
                homeToCompany.startX = homePoi.getPoint().getLongitude();
                homeToCompany.startY = homePoi.getPoint().getLatitude();
                homeToCompany.end = "公司";
                homeToCompany.endX = companyPoi.getPoint().getLongitude();
                homeToCompany.endY = companyPoi.getPoint().getLatitude();
                // These time, rate and status values are repeated where the dialog builds a
                // missing direction below; type 1 marks the home-to-company direction and type 2
                // the reverse.
                homeToCompany.time = 800;
                homeToCompany.rate = 128;
                homeToCompany.status = 2;
                homeToCompany.type = 1;

                TrafficSubscribeItem companyToHome = new TrafficSubscribeItem();
                companyToHome.id = "";
                companyToHome.start = "公司";
                companyToHome.startX = companyPoi.getPoint().getLongitude();
                companyToHome.startY = companyPoi.getPoint().getLatitude();
                companyToHome.end = "家";
                companyToHome.endX = homePoi.getPoint().getLongitude();
                companyToHome.endY = homePoi.getPoint().getLatitude();
                companyToHome.time = 1830;
                companyToHome.rate = 128;
                companyToHome.status = 2;
                companyToHome.type = 2;

                ArrayList<TrafficSubscribeItem> homeCompanyItems = new ArrayList<>();
                homeCompanyItems.add(homeToCompany);
                homeCompanyItems.add(companyToHome);
                // subscribe receives the activity and the callback; the callback runs later and
                // reads subscribeItems and adapter at that time.
                manager.subscribe(activity, homeCompanyItems, callback);

            } else {
                // 判断是否改变了设置
                final ArrayList<TrafficSubscribeItem> changedItems = NaviConfig2.findChangedItems(homePoi, companyPoi, subscribeItems);
                // With no changed items there is no dialog and nothing is sent.
                if (changedItems.size() > 0) {
                    final FragmentActivity activity = getActivity();
                    // This callback works on adapter.items instead of subscribeItems. It removes
                    // every stored item that is expired or whose start and end names match a new
                    // item, appends the new items, saves them and records subscribe statistics.
                    // Unlike the first callback it neither clears the change flag nor calls
                    // refreshViews.
                    final TrafficSubscribeManager.ResultCallback subscribeCallback = new TrafficSubscribeManager.ResultCallback() {
                        @Override
                        public void onResult(ArrayList<TrafficSubscribeItem> successItems) {
                            try {
                                // 先移除过时数据
                                Iterator iterator = adapter.items.iterator();
                                while (iterator.hasNext()) {
                                    TrafficSubscribeItem currentItem = (TrafficSubscribeItem) iterator.next();
                                    boolean replaced = false;
                                    for (TrafficSubscribeItem newItem : successItems) {
                                        if (currentItem.start.equals(newItem.start) && currentItem.end.equals(newItem.end)) {
                                            replaced = true;
                                        }
                                    }
                                    // Example: stored 家→公司 not expired and successItems holding
                                    // 家→公司 sets replaced, so the old one is removed and the new
                                    // one appended, leaving one copy.
                                    if (replaced || NaviConfig2.isExpired(currentItem)) {
                                        iterator.remove();
                                    }
                                }

                                adapter.items.addAll(successItems);
                                NaviConfig2.saveItems(adapter.items);
                                adapter.notifyDataSetChanged();
                                NaviConfig2.saveToStorage(getActivity(), adapter.items);

                                for (TrafficSubscribeItem item : successItems) {
                                    TrafficStatistics.prepare();
                                    TrafficStatistics.recordSubscribe(item);
                                }
                            } catch (Exception e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                        }
                    };
                    // Only the positive button sends anything; Cancel leaves stored items and
                    // subscriptions as they are.
                    new AlertDialogBuilder(activity).setTitle("提示").setMessage("您的家和公司地址已经变更，是否需要自动更新?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TrafficSubscribeManager manager = TrafficSubscribeManager.getInstance();
                                    ArrayList<TrafficSubscribeItem> newItems = new ArrayList<>();
                                    TrafficSubscribeItem companyToHome = null;
                                    TrafficSubscribeItem homeToCompany = null;

                                    // 沿用原有提醒项的设置，只更新坐标
                                    for (TrafficSubscribeItem changedItem : changedItems) {
                                        // clone keeps the stored id, time, rate and status; only
                                        // type and the four coordinates are overwritten from the
                                        // current points. If changedItems holds two items of one
                                        // direction, the later one wins.
                                        if (changedItem.isHomeToCompanyItem()) {
                                            homeToCompany = changedItem.clone();
                                            homeToCompany.type = 1;
                                            homeToCompany.startX = homePoi.getPoint().getLongitude();
                                            homeToCompany.startY = homePoi.getPoint().getLatitude();
                                            homeToCompany.endX = companyPoi.getPoint().getLongitude();
                                            homeToCompany.endY = companyPoi.getPoint().getLatitude();
                                        } else if (changedItem.isCompanyToHomeItem()) {
                                            companyToHome = changedItem.clone();
                                            companyToHome.type = 2;
                                            companyToHome.startX = companyPoi.getPoint().getLongitude();
                                            companyToHome.startY = companyPoi.getPoint().getLatitude();
                                            companyToHome.endX = homePoi.getPoint().getLongitude();
                                            companyToHome.endY = homePoi.getPoint().getLatitude();
                                        }
                                    }

                                    // A direction missing from changedItems gets the same defaults
                                    // as the first branch, so exactly two items are always sent.
                                    if (homeToCompany == null) {
                                        homeToCompany = new TrafficSubscribeItem();
                                        homeToCompany.id = "";
                                        homeToCompany.start = "家";
                                        homeToCompany.startX = homePoi.getPoint().getLongitude();
                                        homeToCompany.startY = homePoi.getPoint().getLatitude();
                                        homeToCompany.end = "公司";
                                        homeToCompany.endX = companyPoi.getPoint().getLongitude();
                                        homeToCompany.endY = companyPoi.getPoint().getLatitude();
                                        homeToCompany.time = 800;
                                        homeToCompany.rate = 128;
                                        homeToCompany.status = 2;
                                        homeToCompany.type = 1;
                                    }
                                    if (companyToHome == null) {
                                        companyToHome = new TrafficSubscribeItem();
                                        companyToHome.id = "";
                                        companyToHome.start = "公司";
                                        companyToHome.startX = companyPoi.getPoint().getLongitude();
                                        companyToHome.startY = companyPoi.getPoint().getLatitude();
                                        companyToHome.end = "家";
                                        companyToHome.endX = homePoi.getPoint().getLongitude();
                                        companyToHome.endY = homePoi.getPoint().getLatitude();
                                        companyToHome.time = 1830;
                                        companyToHome.rate = 128;
                                        companyToHome.status = 2;
                                        companyToHome.type = 2;
                                    }

                                    newItems.add(homeToCompany);
                                    newItems.add(companyToHome);
                                    // The dialog reuses the activity captured before it was shown,
                                    // together with subscribeCallback.
                                    manager.subscribe(activity, newItems, subscribeCallback);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                }
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    // Cancels a route request still pending from onItemEdit and drops the handle.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadCancelable != null) {
            loadCancelable.cancel();
            loadCancelable = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            TrafficRemindAdapter currentAdapter = adapter;
        }
    }

    // Called after each data change and from onResume; visibility follows adapter.getCount().
    final void refreshViews() {
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        try {
            if (NaviConfig2.shouldShowGuide(getActivity(), subscribeItems)) {
                try {
                    // The popup is built only when none exists, so repeated refreshes while it is
                    // showing do not stack windows.
                    if (popupWindow == null) {
                        // With a null root, inflate ignores attachToRoot and returns the inflated
                        // root view.
                        ViewGroup contentView = (ViewGroup) getLayoutInflater(null).inflate(
                                R.layout.v4_guide_traffic_remind_home_company, null, true);

                        // Full-screen and focusable, so the guide covers the page until it is
                        // dismissed.
                        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true);

                        TextView tips = (TextView) contentView.findViewById(R.id.view_tips);
                        tips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupWindow != null && popupWindow.isShowing())
                                    popupWindow.dismiss();
                            }
                        });
                        // On dismissal the hidden flag is written to the Traffic_Config
                        // preferences with a synchronous commit, and the field is cleared.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                getActivity().getSharedPreferences("Traffic_Config", Context.MODE_PRIVATE).edit()
                                        .putBoolean("traffic_remind_popwin_hidden", true).commit();
                                TrafficRemindFragment.this.popupWindow = null;
                            }
                        });
                        // Tapping anywhere on the guide content also dismisses it, not only the
                        // tips text.
                        contentView.setOnClickListener(popupCloseListener);

                        // A background drawable is set so that outside touches can dismiss the
                        // popup on platforms that need one for this.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setFocusable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.setOutsideTouchable(true);
                        // showAtLocation uses the traffic conditions view only for its window
                        // token; the popup is pinned top-right with zero offsets.
                        popupWindow.showAtLocation(getMapContainer().getTrafficConditionsView(), android.view.Gravity.TOP |
                                        android.view.Gravity.RIGHT,
                                0, 0);

                        popupWindow.update();
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // Locks the screen to portrait while this page is visible; onPause releases it.
    @Override
    public void onResume() {
        super.onResume();

        // 竖屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Items are reloaded and the adapter notified before refreshViews, so the empty check sees
        // the current count.
        if (adapter != null) {
            adapter.reloadItems();
            adapter.notifyDataSetChanged();
        }
        refreshViews();
    }

    // Saves adapter items before leaving, so edits survive being reloaded in onResume.
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.saveItems();
        }

        // 恢复用户设置的方向
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    // onItemEdit saves items first, then requests a car route between the item's own start and end
    // points. On success it opens RouteResultFragment for car routes with car-only title icons. On
    // error it falls back to a cached route.
    TrafficRemindAdapter.OnItemActionListener adapterListener = new TrafficRemindAdapter.OnItemActionListener() {
        @Override
        public void onItemEdit(final TrafficSubscribeItem item) {
            POI sPOI = POIFactory.createPOI(item.start, new GeoPoint(item.startX, item.startY));
            POI ePOI = POIFactory.createPOI(item.end, new GeoPoint(item.endX, item.endY));
            if (adapter != null) {
                adapter.saveItems();
            }
            // The handle is kept so onDestroy can cancel it; a second edit overwrites it, so only
            // the latest request can be cancelled.
            loadCancelable = BusRouteRequester
                    .requestCarRoute(sPOI, ePOI,null,new Callback<ICarRouteResult>() {
                        @Override
                        @Loading(message = "正在加载路线数据")
                        public void callback(ICarRouteResult result) {
                            final NodeFragmentBundle bundle = new NodeFragmentBundle();
                            bundle.putInt("key_type", RouteType.CAR.getValue());
                            bundle.putObject("key_result", result);
                            bundle.putObject("key_titleicons",
                                    RouteFragmentTitleView.TitleIcons.SHOW_CAR_ONLY);
                            startFragment(RouteResultFragment.class, bundle);
                        }

                        @Override
                        public void error(Throwable throwable, boolean b) {
                            // Example: the request fails but item.trafficResult.carRouteResult has
                            // data, so the same route screen opens from it; otherwise a failure
                            // tip is shown.
                            if (item.trafficResult != null && item.trafficResult.carRouteResult != null) {
                                ICarRouteResult result = item.trafficResult.carRouteResult;
                                if (result.hasData()) { // 如果本地有数据，则展示
                                    final NodeFragmentBundle bundle = new NodeFragmentBundle();
                                    bundle.putInt("key_type", RouteType.CAR.getValue());
                                    bundle.putObject("key_result", result);
                                    bundle.putObject("key_titleicons",
                                            RouteFragmentTitleView.TitleIcons.SHOW_CAR_ONLY);
                                    startFragment(RouteResultFragment.class, bundle);
                                    return;
                                }
                            }
                            CC.showLongTips("请求路线失败，请稍后重试!");
                        }
                    });
        }

        @Override
        public void onDataChanged() {
            refreshViews();
        }
    };

    // The add button and the right title button share one path: they count non-expired items and
    // open the add screen only below 10. For example 10 active items plus any expired ones shows
    // the tip, while 9 opens the screen. Items are saved first, and request code 1 ties the result
    // to onFragmentResult.
    private AvoidDoubleClickListener itemClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add:
                case R.id.title_btn_right: {
                    int count = 0;
                    if (adapter != null) {
                        for (TrafficSubscribeItem item : adapter.items) {
                            boolean expired = NaviConfig2.isExpired(item);
                            if (!expired) count++;
                        }
                    }

                    if (count < 10) {
                        if (adapter != null) {
                            adapter.saveItems();
                        }
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putBoolean("completeToList", false);
                        startFragmentForResult(TrafficRemindAddFragment.class, bundle, 1);
                    } else {
                        CC.showLongTips("为方便查看,建议最多设置10个,请删除不再需要的提醒项。");
                    }
                    break;
                }

                // The left title button closes this page.
                case R.id.title_btn_left: {
                    finishFragment();
                    break;
                }
            }
        }
    };

    // Handles only request code 1 with an OK result and non-null data. It appends the list stored
    // under resultDataKey to subscribeItems, saves it and reloads the adapter. super is called in
    // every case.
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode,
                                 NodeFragment.ResultType resultType, NodeFragmentBundle resultData) {
        switch (requestCode) {
            case 1: {
                if (NodeFragment.ResultType.OK.equals(resultType)) {
                    if (resultData != null) {
                        ArrayList collects = (ArrayList) resultData
                                .getObject(TrafficRemindAddFragment.resultDataKey);
                        subscribeItems.addAll(collects);

                        NaviConfig2.saveItems(subscribeItems);

                        adapter.reloadItems();
                        adapter.notifyDataSetChanged();
                        refreshViews();
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onFragmentResult(fragmentClass, requestCode, resultType, resultData);
    }

    // Applies the same merge as onFragmentResult to a callback result; a null result and any error
    // change nothing.
    class AddTrafficSubscribeCallback implements Callback<ArrayList<TrafficSubscribeItem>> {

        private AddTrafficSubscribeCallback() {
        }

        @Override
        public void callback(ArrayList<TrafficSubscribeItem> result) {

            if (result != null) {
                subscribeItems.addAll(result);

                NaviConfig2.saveItems(subscribeItems);

                adapter.reloadItems();
                adapter.notifyDataSetChanged();
                refreshViews();
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {

        }

    }

    // Dismisses only a showing popup; dismissal then runs the listener set in refreshViews, which
    // records the hidden flag and clears the field.
    private View.OnClickListener popupCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };
}
