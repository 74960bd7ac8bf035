/*
 * Shows the step-by-step detail of the focused plan in a bus route result and keeps it current.
 * showRouteResult is the central refresh: it fills the header, rebuilds the step list through
 * refreshAdapter, recomputes the favorite state and shows any temporary-change notice. It runs on
 * resume, on a new node bundle, on fragment results with request code 1100, and on real-time
 * responses with error code 1. Two handlers share the page: a plain one delays the start of the
 * real-time poll, and ResultHandler drives a repeating nearest-step search that marks the step
 * closest to the current position. The footer's save, share and feedback actions, the
 * screenshot-to-gallery flow and the alternative-line dialog all read and update the shared
 * busRouteResult, focusBusPath and stationItems fields.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.basemap.errorback.inter.IBusErrorReportRemind;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.model.Station;
import com.autonavi.minimap.route.common.util.RouteSharingUtil;
import com.autonavi.minimap.route.common.view.ListViewOnScrollListener;
import com.autonavi.minimap.route.common.view.RouteResultDetailFooterView;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.task.Task;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.FunctionSupportConfiger;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.ReverseGeocodeResponser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BusDetailAdapter;
import unnamed.BusRealTimeParser;
import unnamed.BusRouteStepItem;
import unnamed.BusRouteUtil;
import unnamed.BusSectionDialog;
import unnamed.FavoriteAccount;
import unnamed.FavoriteStore2;
import unnamed.FavoriteSyncResult;
import unnamed.PeriodicRequest;
import unnamed.RouteFavoriteHelper;
import unnamed.RouteRecord;
import unnamed.TaxiOrderHelper;
import unnamed.Wrapper;

/**
 * Portrait-only page; the lint suppression covers the inflate calls below that pass a null parent,
 * for the page, the list header and the screenshot layout.
 */
@SuppressLint("InflateParams")
public class RouteBusResultDetailFragment extends NodeFragment implements RouteResultDetailFooterView.FooterListener {

    /**
     * Pattern for the gallery title and display name of a saved screenshot; kk is the 1–24 hour,
     * so a capture at 3:05:09 pm has 15.05.09 as its time part.
     */
    private static final String sTemplate = "yyyy-MM-dd kk.mm.ss";

    /**
     * Header labels: start and end names, the path summary (mainDes) and the line and duration
     * line (subDes), written by showRouteResult and refreshAdapter.
     */
    private TextView fromText, toText, mainDes, subDes;

    /**
     * Temporary-change notice banner, shown only when the focused path's change flag is 1.
     */
    private View emergencyView;

    private Button naviButton;

    private ListView listView;

    /**
     * Created on the first refreshAdapter call and reused afterwards; ResultHandler and
     * locateNearestSegment read its sections.
     */
    private BusDetailAdapter adapter;

    /**
     * 底部footer（收藏，分享，纠错）
     */
    private RouteResultDetailFooterView footerView;

    /**
     * 截图文本视图，用来刷新‘创建截图’和'查看相册'文本
     */
    TextView screenshotsText;

    /**
     * Current route result; first read from the node arguments, then replaced by every non-null
     * result passed to showRouteResult, including real-time poll results.
     */
    IBusRouteResult busRouteResult;

    /**
     * Focused plan as of the last full showRouteResult run; toggleSaveRoute and the screenshot
     * click reload it from the result when it is null.
     */
    private BusPath focusBusPath;
    /**
     * Holds the flag that, once onFeedback sets it, keeps the feedback dot from appearing on later
     * visits.
     */
    private SharedPreferences prefs;

    /**
     * Endpoints shown in the header; showRouteResult may rename these POI objects in place from
     * the plan's descriptions, while takeScreenshot works on clones of them.
     */
    private POI fromPoi;
    private POI toPoi;
    /**
     * 收藏
     */
    private boolean isFavorite = false;
    /**
     * 收藏id，取消收藏时使用
     */
    private String favoriteId = null;

    /**
     * 逆地理流程
     */
    private Callback.Cancelable reverseGeocodeRequest = null;// 逆地理请求
    private ProgressDlg progressDlg;// 逆地理dialog
    /**
     * Set when the reverse-geocode progress dialog is cancelled; ReverseGeocodeListener checks it
     * so a late response does not run the save a second time. startReverseGeocode resets it to
     * false.
     */
    protected boolean cancelled = !true;// 逆地理是否已取消

    /**
     * Built on the first showRouteResult, later only cleared with clearOverlay and given the new
     * result; it turns a path index into the step item list.
     */
    RouteBusResultController controller;

    /**
     * 定时刷新当前位置所在段
     */
    private Handler messageHandler = new ResultHandler(this);

    /**
     * 公交方案是否改变过，退出时回传结果
     */
    private boolean routeChanged = false;

