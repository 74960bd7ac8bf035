/*
 * Shows the step-by-step detail of the focused cross-city bus plan: a header with the origin and
 * destination names, a title and subtitle, and a list of route steps that RouteBusResultController
 * builds and RouteDetailAdapter binds. The IBusRouteResult comes from the arguments under
 * "bundle_key_result" and is handed by reference to every child screen opened from here: the map
 * browser, train list, other-plan and alternative dialogs, and the plan selector. Listeners
 * attached to the step rows open those screens. Their results return through onFragmentResult,
 * which replaces one leg of the focused plan or changes the focused plan, recomputes the totals,
 * and rebuilds everything via refreshView. A nested reverse-geocode callback toggles a saved
 * favorite of the focused plan.
 */
package com.autonavi.map.route.extbus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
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
import com.autonavi.map.taxi.TaxiMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.extbus.fragment.ExtBusResultBrowerFragment;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

import java.util.ArrayList;

import unnamed.BusRouteStepItem;
import unnamed.BusRouteSummary;
import unnamed.ExtBusPathUtil;
import unnamed.FavoriteDbHelper;
import unnamed.FavoriteManager;
import unnamed.RouteCacheKeys;
import unnamed.RouteDetailAdapter;

/**
 * The View.OnClickListener side serves only the back, map and preview buttons wired in
 * onViewCreated; step rows use the separate listener fields below.
 */
public class ExtBusResultDetailFragment extends NodeFragment implements View.OnClickListener {
    private ListView busDetailList;
    private RouteDetailAdapter stationAdapter;
    protected boolean resultShown = false;
    /**
     * Assigned once in onViewCreated; refreshView and every row listener dereference it, and rows
     * exist only after refreshView ran with it non-null.
     */
    private IBusRouteResult busRouteResult;
    /**
     * Recreated on every refreshView so it always reflects the current focused plan.
     */
    private RouteBusResultController routeController;
    private TextView fromNameText;
    private TextView toNameText;
    private TextView mainDesText;
    private TextView subDesText;
    /**
     * Opens the train list for this segment. The tag must be a BusRouteStepItem with a non-null
     * exTrainPath, because the alternative count is read from it.
     */
    private View.OnClickListener trainClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            BusRouteStepItem stationItem = (BusRouteStepItem) v.getTag();
            ExTrainPath extTrain = stationItem.exTrainPath;

            NodeFragmentBundle args = new NodeFragmentBundle();
            args.putBoolean("ShowForResult", true);

            // 车次列表
            args.putString("sstid", extTrain.sstid);
            args.putString("tstid", extTrain.tstid);
            // onFragmentResult looks for PathIndex and ListPos in the returned data to decide
            // which leg to replace and where to scroll.
            args.putInt("PathIndex", stationItem.pathIndex);
            args.putInt("ListPos", stationItem.listPosition);
            args.putInt("AlterSize", extTrain.getAlterList().size());

