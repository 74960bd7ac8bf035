/*
 * Shows the details of the focused driving route and lets the user favourite, share, report,
 * navigate or order a taxi for it. onViewCreated reads the ICarRouteResult from the node
 * arguments, fills the summary texts, the station list and an optional taxi footer, then looks the
 * route up in the favourites database. Station and row clicks set the result's focus station index
 * and open RouteCarResultBrowserFragment with the same result object. Saving may first
 * reverse-geocode a "我的位置" POI; its callback renames that POI and calls toggleFavorite again.
 * currentCallee holds that single pending request and is cancelled on a new request or in
 * onDestroyView.
 */
package com.autonavi.map.route;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.view.RouteResultDetailFooterView;
import com.autonavi.map.route.view.RouteResultListview;
import com.autonavi.map.route.wdiget.ListViewOnScrollListener;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

import unnamed.BusRouteRequester;
import unnamed.ExtBusPathUtil;
import unnamed.FavoriteDbHelper;
import unnamed.FavoriteManager;
import unnamed.NaviStation;
import unnamed.StationListAdapter;
import unnamed.TaxiOrderHelper;

/**
 * 驾车的结果详情Fragment.
 */
public class RouteCarResultDetailFragment extends NodeFragment implements RouteResultDetailFooterView.FooterActionListener,
                                                                          RouteResultListview.ListViewListener {
    /**
     * Built in onAttach and started on the content body in onViewCreated, so onAttach must run
     * first; it moves the content from one own height below its place up to rest over 300 ms.
     */
    protected TranslateAnimation slideAnimation;

    /**
     * 驾车结果.
     */
    private ICarRouteResult                 routeResult;
    /**
     * Stays null if the arguments lack a result or the result has no focus path, and onViewCreated
     * then returns before building the list.
     */
    private NavigationPath  navigationPath;// 当前展示的导航信息

    /**
     * The one reverse geocode request in flight, or null; it is kept so it can be cancelled.
     */
    private Callback.Cancelable currentCallee;

    /**
     * isFavorite and favoriteId change together: an id of 0 or more means the route is stored
     * under that id, and -1 means it is not.
     */
    private boolean isFavorite = false;
    private int favoriteId = -1;
    private RouteCarResultController controller;
    /**
     * Expects the clicked view's tag to hold an Integer station index, which becomes the result's
     * focus station before the browser fragment opens.
     */
    private View.OnClickListener stationClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            int focusStationIndex = (Integer) v.getTag();
            routeResult.setFocusStationIndex(focusStationIndex);

            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putBoolean("is_from_favorite", false);
            bundle.putObject("bundle_key_result", routeResult);
            startFragment(RouteCarResultBrowserFragment.class, bundle);
        }
    };
    private RouteResultDetailFooterView footerView;
    /**
     * Shared by the back button, the footer navigation button and the taxi footer button, and it
     * branches on the clicked view's id.
     */
    private View.OnClickListener titleClickListener = new AvoidDoubleClickListener() {
        /**
         * 具体的按钮响应事件
         */
        @Override
        public final void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.title_btn_left) { // 返回
                finishFragment();
                LogManager.actionLog(12403, 1);
            } else if (id == R.id.car_footer_navi) {
                ExtBusPathUtil.startNavigation(getActivity(), routeResult);
                ExtBusPathUtil.saveDestination(getContext(), routeResult.getToPOI());
                LogManager.actionLog(12403, 2);
            } else if (id == R.id.taxi_btn) {
				// The taxi dialog opens only when a latest position is available; otherwise a tip
				// is shown and nothing is logged.
				GeoPoint locPointer = CC.getLatestPosition(5);
				if(locPointer!=null){
					try {
						TaxiOrderHelper.showOrderDialog(RouteCarResultDetailFragment.this, routeResult.getFromPOI().clone(), routeResult.getToPOI().clone());
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
					LogManager.actionLog(12403, 5);
				}else{
					CC.showLongTips("未定位成功...");
				}
            }
        }
    };

    /**
     * Wraps one POI for a reverse geocode: prepare parses the raw bytes, printing any parse error
     * and still returning the result object. Both callback and error call toggleFavorite(false),
     * so saving goes ahead whether or not a name came back.
     */
    class ReverseGeocodeCallback implements Callback<ReverseGeocodeResponser> , Callback.LoadingCallBack,Callback.PrepareCallback<byte[], ReverseGeocodeResponser>{
        private POI mPoi = null;
        private GeoPoint mGeoPoint = null;
        public ReverseGeocodeCallback(POI p) {
            mPoi = p;
            // The point is read here so requestReverseGeocode can pass it with the callback.
            mGeoPoint = mPoi.getPoint();
        }

        public GeoPoint getPoint() {
            return mGeoPoint;
        }

        @Override
        public void callback(ReverseGeocodeResponser result) {
            // The POI is renamed only when a result exists and its errorCode equals 1; otherwise
            // it keeps the name "我的位置".
            if (result != null && result.errorCode == 1) {
                if (mPoi != null) {
                    String name = result.getDesc();
                    mPoi.setName(name);
                }
            }
            // Passing false skips the "我的位置" checks. Example: if both start and end are "我的位置",
            // only the start is geocoded, and this call then saves with the end still named
            // "我的位置".
            toggleFavorite(false);
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            toggleFavorite(false);
        }

        @Override
        public String getLoadingMessage() {
            return getString(R.string.progress_message);
        }

        @Override
        public ReverseGeocodeResponser prepare(byte[] rawData) {
            ReverseGeocodeResponser result = new ReverseGeocodeResponser();
            try {
                result.parser(rawData);
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            return result;
        }
    }

    /**
     * isFirstTime is true only when coming from onSaveClick. It checks start, then via point, then
     * end, and geocodes just the first "我的位置" it finds, returning until the callback re-enters. A
     * negative id from saveFavorite counts as failure. When removing, nothing changes if the id is
     * negative or the helper is null.
     */
    private void toggleFavorite(boolean isFirstTime) {
        if (!isFavorite) {
            if (isFirstTime) {
                // 起点、途经点或终点是“我的位置”时，先逆地理编码得到名称再收藏
                POI sharefromPOI = routeResult.getShareFromPOI();
                POI sharetoPOI = routeResult.getShareToPOI();
                POI sharemidPOI = routeResult.getShareMidPOI();
                // The share start and end POIs and their names are dereferenced directly, so they
                // must be non-null; only the via point may be null.
                if (sharefromPOI.getName().equals("我的位置")) {
                    requestReverseGeocode(new ReverseGeocodeCallback(sharefromPOI));
                    return;
                }
                if (sharemidPOI != null && sharemidPOI.getName().equals("我的位置")) {
                    requestReverseGeocode(new ReverseGeocodeCallback(sharemidPOI));
                    return;
                }
                if (sharetoPOI.getName().equals("我的位置")) {
                    requestReverseGeocode(new ReverseGeocodeCallback(sharetoPOI));
                    return;
                }
            }
            favoriteId = ExtBusPathUtil.saveFavorite(getContext(), routeResult);
            if (favoriteId >= 0) {
                isFavorite = true;
                CC.showLongTips("收藏成功");
            } else {
                isFavorite = false;
                CC.showLongTips("收藏失败");
            }
        } else {
            // Deletes by the stored id and commits before clearing the flag, so the footer shows
            // unsaved only after the delete.
            if (favoriteId >= 0) {
                FavoriteDbHelper dbHelper = FavoriteManager.getDbHelper(getContext());
                if (dbHelper != null) {
                    dbHelper.deleteFavorite(favoriteId);
                    dbHelper.commit();
                    isFavorite = false;
                    CC.showLongTips("取消收藏");
                }
            }
        }
        // Runs on every path that does not return early, so the footer matches isFavorite after a
        // save, a failed save or a removal.
        updateFooterState();
    }


    /**
     * Cancelling first means only the latest callback can fire and call toggleFavorite.
     */
    private void requestReverseGeocode(ReverseGeocodeCallback callback) {
        if (currentCallee != null) {
            currentCallee.cancel();
        }
        currentCallee = BusRouteRequester.reverseGeocode(callback, callback.getPoint());
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late callback from calling updateFooterState after the views are
        // gone.
        if (currentCallee != null) {
            currentCallee.cancel();
            currentCallee = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Y goes from 1.0 to 0.0 of the view's own height, while X stays at 0.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setDuration(300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_fromto_car_result_detail_dlg, null);
    }

    private TextView taxiFeeView;
    private View taxiButton;
    private View taxiLayout;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // footerView must be set before updateFooterState runs, including from a geocode callback.
        footerView = (RouteResultDetailFooterView) view.findViewById(R.id.footer);

        View backBtn = view.findViewById(R.id.title_btn_left);
        backBtn.setOnClickListener(titleClickListener);
        TextView title = (TextView) view.findViewById(R.id.title_text_name);
        title.setText("驾车线路详情");
        View footerNaviBtn = view.findViewById(R.id.car_footer_navi);
        footerNaviBtn.setOnClickListener(titleClickListener);

        // 获取传进来的结果对象
        routeResult = (ICarRouteResult) getNodeFragmentArguments().get("bundle_key_result");
        if (routeResult == null) {
            return;
        }
        controller = new RouteCarResultController(routeResult);
        navigationPath = routeResult.getFocusNavigationPath();
        if (navigationPath == null) {
            return;
        }
        // 当前路线索引
        int routeIndex = routeResult.getFocusRouteIndex();
        // listview footer
        TextView mainDes = (TextView) view.findViewById(R.id.car_footer_main_des);
        TextView subDes = (TextView) view.findViewById(R.id.car_footer_sub_des);
        mainDes.setText(navigationPath.getMainDesStr());
        subDes.setText(navigationPath.getSubDesSP(), TextView.BufferType.SPANNABLE);
        final RouteResultListview listView = (RouteResultListview) view.findViewById(R.id.car_detail_List);
        listView.listViewListener = this;
        // The scroll listener gets the footer and the detail bar height in pixels.
        int mDetailBarHeight = this.getResources().getDimensionPixelSize(R.dimen.detail_bar_height);
        listView.setOnScrollListener(new ListViewOnScrollListener(footerView, mDetailBarHeight));

        footerView.listener = this;
        // taxi footer
        if(listView.getFooterViewsCount()==0){
            View footer = View.inflate(MapApplication.getContext(), R.layout.v4_fromto_car_detail_footer, null);
            taxiLayout = footer.findViewById(R.id.taxi_layout);
            taxiButton = footer.findViewById(R.id.taxi_btn);
            taxiButton.setOnClickListener(titleClickListener);
            taxiFeeView = (TextView) footer.findViewById(R.id.taxi_des);
            listView.addFooterView(footer, null, false);
        }

        // taxiFeeView is null if no footer was built here, so the fee text is skipped.
        if (taxiFeeView != null) {
            taxiFeeView.setText(navigationPath.getTaxiFeeStr());
        }

        ArrayList<NaviStation> naviStationListEx = controller.getNaviStationListEx(routeIndex);
        StationListAdapter carStationListAdapter = new StationListAdapter(getActivity(), naviStationListEx);
        // A taxi fee above 0 enables the taxi entry in the adapter; at 0 or below the taxi layout
        // is hidden, which needs the footer built above.
        if (navigationPath.mTaxiFee > 0) {
            carStationListAdapter.showTaxi=true;
        }else{
            taxiLayout.setVisibility(View.GONE);
        }

        carStationListAdapter.onStationClickListener = stationClickListener;
        listView.setAdapter(carStationListAdapter);
        // 分别进入 查看全部(路段列表) 和 路段详情(地图)
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // 点击查看全部
                if (position == 1) {
                    routeResult.setFocusStationIndex(0);

                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putBoolean("is_from_favorite", false);
                    bundle.putObject("bundle_key_result", routeResult);
                    startFragment(RouteCarResultBrowserFragment.class, bundle);
                    return;
                }
                if (position >= 3) {
                    int focusIndex = controller.index2FocusStationIndex(routeIndex, position);
                    if (focusIndex >= 0) {
                        routeResult.setFocusStationIndex(focusIndex);

                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putBoolean("is_from_favorite", false);
                        bundle.putObject("bundle_key_result", routeResult);
                        startFragment(RouteCarResultBrowserFragment.class, bundle);
                    }
                }
            }
        });

        // The flags are reset before the lookup so a value from an earlier view cannot remain; the
        // match key is the start and end points, the via point if any, the method and the path
        // strategy.
        FavoriteDbHelper dbHelper = FavoriteManager.getDbHelper(getContext());
        isFavorite = false;
        favoriteId = -1;
        if(dbHelper != null) {
            // 查询当前路线是否已收藏
            NavigationResult naviResult = routeResult.getNaviResultData();
            if (routeResult.hasMidPos()) {
                Point mid = new Point(routeResult.getMidPOI().getPoint().x, routeResult.getMidPOI().getPoint().y);
                favoriteId = dbHelper.queryFavoriteId(new Point(naviResult.mstartX, naviResult.mstartY),
                        new Point(naviResult.mendX, naviResult.mendY), mid, routeResult.getMethod(), navigationPath.mPathStrategy);
            } else {
                favoriteId = dbHelper.queryFavoriteId(new Point(naviResult.mstartX, naviResult.mstartY),
                        new Point(naviResult.mendX, naviResult.mendY), null, routeResult.getMethod(), navigationPath.mPathStrategy);
            }
            if (favoriteId >= 0) {
                isFavorite = true;
            }
        }
        // Shows the state found in the database, or unsaved when no helper was available.
        updateFooterState();

        View content = view.findViewById(R.id.content_body);
        content.startAnimation(slideAnimation);

        // 如果终点是我的位置，那么就不显示我要打车的入口
        POI toPoi = routeResult.getToPOI();
        // The taxi button is hidden when the end POI is named "我的位置", after the footer and list
        // are already set up.
        if (toPoi != null && taxiButton != null && toPoi.getName().equals("我的位置")) {
            taxiButton.setVisibility(View.GONE);
        }

    }

    private void updateFooterState() {
        footerView.setSaved(isFavorite);
    }
    

    @Override
    public final void onShareClick() {
        ExtBusPathUtil.shareRoute(getActivity(), routeResult);
        LogManager.actionLog(12403, 3);
    }

    @Override
    public final void onSaveClick() {
        // true makes toggleFavorite check for "我的位置" POIs; the log entry is written even when the
        // call only starts a geocode.
        toggleFavorite(true);
        LogManager.actionLog(12403, 4);
    }

    @Override
    public final void onFeedbackClick() {
        ErrorReportStarter.showCarRouteError(this, routeResult);
        LogManager.actionLog(12403, 6);
    }

}