    /**
     * Step items of the focused path, produced by the controller; the on-screen adapter and the
     * screenshot both use this list.
     */
    ArrayList<BusRouteStepItem> stationItems;
    /**
     * Repeating real-time poll, kept so it can be cancelled on pause, on a restart, or when a
     * callback arrives after the page went inactive.
     */
    PeriodicRequest realTimeTask;// 查询实时公交周期任务
    /**
     * Plain main-thread handler used only for the 5-second delayed start of the poll;
     * startRealTimeQuery clears it before each new start.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_bus_result_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 从节点Fragment中获取路线结果，主要结果
        Object object = this.getNodeFragmentArguments().getObject("key_result");
        // Cast without a check; a null here is harmless at first, because showRouteResult, which
        // onResume calls with it, returns at once on null.
        busRouteResult = (IBusRouteResult) object;

        view.findViewById(R.id.title_btn_left).setOnClickListener(titleClickListener);
        fromText = (TextView) view.findViewById(R.id.title_text_name_from);
        toText = (TextView) view.findViewById(R.id.title_text_name_to);

        mainDes = (TextView) view.findViewById(R.id.main_des);
        subDes = (TextView) view.findViewById(R.id.sub_des);

        emergencyView = view.findViewById(R.id.route_bus_emergency);

        listView = (ListView) view.findViewById(R.id.bus_detail_List);
        naviButton = (Button) view.findViewById(R.id.bus_detail_btn_navi);
        naviButton.setOnClickListener(titleClickListener);

        footerView = (RouteResultDetailFooterView) view.findViewById(R.id.footer);
        footerView.setListener(this);
        // The footer bar height feeds both the scroll listener and the spacer footer below, so
        // both use the same offset.
        int footerHeight = getResources().getDimensionPixelSize(R.dimen.detail_bar_height);
        ListViewOnScrollListener listViewOnScrollListener = new ListViewOnScrollListener(footerView, footerHeight);
        listView.setOnScrollListener(listViewOnScrollListener);

        // Adds the header only if the list has none; the header carries the screenshot link, made
        // visible here.
        if (listView.getHeaderViewsCount() == 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View headerView = inflater.inflate(R.layout.v4_fromto_detail_footer, null);
            View screenshotsLayout = headerView.findViewById(R.id.create_screenshots_layout);
            screenshotsLayout.setVisibility(View.VISIBLE);
            screenshotsText = (TextView) headerView.findViewById(R.id.create_screenshots);
            screenshotsText.setOnClickListener(titleClickListener);
            // Added with isSelectable false, so the header does not act as a selectable list row.
            listView.addHeaderView(headerView, null, false);
        }

        // 应为footerview现在是覆盖到listview上，所以listview的最后一项，会被覆盖掉一部分，当作listview的footer
        //传一个空的view，避免这种情况
        if (listView.getFooterViewsCount() == 0) {
            LinearLayout footerLayout = new LinearLayout(getActivity());
            TextView emptyView = new TextView(getActivity());
            footerLayout.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The spacer's height comes from this bottom margin, which equals the footer bar
            // height.
            footerParams.setMargins(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.detail_bar_height));
            footerLayout.addView(emptyView, footerParams);
            listView.addFooterView(footerLayout, null, false);
        }
        prefs = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        // The feedback dot shows until onFeedback stores the have_shown flag, and only while bus
        // collection is active in the function config.
        if (!prefs.getBoolean("have_shown_bus_plan_double", false) && FunctionSupportConfiger.getInst().isBusCollectActive()) {
            footerView.showFeedDot();
        }

    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle fragmentArguments) {
        super.onNewNodeFragmentBundle(fragmentArguments);
        // A new bundle replaces the result and restarts real-time polling for it; a null bundle
        // changes nothing.
        if (fragmentArguments != null) {
            IBusRouteResult routeResult = (IBusRouteResult) fragmentArguments.get("key_result");
            showRouteResult(routeResult);
            startRealTimeQuery(routeResult);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Drops the alternative-line dialog on rotation; the next tap on an alternative builds a
        // new one.
        super.onConfigurationChanged(newConfig);
        if (alterDialog != null && alterDialog.isShowing()) {
            alterDialog.dismiss();
            alterDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the poll while paused; onResume starts a fresh one through startRealTimeQuery. A
        // delayed start still waiting on handler checks isActive before it creates a request.
        if (realTimeTask != null) {
            realTimeTask.cancel();
        }
        // The traffic-light map style is on only while this page is resumed; onResume turns it
        // back on.
        this.getMapView().setTrafficLightStyle(false);
        IBusErrorReportRemind errorRemind = CC.getService(IBusErrorReportRemind.class);
        if (errorRemind != null) errorRemind.dismissDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * 更新listView的数据
     */
    final void refreshAdapter() {
        // Summary with flag false; the screenshot asks BusRouteUtil for the summary with flag
        // true.
        if (focusBusPath != null) {
            mainDes.setText(BusRouteUtil.getPathSummary(focusBusPath, false));
        }
        // First call only: builds the adapter with the detail, alternative-line and taxi listeners
        // and attaches it; later calls reuse it.
        if (adapter == null) {
            adapter = new BusDetailAdapter(detailClickListener, this);
            adapter.alertClickListener = alterClickListener;

            adapter.taxiClickListener = taxiClickListener;

            listView.setAdapter(adapter);
        }
        // Assigns the same list object, so the adapter and stationItems refer to one list.
        adapter.sections = stationItems;
        // 每一项的展开状态重置为未展开
        if (adapter.expandStates == null) {
            adapter.expandStates = new ArrayList<Boolean>();
        } else {
            adapter.expandStates.clear();
        }
        if (stationItems != null) {
            for (BusRouteStepItem item : stationItems) {
                adapter.expandStates.add(Boolean.valueOf(false));
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void showRouteResult(IBusRouteResult result) {

        // A null result returns at once. A result without paths or without a focused path is still
        // stored and given to the controller, but the header, list and notice keep their previous
        // content.
        if (result == null) {
            return;
        }

        busRouteResult = result;

        // The controller is created once; for later results its overlay is cleared before it takes
        // the new result.
        if (controller == null) {
            controller = new RouteBusResultController(getContext(), busRouteResult, null, null);
        } else {
            controller.clearOverlay();
            controller.setBusRouteResult(result);
        }

        // 要展示的路线结果
        BusPaths busPaths = busRouteResult.getBusPathsResult();
        if (busPaths == null) {
            return;
        }

        focusBusPath = busRouteResult.getFocusBusPath();
        if (focusBusPath == null) {
            return;
        }
        // 是否支持票价显示
        boolean supportTicket = busPaths.mTicketShow == 1 || busPaths.mTicketShow == 2;

        // 刷新头部主、次信息
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(BusRouteUtil.getLineNames(focusBusPath));
        stringBuffer.append(" | ");
        stringBuffer.append(BusRouteUtil.getDuration(focusBusPath));

        String transferHint = BusRouteUtil.getTransferHint(focusBusPath);
        // Example: line names N and duration D give "N | D"; with tickets supported and a
        // non-empty hint H the text becomes "N | D | H".
        if (!supportTicket || TextUtils.isEmpty(transferHint)) {
            subDes.setText(stringBuffer.toString());
        } else {
            stringBuffer.append(" | ");
            stringBuffer.append(transferHint);
            subDes.setText(stringBuffer.toString());
        }

        // 更新头部起终点描述，非"我的位置"且没有id时使用路线结果中的描述
        fromPoi = busRouteResult.getFromPOI();
        // The start name is replaced by the plan's start description only when it is not the "my
        // location" name, the description is non-empty and the POI has no id; the POI object
        // itself is renamed.
        if (!fromPoi.getName().equals("我的位置")) {
            if (!TextUtils.isEmpty(busPaths.mStartDes)) {
                if (TextUtils.isEmpty(fromPoi.getId())) {
                    fromPoi.setName(busPaths.mStartDes);
                }
            }
        }

        toPoi = busRouteResult.getToPOI();
        // Same rule for the end point, using the plan's end description.
        if (!toPoi.getName().equals("我的位置")) {
            if (!TextUtils.isEmpty(busPaths.mEndDes)) {
                if (TextUtils.isEmpty(toPoi.getId())) {
                    toPoi.setName(busPaths.mEndDes);
                }
            }
        }

        fromText.setText(BusRouteUtil.buildLabel(getString(R.string.route_from) + " ", fromPoi.getName()));
        toText.setText(BusRouteUtil.buildLabel(getString(R.string.route_to) + " ", toPoi.getName()));

        IBusErrorReportRemind errorRemind = CC.getService(IBusErrorReportRemind.class);
        if (errorRemind != null) errorRemind.handlePageOnResume(getActivity(), 1);
        // A new or refreshed result puts the link back in create mode, since a screenshot taken
        // earlier may not match what is shown now.
        if (screenshotsText != null) screenshotsText.setText(getResources().getString(R.string.route_bus_detail_create_screenshots));

        // 刷新列表
        stationItems = controller.getBusStationItemList(busRouteResult.getFocusBusPathIndex());
        refreshAdapter();

        // 刷新收藏按钮状态
        isFavorite = false;
        String accountId = RouteFavoriteHelper.getCurrentAccountId();//获取收藏夹账号
        RouteRecord favorite = RouteFavoriteHelper.busResultToFavorite(busRouteResult);
        String id = null;
        // 查询当前是否收藏
        if (favorite != null) {
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            FavoriteStore2 store = null;
            if (favoriteFactory != null) {
                store = favoriteFactory.getStore(accountId);
            }
            if (store != null) {
                favorite = store.findRecord(favorite);
                id = (favorite != null ? favorite.id : null);
            }
        }
        favoriteId = id;
        if (!TextUtils.isEmpty(favoriteId)) {
            isFavorite = true;
        }
        updateFooter();

        // Queues an immediate position check; ResultHandler then repeats it every 30 s. Only this
        // first check also scrolls the list to the located step.
        scheduleRefresh(true);
        // Change flag 1 shows the banner with margins and padding given in dp and scaled by screen
        // density, so 10 dp at density 3 becomes 30 px.
        if (BusRouteUtil.getChangeFlag(focusBusPath, false) == 1 && emergencyView != null) {
            emergencyView.setVisibility(View.VISIBLE);
            View emView = emergencyView;
            View foreground = emView.findViewById(android.R.id.icon);
            final ImageView hornLogo = (ImageView) emView.findViewById(R.id.bus_temporary_change_logo);
            final ImageView arrow = (ImageView) emView.findViewById(R.id.bus_temporary_change_more);
            final TextView changeNotice = (TextView) emView.findViewById(R.id.bus_temporary_change_text);
            foreground.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) hornLogo.getLayoutParams();
            lParam.setMargins(0, (int) (10 * getResources().getDisplayMetrics().density), (int) (3 * getResources().getDisplayMetrics().density), 0);

            lParam = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
            lParam.setMargins(0, (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
            lParam = (RelativeLayout.LayoutParams) changeNotice.getLayoutParams();
            lParam.setMargins(0, (int) (8 * getResources().getDisplayMetrics().density), 0, 0);

            RelativeLayout tempLayout = (RelativeLayout) emView.getParent();
            tempLayout.setPadding((int) (12 * getResources().getDisplayMetrics().density), (int) (12 * getResources().getDisplayMetrics().density), (int) (12 * getResources().getDisplayMetrics().density),
                    (int) (8 * getResources().getDisplayMetrics().density));

            String temNoti = BusRouteUtil.getChangeNotice(focusBusPath);
            changeNotice.setText(temNoti);
            emView.requestLayout();
            // Estimates whether the notice fits on one line by measuring it at 13 dp against the
            // screen width minus 40 dp: at 1080 px wide and density 3, text wider than 960 px gets
            // the arrow and starts collapsed.
            Paint paint = new Paint();
            paint.setTextSize(13 * getResources().getDisplayMetrics().density);
            boolean lineMore = (paint.measureText(temNoti) > getResources().getDisplayMetrics().widthPixels - 40 * getResources().getDisplayMetrics().density);

            if (lineMore) {
                arrow.setVisibility(View.VISIBLE);
                changeNotice.setSingleLine(true);
                changeNotice.setEllipsize(TextUtils.TruncateAt.END);
                arrow.setImageResource(R.drawable.bus_temporary_change_down);
                emView.requestLayout();
                // Each tap switches between one ellipsized line and wrapped lines, swapping the
                // arrow image; a notice that fits gets no listener.
                emView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LogManager.actionLogV2("P00019", "B025");
                        if (changeNotice.getLineCount() == 1) {// 点击后变为两行
                            changeNotice.setSingleLine(false);
                            arrow.setImageResource(R.drawable.bus_temporary_change_up);
                            emView.requestLayout();
                        } else {
                            changeNotice.setSingleLine(true);
                            changeNotice.setEllipsize(TextUtils.TruncateAt.END);
                            arrow.setImageResource(R.drawable.bus_temporary_change_down);
                            emView.requestLayout();
                        }
                    }
                });
            }
        } else {
            emergencyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the refresh and the poll with the stored result, so favorite state and real-time
        // data are current again after returning from another page.
        this.getMapView().setTrafficLightStyle(true);
        // 重新刷新路线结果
        showRouteResult(busRouteResult);
        // 启动查询实时公交线路信息
        startRealTimeQuery(busRouteResult);

        IBusErrorReportRemind errorRemind = CC.getService(IBusErrorReportRemind.class);
        if (errorRemind != null) errorRemind.handleResume(getActivity());
    }

    /**
     * 收藏／取消收藏
     * @param isForwardGeocode 是否先对"我的位置"进行逆地理
     */
    private void toggleSaveRoute(boolean isForwardGeocode) {

        // The share endpoints are the ones checked for "my location". With isForwardGeocode true
        // and the start so named, reverse geocoding starts and this call returns; the listener
        // renames that POI and calls back with false, which saves with no further check. So when
        // both ends are "my location", only the start gets renamed.
        POI from = busRouteResult.getShareFromPOI();
        POI to = busRouteResult.getShareToPOI();
        // 如果没有收藏，则收藏
        if (!isFavorite) {
            // 需要转换的时候 先逆地理转换我的位置
            if (isForwardGeocode) {
                // 起点是我的位置，需要逆地理
                if (from != null && from.getName() != null && from.getName().equals("我的位置")) {
                    startReverseGeocode(new ReverseGeocodeListener(from));
                    return;
                }

                // 终点是我的位置，需要逆地理
                if (to != null && to.getName() != null && to.getName().equals("我的位置")) {
                    startReverseGeocode(new ReverseGeocodeListener(to));
                    return;
                }
            }

            // Reloads the focused path if showRouteResult never set it.
            if (focusBusPath == null) {
                focusBusPath = busRouteResult.getFocusBusPath();
            }

            // Adds the record, then reads it back to learn its id, which the unsave branch needs.
            // A toast reports the outcome, and a successful save triggers syncFavorite.
            String accountId = RouteFavoriteHelper.getCurrentAccountId();
            RouteRecord favorite = RouteFavoriteHelper.busResultToFavorite(busRouteResult);
            boolean saved = false;
            if (favorite != null) {
                IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
                if (favoriteFactory != null) {
                    FavoriteStore2 store = favoriteFactory.getStore(accountId);
                    if (store != null) {
                        store.addRecord(favorite);
                        RouteRecord added = store.findRecord(favorite);
                        favoriteId = (added != null ? added.id : null);
                    }
                }
                saved = true;
            }
            isFavorite = saved;
            if (isFavorite) {
                ToastHelper.showLongToast(getResources().getString(R.string.route_save_success));
                syncFavorite();
            } else {
                ToastHelper.showLongToast(getResources().getString(R.string.route_save_faile));
            }
        } else {// 已经收藏，则取消收藏
            // Removal uses the id found by the lookup in showRouteResult or after adding.
            // isFavorite is cleared even when that id is empty.
            if (!TextUtils.isEmpty(favoriteId)) {
                RouteFavoriteHelper.removeFavoriteById(favoriteId);
            }
            isFavorite = false;
            ToastHelper.showLongToast(getResources().getString(R.string.route_save_cancel));
            syncFavorite();
        }
        // Both branches end by matching the footer to isFavorite; the geocode path returns earlier
        // and reaches this on its later call.
        updateFooter();
    }

    /**
     * 更新收藏按钮的显示
     */
    private void updateFooter() {
        footerView.setSaved(isFavorite);
    }

    /**
     * handler发出一个定时器信号
     * @param forceImmediate 是否立即刷新
     */
    private void scheduleRefresh(boolean forceImmediate) {
        // Message 1 carries the flag as obj; ResultHandler passes it to locateNearestSegment and
        // then reschedules with false. True sends the message now, false waits 30 000 ms.
        if (messageHandler != null) {
            Message msg = new Message();
            messageHandler.obtainMessage(1);
            msg.what = 1;
            msg.obj = Boolean.valueOf(forceImmediate);
            if (forceImmediate) {
                messageHandler.sendMessage(msg);
            } else {
                messageHandler.sendMessageDelayed(msg, 30000L);
            }
        }
    }

    /**
     * 开始逆地理
     * @param listener
     */
    private void startReverseGeocode(ReverseGeocodeListener listener) {
        try {
            // Replaces any earlier progress dialog and clears cancelled before showing a
            // cancelable one; cancelling marks the flow cancelled and saves at once without
            // renaming.
            dismissProgress();
            cancelled = false;
            String msg = TextUtils.isEmpty(null) ? "" : null;
            progressDlg = new ProgressDlg(getActivity(), msg, "");
            progressDlg.setCancelable(true);
            progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                    toggleSaveRoute(false); // 不再逆地理，直接收藏
                }
            });
            progressDlg.show();

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        // At most one geocode request is kept: the previous one is cancelled before the listener's
        // point is sent. The request is sent even if showing the dialog threw.
        if (reverseGeocodeRequest != null) {
            reverseGeocodeRequest.cancel();
        }
        reverseGeocodeRequest = ReverseGeocodeManager.getReverseGeocodeResult(listener.getPoint(), listener);
    }