            // The reply shares its handling with REQUEST_CODE_OTHER_BUS in onFragmentResult.
            startFragmentForResult(TrainListDialog.class, args, REQUEST_CODE_TRAIN);
        }
    };
    /**
     * 其他出行方式点击
     */
    private View.OnClickListener otherPlanClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            BusRouteStepItem stationItem = (BusRouteStepItem) v.getTag();
            // Only coordinates come from the step; the names are fixed start and end labels,
            // unlike the taxi listener, which uses the step's own names.
            POI from = POIFactory.createPOI("起点", new GeoPoint(stationItem.startX, stationItem.startY));
            POI to = POIFactory.createPOI("终点", new GeoPoint(stationItem.endX, stationItem.endY));

            NodeFragmentBundle args = new NodeFragmentBundle();
            args.putBoolean("ShowForResult", true);
            args.putObject("fromPOI", from);
            args.putObject("toPOI", to);
            args.putInt("PathIndex", stationItem.pathIndex);
            // This is the first visible row, not the step's position; when a BusPath comes back,
            // onFragmentResult subtracts one before scrolling.
            args.putInt("ListPos", busDetailList.getFirstVisiblePosition());
            args.putObject("bundle_key_result", busRouteResult);

            startFragmentForResult(ExtOtherBusPlanDlg.class,
                    args, REQUEST_CODE_OTHER_BUS);
        }
    };
    View.OnClickListener stationClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            // The tag holds the station index as text; a negative value opens nothing.
            int stationIndex = Integer.parseInt(v.getTag().toString());
            if (stationIndex >= 0) {
                openBrowser(stationIndex);
            }
        }
    };
    /**
     * 切换备选方案
     */
    private View.OnClickListener alterClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            BusPathSection busPathSegment = (BusPathSection) v.getTag();
            // The dialog opens only when the section has at least one alternative; otherwise the
            // click does nothing.
            if (busPathSegment != null && busPathSegment.alter_list != null && busPathSegment.alter_list.length != 0) {
                NodeFragmentBundle args = new NodeFragmentBundle();
                args.putObject("BusPathSection", busPathSegment);
                args.putObject("fromPOI", busRouteResult.getFromPOI());
                args.putObject("toPOI", busRouteResult.getToPOI());

                // Started without a request code, so nothing chosen there is handled by
                // onFragmentResult in this fragment.
                startFragment(BusAlterListDlg.class, args);
            }

        }
    };
    private View.OnClickListener taxiClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View view) {
            // The outer catch also covers the cast, so a tag that is not a BusRouteStepItem is
            // logged and the click ignored.
            try {
                final BusRouteStepItem stationItem = (BusRouteStepItem) view.getTag();
                // type 4: taxi segment
                if (stationItem.stepType == 4) {
                    // 启始位置不为空时跳转到打车界面
                    if (CC.getLatestPosition(5) != null) {
                        try {
                            POI sPOI = POIFactory.createPOI(stationItem.startName, new GeoPoint(stationItem.startX, stationItem.startY));
                            POI ePOI = POIFactory.createPOI(stationItem.endName, new GeoPoint(stationItem.endX, stationItem.endY));

                            NodeFragmentBundle args = new NodeFragmentBundle();
                            args.putObject("startPoi", sPOI);
                            args.putObject("endPoi", ePOI);
                            startFragment(TaxiMapFragment.class, args);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    } else {
                        // Shown when no position is available; the taxi screen is not opened.
                        CC.showLongTips("未定位成功,暂无法使用打车功能");
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    };

    /**
     * Favorite toggle state used by ReverseGeocodeListener: favoriteIndex is the id returned by
     * saveFavorite and the one later deleted; -1 means nothing saved.
     */
    private boolean favorited = false;
    private int favoriteIndex = -1;

    /**
     * Rebuilds the header, controller and adapter from whatever busRouteResult currently focuses,
     * so it is called again after every change to the plan or focus. If the station list is null,
     * the previous adapter stays on the list while the title texts still update.
     */
    private void refreshView() {
        // 标题
        fromNameText.setText(RouteCacheKeys.concat("从 ",
                busRouteResult.getFromPOI().getName()));
        toNameText.setText(RouteCacheKeys.concat("到 ",
                busRouteResult.getToPOI().getName()));

        routeController = new RouteBusResultController(getContext(), busRouteResult);
        if (routeController != null) {
            ExtBusPath item = busRouteResult.getFocusExtBusPath();

            if (item != null) {
                // Steps are built for the focused plan index, so changing the focus before calling
                // this changes which plan is listed.
                ArrayList<BusRouteStepItem> busStationItemList = routeController.getBusStationItemList(busRouteResult.getFocusExBusPathIndex());

                if (busStationItemList != null) {
                    stationAdapter = new RouteDetailAdapter(busStationItemList, stationClickListener,
                            this);
                    stationAdapter.railwayPlanClickListener = trainClickListener;
                    stationAdapter.otherPlanClickListener = otherPlanClickListener;
                    stationAdapter.alterClickListener = alterClickListener;
                    stationAdapter.taxiClickListener = taxiClickListener;

                    busDetailList.setAdapter(stationAdapter);
                }
                mainDesText.setText(item.getTitleDes());
                // SPANNABLE keeps any styling spans produced by formatSubTitle.
                subDesText.setText(ExtBusPathUtil.formatSubTitle(item.getSubTitleDes()), TextView.BufferType.SPANNABLE);
            }

        }

    }

    private Callback.Cancelable pendingRequest = null;
    /**
     * These three codes tell the replies apart in onFragmentResult.
     */
    private static final int REQUEST_CODE_TRAIN = 1330;
    private static final int REQUEST_CODE_OTHER_BUS = 1331;
    private static final int REQUEST_CODE_SELECT_BUS = 1332;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        return inflater.inflate(R.layout.v4_fromto_extbus_result_detail_dlg, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        busDetailList = view.findViewById(R.id.bus_detail_List);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);

        Button rightButtonBack = view.findViewById(R.id.title_btn_right);
        rightButtonBack.setVisibility(View.VISIBLE);
        rightButtonBack.setOnClickListener(this);
        Button btnPreview = view.findViewById(R.id.extbus_btn_preview);
        btnPreview.setBackgroundResource(R.drawable.v4_common_blue_btn_selector);
        btnPreview.setText(R.string.btn_preview);
        btnPreview.setOnClickListener(this);
        fromNameText = view.findViewById(R.id.title_text_name_from);
        toNameText = view.findViewById(R.id.title_text_name_to);
        mainDesText = view.findViewById(R.id.main_des);
        subDesText = view.findViewById(R.id.sub_des);

        // Without a result in the arguments, refreshView is skipped, so the texts stay as laid out
        // and the list has no adapter.
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        busRouteResult = (IBusRouteResult) arguments.get("bundle_key_result");
        if (busRouteResult != null) {
            refreshView();
        }
    }

    /**
     * Applies a reverse-geocoded name to the POI and then toggles the favorite for the focused
     * plan. The constructor reads poi.getPoint(), so poi must not be null.
     */
    class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> {
        private POI mPoi = null;
        private GeoPoint mGeoPoint = null;

        public ReverseGeocodeListener(final POI poi) {
            super();
            mPoi = poi;
            mGeoPoint = mPoi.getPoint();
        }

        public GeoPoint getPoint() {
            return mGeoPoint;
        }

        @Override
        public void callback(final ReverseGeocodeResponser result) {
            // The dialog is dismissed first, whatever the outcome of the lookup.
            if (ExtBusResultDetailFragment.this.progressDlg != null) {
                ExtBusResultDetailFragment.this.progressDlg.dismiss();
            }

            // The POI is renamed only when errorCode equals 1; the favorite toggle below runs
            // either way.
            if (result != null && result.errorCode == 1) {
                if (mPoi != null) {
                    mPoi.setName(result.getDesc());
                }
            }

            // Alternates between states: with nothing saved it saves and records the returned
            // index (>= 0 means success); when saved it deletes that index and persists with
            // save(). If the db helper is null, the state stays favorited and no tip is shown.
            if (!favorited) {
                ExtBusPath item = busRouteResult.getFocusExtBusPath();
                favoriteIndex = ExtBusPathUtil.saveFavorite(getContext(), item);

                if (favoriteIndex >= 0) {
                    favorited = true;
                    CC.showLongTips("收藏成功");
                } else {
                    favorited = false;
                    CC.showLongTips("收藏失败");
                }

            } else {
                if (favoriteIndex >= 0) {
                    FavoriteDbHelper favoriteDbHelper = FavoriteManager.getDbHelper(getContext());
                    if (favoriteDbHelper != null) {
                        favoriteDbHelper.delete(favoriteIndex);
                        favoriteDbHelper.save();
                        favorited = false;
                        CC.showLongTips("取消收藏");
                    }
                }

            }
        }

        @Override
        public void error(final Throwable ex, final boolean isOnCallback) {
        }
    }

    /**
     * The focus station is set immediately, but the browser opens 500 ms later through the header
     * view's message queue, so the view must still be attached for the delay to run.
     */
    private void openBrowser(int stationIndex) {
        busRouteResult.setFocusStationIndex(stationIndex);
        fromNameText.postDelayed(new Runnable() {
            @Override
            public final void run() {
                NodeFragmentBundle arguments = new NodeFragmentBundle();
                arguments.putObject("bundle_key_result", busRouteResult);
                startFragment(ExtBusResultBrowerFragment.class, arguments);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                finishFragment();
                break;
            case R.id.extbus_btn_preview:
                // Preview starts the browser at station 0.
                openBrowser(0);
                break;
            case R.id.title_btn_right:
                NodeFragmentBundle arguments = new NodeFragmentBundle();
                arguments.putObject("bundle_key_result", busRouteResult);
                // The selector's OK reply carries bundle_key_index, which becomes the focused plan
                // in onFragmentResult.
                startFragmentForResult(ExtBusResultToMap.class, arguments, REQUEST_CODE_SELECT_BUS);
                break;
        }
    }

    ProgressDlg progressDlg;

    /**
     * Replaces the leg at pathIndex in the focused plan and recomputes the plan's totals from all
     * of its legs. pathIndex must be within the leg list, because List.set throws otherwise. For
     * example, legs with costTime 1800 and 2430 give time 70 because of integer division by 60,
     * and fees 12.5 and 30.0 give cost 42 because of the int cast. The scroll at the end runs even
     * when no leg was replaced.
     */
    private void replaceBusPath(BusRouteSummary busPathSegment, int pathIndex, int selectPos) {
        if (pathIndex >= 0 && busPathSegment != null) {
            ExtBusPath focusExtBusPath = busRouteResult.getFocusExtBusPath();
            focusExtBusPath.getBusPathList().set(pathIndex, busPathSegment);
            // 重新计算大方案数据
            int totalTime = 0;
            int totalDistance = 0;
            double totalFee = 0;
            for (BusRouteSummary busSegment : focusExtBusPath.getBusPathList()) {
                totalTime += busSegment.getCostTime();
                totalDistance += busSegment.getCostDistance();
                totalFee += busSegment.getCostFee();
            }
            focusExtBusPath.cost = (int) totalFee;
            focusExtBusPath.distance = totalDistance;
            focusExtBusPath.time = totalTime / 60;

            refreshView();
        }
        if (selectPos >= 0) {
            busDetailList.setSelection(selectPos);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
                                 int requestCode, ResultType results, NodeFragmentBundle data) {
        super.onFragmentResult(targetFragment, requestCode, results, data);

        switch (requestCode) {
            case REQUEST_CODE_TRAIN:
            case REQUEST_CODE_OTHER_BUS: {
                if (data != null) {
                    // 切换班次
                    if (data.containsKey("PathIndex") && data.containsKey("ExtTrain")) {
                        int pathIndex = data.getInt("PathIndex", -1);
                        int selectPos = data.getInt("ListPos", -1);
                        ExTrainPath extTrain = (ExTrainPath) data.getObject("ExtTrain");

                        // ExTrainPath is passed as a BusRouteSummary, and the list position is used
                        // unchanged.
                        replaceBusPath(extTrain, pathIndex, selectPos);
                    } else if (data.containsKey("PathIndex") && data.containsKey("BusPath")) {
                        // 公交选择
                        int pathIndex = data.getInt("PathIndex", -1);
                        int selectPos = data.getInt("ListPos", -1);
                        BusPath busPath = (BusPath)data.getObject("BusPath");
                        // The flag is set on the returned path before it is placed into the plan.
                        busPath.isExtBusStartCityPath = true;
                        // The list position is shifted up one row: ListPos 5 scrolls to row 4, and
                        // ListPos 0 or a missing one (-1) gives a negative value, so no scroll
                        // happens.
                        replaceBusPath(busPath, pathIndex, selectPos - 1);
                    }
                }
                break;
            }
            case REQUEST_CODE_SELECT_BUS: {
                if (NodeFragment.ResultType.OK == results && data != null) {
                    // Read without a default, so a missing key yields 0 and focuses the first
                    // plan.
                    int pathIndex = data.getInt("bundle_key_index");
                    busRouteResult.setFocusBusPathIndex(pathIndex);
                    // 重新绘制ListView
                    refreshView();
                }
            }
        }
    }
}