    @Override
    public void onDestroy() {

        // Clears pending position-check messages so no refresh runs after destroy.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);//删除消息队列中所有的消息
        }

        // Only a type 1 change in onFragmentResult sets routeChanged; then the current result goes
        // back to the caller as the page result.
        if (routeChanged) {
            NodeFragmentBundle extra = new NodeFragmentBundle();
            extra.putObject("key_result", busRouteResult);
            setResult(ResultType.OK, extra);
        }

        if (alterDialog != null && alterDialog.isShowing()) {
            alterDialog.dismiss();
            alterDialog = null;
        } else if (alterDialog != null) {
            alterDialog = null;
        }

        super.onDestroy();
    }

    /**
     * 消除dialog
     */
    private void dismissProgress() {
        // Only dismisses; the field keeps the dialog, and syncFavorite reuses a non-null one.
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    /**
     * 分享
     */
    @Override
    public void onShare() {
        // Sharing needs a result and an active page, and goes through RouteSharingUtil with
        // hide-entries value 2.
        if (busRouteResult != null && isActive()) {
            Context context = getContext();
            ShareType shareType = new ShareType();
            shareType.setHideEntries(2);
            RouteSharingUtil.shareBusRoute(context, shareType, busRouteResult);
            LogManager.actionLogV2("P00019", "B007");
        }

    }

    /**
     * 收藏
     */
    @Override
    public void onSave() {
        // Saving starts with the "my location" reverse-geocode check, so a save may finish later
        // from the geocode listener.
        if (this.isActive()) {
            toggleSaveRoute(true);
            LogManager.actionLogV2("P00019", "B008");
        }
    }

    /**
     * 报错
     */
    @Override
    public void onFeedback() {
        if (busRouteResult != null && isActive()) {
            // With bus collection active, pressing feedback removes the dot and stores the flag
            // that onViewCreated checks, so the dot stays hidden on later visits.
            if (FunctionSupportConfiger.getInst().isBusCollectActive() && footerView != null) {
                footerView.hideFeedDot();
                prefs.edit().putBoolean("have_shown_bus_plan_double", true).apply();
            }
            IErrorReportStarter errorReportStarter = CC.getService(IErrorReportStarter.class);
            if (errorReportStarter != null) {
                errorReportStarter.startNaviBusError(this, busRouteResult);
            }
            LogManager.actionLogV2("P00019", "B006");
        }
    }

    /**
     * Remembers the POI to rename; its point is read once here, so the request uses the position
     * the POI had when the save began.
     */
    class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> {

        private POI mPoi = null;
        private GeoPoint mGeoPoint = null;

        public ReverseGeocodeListener(POI geoPoi) {
            mPoi = geoPoi;
            mGeoPoint = mPoi.getPoint();
        }

        public GeoPoint getPoint() {
            return mGeoPoint;
        }

        @Override
        public void callback(ReverseGeocodeResponser value) {
            // The cancel listener has already run the save; returning here avoids a second toggle
            // that would undo it.
            if (cancelled) {
                return;
            }
            dismissProgress();
            // Only errorCode 1 renames the POI. Unless the dialog was cancelled, every outcome,
            // including error(), continues with toggleSaveRoute(false), so geocoding is never
            // retried.
            if (value != null && value.errorCode == 1) {
                if (mPoi != null) {
                    mPoi.setName(value.getDesc());
                }
            }
            toggleSaveRoute(false);
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            // Same guard as callback; otherwise the dialog is closed and the save proceeds with
            // the name unchanged.
            if (cancelled) {
                return;
            }
            dismissProgress();
            toggleSaveRoute(false);
        }

    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> clazz, int reqCode, ResultType resultType, NodeFragmentBundle resultData) {
        super.onFragmentResult(clazz, reqCode, resultType, resultData);

        // Only request 1100 with an OK result and data is handled. Type 1 brings a new result,
        // marks routeChanged and restarts polling on it; type 2 only moves the focus index of the
        // current result and refreshes with it. Other types do nothing.
        if (1100 == reqCode && ResultType.OK == resultType && resultData != null) {
            int type = resultData.getInt("bundle_key_change_type");
            switch (type) {
            case 1:
                // 公交方案改变过
                routeChanged = true;
                IBusRouteResult routeResult = (IBusRouteResult) resultData.get("bundle_key_result");
                showRouteResult(routeResult);
                startRealTimeQuery(routeResult);
                break;

            case 2:
                int focusIndex = resultData.getInt("bundle_key_index");
                busRouteResult.setFocusBusPathIndex(focusIndex);
                showRouteResult(busRouteResult);
                startRealTimeQuery(busRouteResult);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 开启查询实时公交线路信息<br>
     * @param busRouteResult
     */
    private void startRealTimeQuery(IBusRouteResult busRouteResult) {
        // Any running task and pending start are cancelled first so at most one poll runs. The new
        // poll starts after 5 s, and only if the page is still active by then.
        handler.removeCallbacksAndMessages(null);
        if (realTimeTask != null) {
            realTimeTask.cancel();
            realTimeTask = null;
        }
        // Without a real-time line nothing is scheduled, so polling stays stopped after the cancel
        // above.
        if (busRouteResult != null && busRouteResult.hasRealTimeBusLine()) {
            // 启动周期任务，查询实时公交信息
            if (realTimeTask == null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isActive()) {
                            // Built on a fresh main-thread handler, set to repeat and started;
                            // storing it in realTimeTask lets onPause and the next start cancel
                            // it.
                            PeriodicRequest<BusRealTimeParser> request = new PeriodicRequest.RouteRealTimeRequest(new Handler(), realTimeCallback, busRouteResult, true, "1");
                            request.enableRepeat();
                            request.restart();
                            realTimeTask = request;
                        }
                    }
                }, 5000);
            }
        }
    }

    /**
     * An inactive page with a live task cancels and drops it. Otherwise a response with error code
     * 1 becomes the page result through showRouteResult; other codes and errors change nothing.
     */
    Callback<BusRealTimeParser> realTimeCallback = new Callback<BusRealTimeParser>() {

        @Override
        public void callback(BusRealTimeParser value) {
            if (!isActive() && realTimeTask != null) {
                realTimeTask.cancel();
                realTimeTask = null;
            } else {
                if (value.errorCode == 1) {
                    IBusRouteResult rtRouteResult = value.routeResult;
                    showRouteResult(rtRouteResult);
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
        }
    };

    /**
     * Row taps carry their section index under sectionTagKey as text; a non-negative index opens
     * the ride-remind map focused on that section with navigation off by default.
     */
    private View.OnClickListener detailClickListener = new AvoidDoubleClickListener() {

        @Override
        public void onViewClick(View view) {
            String tag = view.getTag(BusDetailAdapter.sectionTagKey).toString();
            int index = Integer.parseInt(tag);
            if (index >= 0) {
                NodeFragmentBundle arguments = new NodeFragmentBundle();
                arguments.putObject("bundle_key_result", busRouteResult);
                arguments.putBoolean("bundle_key_default_open_navi", false);
                arguments.putInt("bundle_key_focus_index", index);
                startFragment(BusRideRemindMap.class, arguments);
                LogManager.actionLogV2("P00019", "B004");
            }
        }
    };

    /**
     * Alternative-line dialog; null when none is showing. Cleared on selection, cancel, rotation
     * and destroy, so the next tap builds a new one.
     */
    BusSectionDialog alterDialog = null;
    private View.OnClickListener alterClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // The tapped view's tag is the section and its id becomes the dialog's index. A
            // section with no alternatives returns here, so that tap is not logged.
            BusPathSection section = (BusPathSection) v.getTag();
            if (section == null || section.alter_list == null || section.alter_list.length == 0) {
                return;
            }
            final int index = v.getId();
            if (alterDialog == null || !alterDialog.isShowing()) {
                if (section != null && section.alter_list != null && section.alter_list.length > 0) {
                    // List order: the tapped section first, then its alternatives in array order,
                    // so two alternatives give three entries.
                    ArrayList<BusPathSection> alterSections = new ArrayList<BusPathSection>();
                    alterSections.add(section);
                    for (int i = 0; i < section.alter_list.length; i++) {
                        alterSections.add(section.alter_list[i]);
                    }
                    if (alterDialog == null) {
                        alterDialog = new BusSectionDialog(getActivity(), focusBusPath, fromPoi.getPoint(), alterSections, index, new BusSectionDialog.SelectionListener() {
                            @Override
                            public void onSelected(boolean dismiss, boolean changed) {
                                if (alterDialog != null) {
                                    alterDialog.dismiss();
                                    alterDialog = null;
                                }
                                // After a selection that was not a dismiss and that changed the
                                // plan, the step items are rebuilt for the focus index and the
                                // screenshot link returns to create mode, since the list it would
                                // capture has changed.
                                if (busRouteResult != null) {
                                    final int focusBusPathIndex = busRouteResult.getFocusBusPathIndex();
                                    if (controller != null && !dismiss) {
                                        if (changed && screenshotsText != null) {
                                            screenshotsText.setText(getResources().getString(R.string.route_bus_detail_create_screenshots));
                                        }
                                        if (changed) {
                                            stationItems = controller.getBusStationItemList(focusBusPathIndex);
                                            refreshAdapter();
                                        }
                                    }
                                }
                            }
                        });
                    }
                    alterDialog.setCanceledOnTouchOutside(true);
                    alterDialog.setCancelable(true);
                    alterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (alterDialog != null) {
                                alterDialog.dismiss();
                                alterDialog = null;
                            }
                        }
                    });
                    alterDialog.show();
                }
            }
            LogManager.actionLogV2("P00019", "B014");
        }
    };

    private View.OnClickListener taxiClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            try {
                // Only step type 4 acts. A recent position from CC.getLatestPosition(5) is
                // required; without one a toast says the taxi can't be used. The order dialog's
                // endpoints come from the item's own start and end coordinates and names, not from
                // the page's POIs. Exceptions, such as a missing or wrong-typed tag, are caught
                // and printed.
                BusRouteStepItem item = (BusRouteStepItem) v.getTag();
                switch (item.stepType) {
                case 4:// 打车段
                    if (CC.getLatestPosition(5) != null) {
                        try {
                            POI fromPoi = POIFactory.createPOI();
                            fromPoi.setPoint(new GeoPoint(item.startX, item.startY));
                            fromPoi.setName(item.startName);

                            POI toPoi = POIFactory.createPOI();
                            toPoi.setPoint(new GeoPoint(item.endX, item.endY));
                            toPoi.setName(item.endName);

                            TaxiOrderHelper.showOrderDialog(RouteBusResultDetailFragment.this, fromPoi, toPoi);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    } else {
                        ToastHelper.showLongToast(getResources().getString(R.string.route_not_get_myposition_notuse_taxi));
                    }

                    break;

                default:
                    break;
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    };

    /**
     * Shared by the back button, the screenshot text and the navi button, switched on the view id.
     */
    private View.OnClickListener titleClickListener = new AvoidDoubleClickListener() {

        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.title_btn_left) {
                finishFragment();
                LogManager.actionLogV2("P00019", "B001");
            } else if (id == R.id.create_screenshots) {
                if (screenshotsText != null) {
                    String model = android.os.Build.MODEL;
                    // Devices whose model name contains the tested substring get the not-supported
                    // toast instead of a screenshot.
                    if (model != null && !model.trim().equals("") && model.contains("Nexus")) {
                        ToastHelper.showLongToast(getResources().getString(R.string.route_bus_detail_phone_notsupport_screenshots));
                    } else {
                        // The link's current text is its mode: the create text starts a capture
                        // and the gallery text opens the gallery. Any other text only logs.
                        String screenshotsStr = screenshotsText.getText().toString();
                        // focusBusPath为空时从路线结果中获取
                        if (focusBusPath == null && busRouteResult != null) {
                            focusBusPath = busRouteResult.getFocusBusPath();
                        }
                        // 创建截图
                        if (screenshotsStr.equals(getResources().getString(R.string.route_bus_detail_create_screenshots)) && focusBusPath != null) {
                            // A non-cancelable dialog covers the capture; takeScreenshot runs in
                            // the task's background step, and onFinished switches the link to
                            // gallery mode on success. A false result or an error shows the
                            // not-supported toast.
                            final ProgressDlg screenshotDialog = new ProgressDlg(getActivity(), getResources().getString(R.string.screenshoting));
                            screenshotDialog.setCancelable(false);
                            screenshotDialog.show();
                            TaskManager.start(new Task<Boolean>() {

                                @Override
                                protected Boolean doBackground() throws Exception {
                                    return takeScreenshot(getContext(), focusBusPath, stationItems, RouteBusResultDetailFragment.this);
                                }

                                @Override
                                protected void onFinished(Boolean result) {
                                    if (screenshotDialog != null) {
                                        screenshotDialog.dismiss();
                                    }

                                    if (result) {
                                        if (screenshotsText != null) {
                                            screenshotsText.setText(getResources().getString(R.string.route_bus_detail_open_gallery));
                                        }
                                    } else {
                                        ToastHelper.showLongToast(getResources().getString(R.string.route_bus_detail_phone_notsupport_screenshots));
                                    }
                                }

                                @Override
                                protected void onError(Throwable e, boolean isReported) {
                                    if (screenshotDialog != null) {
                                        screenshotDialog.dismiss();
                                    }
                                    ToastHelper.showLongToast(getResources().getString(R.string.route_bus_detail_phone_notsupport_screenshots));
                                }
                            });

                            // 查看相册
                        } else if (screenshotsStr.equals(getResources().getString(R.string.route_bus_detail_open_gallery)) && isActive()) {
                            try {
                                openGallery(getActivity());
                            } catch (Exception e) {
                                ToastHelper.showLongToast(getResources().getString(R.string.route_bus_detail_phone_notsupport_opengallery));
                            }
                        }
                        LogManager.actionLogV2("P00019", "B005");
                    }
                }
            } else if (id == R.id.bus_detail_btn_navi) {
                // Navigation opens only when the GPS-provider check passes; the tap is logged
                // either way.
                if (NormalUtil.isOpenGpsProviderDialog(getActivity())) {
                    NodeFragmentBundle arguments = new NodeFragmentBundle();
                    arguments.putObject("bundle_key_result", busRouteResult);

                    // 起点为我的位置时默认打开导航
                    if (busRouteResult.getFocusBusPath() != null && TextUtils.equals(busRouteResult.getFromPOI().getName(), "我的位置")) {
                        arguments.putBoolean("bundle_key_default_open_navi", true);
                    } else {
                        arguments.putBoolean("bundle_key_default_open_navi", false);
                    }
                    startFragment(BusRideRemindMap.class, arguments);
                }
                LogManager.actionLogV2("P00019", "B010");
            }

        }
    };

    /**
     * 
     * 截取当前视图，保存到相册
     * @param context
     * @param focus 当前方案
     * @param items 列表项
     * @param fragment
     */
    private boolean takeScreenshot(Context context, BusPath focus, ArrayList<BusRouteStepItem> items, NodeFragment fragment) {
        // Works on a freshly inflated layout that never joins the window: it is filled, measured,
        // laid out and drawn into a bitmap by hand, then saved. Returns false when the list or
        // summary view is missing, there is no result or no paths, items is null, the bitmap can't
        // be allocated, or saving fails.
        Bitmap WindowScreenShot = null;
        Bitmap bitmap = null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // 取得LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        // 获得自定义布局视图
        View dialogLayoutView = inflater.inflate(R.layout.v4_fromto_bus_result_detail_dlg_for_screenshots, null);
        TextView from = (TextView) dialogLayoutView.findViewById(R.id.screen_shots_from);
        TextView to = (TextView) dialogLayoutView.findViewById(R.id.screen_shots_to);
        TextView mainDes = (TextView) dialogLayoutView.findViewById(R.id.screen_shots_main_des);
        TextView subDes = (TextView) dialogLayoutView.findViewById(R.id.screen_shots_sub_des);
        LinearLayout listViewLayout = (LinearLayout) dialogLayoutView.findViewById(R.id.screenshots_list_layout);
        ListView listView = (ListView) dialogLayoutView.findViewById(R.id.screen_shots_bus_detail_List);
        if (listView == null || mainDes == null) {
            return false;
        }
        if (busRouteResult != null) {
            BusPaths busPaths = busRouteResult.getBusPathsResult();
            if (busPaths == null) {
                return false;
            }

            // Clones keep the header's POIs unchanged while "my location" is replaced by the
            // plan's start and end descriptions in the image. The field toPoi is also reset to the
            // result's end POI before its clone is taken.
            POI fromPoi = this.fromPoi.clone();
            if ("我的位置".equals(fromPoi.getName())) {
                fromPoi.setName(busPaths.mStartDes);
            }

            this.toPoi = busRouteResult.getToPOI();
            POI toPoi = this.toPoi.clone();

            if ("我的位置".equals(toPoi.getName())) {
                toPoi.setName(busPaths.mEndDes);
            }

            // Both endpoint labels are capped at the screen width minus 24 dp and ellipsized to
            // one line.
            LinearLayout.LayoutParams fromParams = new LinearLayout.LayoutParams(width - ResUtil.dipToPixel(getContext(), 24), ViewGroup.LayoutParams.WRAP_CONTENT);
            from.setText(buildLabelSpan(getString(R.string.route_from) + " ", fromPoi.getName()));

            from.setEllipsize(TextUtils.TruncateAt.END);
            from.setSingleLine();
            from.setLayoutParams(fromParams);
            to.setText(buildLabelSpan(getString(R.string.route_to) + " ", toPoi.getName()));
            to.setEllipsize(TextUtils.TruncateAt.END);
            to.setSingleLine();
            to.setLayoutParams(fromParams);
            String strMainDes = BusRouteUtil.getPathSummary(focus, true);
            float screenDensity = dm.density;
            // The summary height is set by hand from a line estimate: text 1500 px wide against
            // maxWidth 1080 − 21×3 = 1017 px gives (int)(1500/1017) + 1 = 2 lines; with a 40 px
            // text height at density 3 the height is (40 + 24) × 2 = 128 px.
            float maxWidth = width - ((float) 21.0) * screenDensity;
            Rect bounds = new Rect();
            Paint paint;
            paint = mainDes.getPaint();
            paint.setTextSize(mainDes.getTextSize());
            paint.getTextBounds(strMainDes, 0, strMainDes.length(), bounds);
            int strwidth = bounds.width();
            int strheight = bounds.height();
            int lines = (int) (strwidth / maxWidth) + 1;

            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParam.height = (strheight + (int) (8 * screenDensity)) * lines;
            lParam.width = (int) maxWidth;
            lParam.setMargins(0, 0, (int) (21 * screenDensity), 0);
            mainDes.setLayoutParams(lParam);
            mainDes.setText(strMainDes);
            // Unlike the on-screen header, this line always includes the cost, and adds the
            // transfer hint whenever it is non-empty, whatever the ticket setting.
            String substrDes = BusRouteUtil.getTransferHint(focus);
            if (!TextUtils.isEmpty(substrDes)) {
                substrDes = " | " + substrDes;
            }
            subDes.setText(BusRouteUtil.getLineNames(focus) + " | " + BusRouteUtil.getCost(focus) + " | " + BusRouteUtil.getDuration(focus) + substrDes);

            // 列表视图
            if (items != null) {
                // 添加listItem
                BusDetailAdapter adapter = new BusDetailAdapter(items, null, true, fragment);

                listView.setAdapter(adapter);

                // Each row is built with a null convert view, so every row is its own View. It is
                // measured with an AT_MOST screen width and an unspecified height (a spec of 0).
                // The LinearLayout stacks rows one after another: heights 120 and 90 give tops 0
                // and 120, and the next row starts at 210.
                for (int index = 0, count = adapter.getCount(); index < count; index++) {
                    View itemView = adapter.getView(index, null, listView);
                    itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), 0);
                    int itemHeight = itemView.getMeasuredHeight();

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, itemHeight);
                    listViewLayout.addView(itemView, param);

                }
                // The ListView is hidden so only the rows stacked in listViewLayout appear in the
                // image.
                listView.setVisibility(View.GONE);

                // measure(0, 0) passes UNSPECIFIED for both sizes, so the layout takes its full
                // content height; layout then fixes the width to the screen, and the bitmap uses
                // that measured height.
                dialogLayoutView.measure(0, 0);
                dialogLayoutView.layout(0, 0, width, dialogLayoutView.getMeasuredHeight());
                int viewHeight = dialogLayoutView.getMeasuredHeight();
                try {
                    bitmap = Bitmap.createBitmap(width, viewHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    dialogLayoutView.draw(canvas);

                    WindowScreenShot = bitmap;
                    if (WindowScreenShot == null) {
                        return false;
                    }
                } catch (OutOfMemoryError e) {
                    ToastHelper.showToast(getResources().getString(R.string.route_screenshots_error));
                    return false;
                }

                // 把截屏截取出来的图片保存到相册
                boolean issaveSuccess = saveBitmapToGallery(context, WindowScreenShot);
                // The bitmap is recycled on both outcomes; only the saved JPEG is needed
                // afterwards.
                if (issaveSuccess) {
                    // 成功返回
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    return true;
                } else {
                    // 失败返回
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 把bitmap保存到相册中
     * @param context 上下文
     * @param bitmap 位图
     * @return 是否保存成功
     */
    private boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        // Inserts a MediaStore image row first, then writes the JPEG to the file path that row
        // resolves to. Any failure, including a null path, which makes new File throw
        // NullPointerException, ends in the fail toast and false.
        boolean successState = false;
        try {
            ContentValues values = new ContentValues(6);
            final String dateFormat = DateFormat.format(sTemplate, System.currentTimeMillis()).toString();
            values.put(ImageColumns.TITLE, dateFormat);
            values.put(ImageColumns.DISPLAY_NAME, dateFormat);
            values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(ImageColumns.ORIENTATION, 0);
            final File parent = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            // The bucket id is the hash of the app's external DCIM directory path, as a string; a
            // null directory throws here and is caught below.
            values.put(ImageColumns.BUCKET_ID, String.valueOf(parent.getPath().hashCode()));
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            String path = null;
            OutputStream outputStream = null;
            if (uri != null) {
                // A URI with no scheme or the file scheme is used as a path directly; a content
                // URI is queried for its DATA column; any other scheme leaves the path null.
                String scheme = uri.getScheme();
                if (scheme == null) {
                    path = uri.getPath();
                } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                    path = uri.getPath();
                } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                    Cursor cursor = context.getContentResolver().query(uri, new String[] { ImageColumns.DATA }, null, null, null);
                    if (cursor != null) {
                        int columnIndex;
                        if (cursor.moveToFirst() && (columnIndex = cursor.getColumnIndex(ImageColumns.DATA)) >= 0) {
                            path = cursor.getString(columnIndex);
                        } else {
                            path = null;
                        }
                        cursor.close();
                    } else {
                        path = null;
                    }
                } else {
                    path = null;
                }
            }
            File saveFile = new File(path);
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(saveFile);
            final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Quality 100 JPEG; the stream is closed before the path is read back from the URI for
            // the scanner broadcast.
            bitmap.compress(compressFormat, 100, outputStream);
            outputStream.close();
            String realPath = getImagePathFromUri(context, uri);

            // 4.4及以下系统通知媒体库扫描该文件
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(realPath));
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            }
            ToastHelper.showToast(getResources().getString(R.string.route_bus_detail_save_picture_gallery));
            successState = true;
        } catch (RuntimeException ex) {
            ToastHelper.showToast(getResources().getString(R.string.route_bus_detail_screenshots_fail));
            successState = false;
        } catch (Exception e) {
            ToastHelper.showToast(getResources().getString(R.string.route_bus_detail_screenshots_fail));
            successState = false;
        }
        return successState;
    }

    /**
     * 查询图片路径
     * @param context
     * @param uri
     * @return
     */
    private static String getImagePathFromUri(Context context, Uri uri) {
        String value = null;
        // Returns null for a null URI or unless the query finds exactly one row; a null cursor
        // throws IllegalArgumentException, which saveBitmapToGallery catches as a
        // RuntimeException. The finally block closes the cursor.
        if (uri != null) {
            Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
            if (cur == null) {
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            }
            try {
                if ((cur.getCount() == 1) && cur.moveToFirst()) {
                    value = cur.getString(cur.getColumnIndexOrThrow(ImageColumns.DATA));
                }
            } finally {
                cur.close();
            }
        }
        return value;
    }

    /**
     * 构造头部label的spanable
     * @param label label
     * @param info 内容
     * @return
     */
    private static SpannableString buildLabelSpan(String label, String info) {

        // Null parts become empty. The label gets 14 dip in gray 0x666666 and the info 16 dip:
        // label "A " with info "Park" gives spans 0–2 and 2–6.
        if (label == null) {
            label = "";
        }
        if (info == null) {
            info = "";
        }
        SpannableString span = new SpannableString(label + info);
        span.setSpan(new AbsoluteSizeSpan(14, true), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x66, 0x66, 0x66)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(16, true), label.length(), info.length() + label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void syncFavorite() {
        // Runs only for a logged-in account with network type 4; otherwise nothing is synced here.
        // It reuses progressDlg, the same field the geocode flow uses, creating one if null.
        if (CC.getAccount().isLogin() && NetworkUtil.getNetWorkType(PluginManager.getApplication()) == 4) {
            String desc = PluginManager.getApplication().getString(R.string.syncing);
            if (progressDlg == null) {
                progressDlg = new ProgressDlg(getActivity());
                progressDlg.setCancelable(true);
            }
            if (progressDlg.isShowing()) {
                progressDlg.dismiss();
            }
            progressDlg.setMessage(desc);
            progressDlg.show();
            IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
            FavoriteAccount user = null;
            if (factory != null) {
                user = factory.getCurrentAccount();
            }
            if (factory != null && user != null) {
                // The returned holder is read by the cancel listener below: when it carries a
                // value, that value is cast to Callback.Cancelable and cancelled. Success, error
                // and cancel each dismiss a showing dialog and null the field.
                Wrapper resultHolder = factory.getSyncManager(user.getAccountId())
                        .sync(new Callback<FavoriteSyncResult>() {
                            @Override
                            public void callback(FavoriteSyncResult result) {
                                if (progressDlg != null && progressDlg.isShowing()) {
                                    progressDlg.dismiss();
                                    progressDlg = null;
                                }
                            }

                            @Override
                            public void error(Throwable e, boolean isCallBackError) {
                                if (progressDlg != null && progressDlg.isShowing()) {
                                    progressDlg.dismiss();
                                    progressDlg = null;
                                }
                            }
                        });

                progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (progressDlg != null && progressDlg.isShowing()) {
                            progressDlg.dismiss();
                            progressDlg = null;
                        }
                        if (resultHolder == null || resultHolder.value == null) {
                            return;
                        }
                        Callback.Cancelable cancelable = (Callback.Cancelable) resultHolder.value;
                        cancelable.cancel();
                    }
                });
            }
        }
    }

    /**
     * Finds the step with the offset point closest to the current position among distances
     * strictly between 0 and 1000 and sends it to ResultHandler. Example: points at 300 and 800
     * pick the step with the 300 one; points at 0 or at 1000 and beyond are ignored. The strict
     * test keeps the earlier step on a tie.
     */
    private void locateNearestSegment(boolean pointOrSegment) {
        try {
            BusRouteStepItem locateItem = null;

            // Requires a recent position from CC.getLatestPosition(5), then measures from the
            // latest position; without one nothing changes.
            if (CC.getLatestPosition(5) != null) {
                GeoPoint myLocation = CC.getLatestPosition();
                if (adapter != null && adapter.getSections().size() > 0) {
                    float minDis = 1001;
                    for (BusRouteStepItem item : adapter.getSections()) {
                        // First and last flags are cleared on every step, and visible on every
                        // step that has offset points, so the step marked later is the only one of
                        // those shown as current.
                        item.isFirst = false;
                        item.isLast = false;
                        if (item.xOffsets != null && item.xOffsets.length > 0 && item.yOffsets != null && item.yOffsets.length > 0) {
                            for (int i = 0, leg = item.xOffsets.length; i < leg; i++) {
                                int offsetX = item.xOffsets[i];
                                int offsetY = item.yOffsets[i];
                                item.visible = false;
                                float dis = MapUtil.getDistance(myLocation, new GeoPoint(offsetX, offsetY));
                                if (dis > 0 && dis < 1000) {
                                    if (dis < minDis) {
                                        minDis = dis;
                                        locateItem = item;
                                    }
                                }
                            }

                        }
                    }
                }

                if (locateItem != null) {
                    // 最终确定的点，公交段再找出最近的站
                    if (locateItem.stepType == 6) {
                        ArrayList<Station> points = locateItem.stations;
                        if (points != null) {
                            Station nearestStation = null;
                            float shortestLen = 1001;
                            for (Station pointTemp : points) {
                                pointTemp.isNearestStation = false;
                                float len = MapUtil.getDistance(myLocation, new GeoPoint(pointTemp.mX, pointTemp.mY));
                                if (len > 0 && len < 1000) {
                                    if (len <= shortestLen) {
                                        nearestStation = pointTemp;
                                        shortestLen = len;
                                    }
                                }
                            }
                            if (nearestStation != null) {
                                nearestStation.isNearestStation = true;
                            }
                        }
                    }

                    // Message 2 carries the step, with arg1 = 1 when the list should scroll to it;
                    // it is handled 100 ms later on the same handler.
                    messageHandler.obtainMessage(2);
                    Message msg = new Message();
                    msg.obj = locateItem;
                    if (pointOrSegment) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                    }
                    msg.what = 2;
                    messageHandler.sendMessageDelayed(msg, 100L);
                }
            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Handles two messages: 1 runs the position check and schedules the next one, 2 marks the
     * located step visible, redraws and optionally scrolls. The weak reference lets a destroyed
     * fragment be collected; messages arriving after that are dropped.
     */
    static final class ResultHandler extends Handler {

        private WeakReference<RouteBusResultDetailFragment> fragmentRef;

        public ResultHandler(RouteBusResultDetailFragment fragment) {
            super();
            fragmentRef = new WeakReference<RouteBusResultDetailFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            RouteBusResultDetailFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // 刷新当前位置所在段
                if (msg.obj != null) {
                    Boolean pointOrSegment = (Boolean) msg.obj;
                    fragment.locateNearestSegment(pointOrSegment);
                    // 间隔一段时间后再次刷新
                    fragment.scheduleRefresh(false);
                }
                break;
            case 2:
                if (fragment.adapter != null && fragment.listView != null && msg.obj != null) {
                    BusRouteStepItem locationItem = (BusRouteStepItem) msg.obj;
                    locationItem.visible = true;
                    fragment.adapter.notifyDataSetChanged();
                    if (msg.arg1 == 1) {
                        // Scrolls to the list position stored in the item's extraFlags.
                        fragment.listView.setSelection(locationItem.extraFlags);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    private void openGallery(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String ACTION_VIEW = "android.intent.action.VIEW";
        Intent mIntent = new Intent(ACTION_VIEW);
        mIntent.setType("image/*");
        List<ResolveInfo> mList = packageManager.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != mList) {
            ResolveInfo mImageResolveInfo = null;
            for (ResolveInfo ri : mList) {
                if (null != ri) {
                    mImageResolveInfo = ri;
                    break;
                }
            }
            if (mImageResolveInfo != null) {
                try {
                    Intent mLaunchIntent = packageManager.getLaunchIntentForPackage(mImageResolveInfo.activityInfo.packageName);
                    context.startActivity(mLaunchIntent);
                    return;
                } catch (Exception e) {
                    ToastHelper.showLongToast(getResources().getString(R.string.route_bus_detail_phone_notsupport_opengallery));
                }
            }
            Intent mLaunchGAL = new Intent(ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (null != packageManager.resolveActivity(mLaunchGAL, PackageManager.MATCH_DEFAULT_ONLY)) {
                try {
                    context.startActivity(mLaunchGAL);
                    return;
                } catch (ActivityNotFoundException e) {
                    // nothing
                }
            }
            ToastHelper.showLongToast(getResources().getString(R.string.route_bus_detail_phone_notsupport_opengallery));
        }
    }
}
