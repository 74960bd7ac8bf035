/*
 * Shows bus route results for one origin and destination in a list, with slide-down panels for
 * choosing a route strategy and a departure time and a footer for refreshing, the time panel and a
 * taxi dialog. onViewCreated takes the first result from the node arguments, showResult fills the
 * list, labels and footer from it, and scheduleRealTimeRefresh posts a delayed message to
 * ResultHandler, which starts the periodic real-time request whose callback re-renders. Picking a
 * strategy or time starts a new route request with this fragment as listener. callback then writes
 * the chosen strategy or time to preferences before rendering, steered by the shouldSaveTime and
 * timeChanged flags. onDestroy clears those stored choices again.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.bus.localbus.view.RouteBusFooterView;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.common.view.RouteFragmentTitleView;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.widget.CustomTimePickerAdapter;
import com.autonavi.minimap.widget.NumericTimePickerAdapter;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import unnamed.BusRouteDetailAdapter;
import unnamed.RecommendRouteAdapter;
import unnamed.BusResultAdapter;
import unnamed.BusRouteSegment;
import unnamed.BusRouteUtil;
import unnamed.RealTimeBusRequestHelper;
import unnamed.PeriodicRequest;
import unnamed.BusRealTimeParser;
import unnamed.RouteResultListener;
import unnamed.TaxiOrderHelper;
import unnamed.NumericWheelAdapter;

/**
 * 公交路线结果页UI
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class RouteBusResultFragment extends NodeFragment implements RouteResultListener,
        LocationMode.LocationNone, LaunchMode.launchModeSingleTask, RouteBusFooterView.OnFooterClickListener {
    private RouteFragmentTitleView titleView;
    private RouteBusFooterView footerView;
    private BusResultAdapter resultAdapter;
    private View tabLayout;
    private LinearLayout timeFilterLayout;
    private TextView timeFilterText;
    private LinearLayout methodFilterLayout;
    private TextView methodFilterText;
    LinearLayout recommendLayout;
    ListView recommendList;
    LinearLayout routeTimeLayout;
    private ListView routeTimeList;
    private LinearLayout timePickLayout;
    LinearLayout routeTimeRelayout;
    TimePickerWidgetView dayPicker;
    TimePickerWidgetView hourPicker;
    TimePickerWidgetView minutePicker;
    private Button timePickButton;
    private ListView resultListView;
    private String[] methodNames;
    // Periodic real-time bus request started by ResultHandler. onPause cancels it but keeps the
    // reference so onResume can restart it, and scheduleRealTimeRefresh cancels and drops it
    // before a new one is scheduled.
    private PeriodicRequest routeTask = null;
    String timeLabel;
    POI toPoi;
    POI fromPoi;
    private String[] timeNames = null;
    // Selected row of the time list: 0 is now, 1 is unlimited, 2 is custom, matching the order of
    // timeNames.
    private int timeMode = 0;
    // Selected row of the strategy list, an index into methodNames; showResult rebuilds it from
    // the saved strategy code and onBackPressed resets it to 0.
    int methodIndex = 0;
    // Departure time for requestRouteWithTime: -1 means now, -2 means unlimited, a positive value
    // is epoch milliseconds from the picker. callback writes it to preferences when timeChanged is
    // set.
    long selectedTime;
    // Strategy code picked in the strategy list, such as "3" or "8"; callback saves it with
    // saveBusMethod only when shouldSaveTime is set and the response has data.
    String lastTimeSetting = "0";
    // True only for requests started from the strategy list, so only those persist lastTimeSetting
    // on success.
    boolean shouldSaveTime = false;
    // True for time and refresh requests, so their successful responses store selectedTime and a
    // last-set timestamp; strategy requests clear it so they leave the stored time alone.
    boolean timeChanged = false;
    // Toggles the time panel. Opening it goes through showRouteTimeList, which also closes the
    // strategy panel. The click is logged in both directions.
    private View.OnClickListener timeFilterClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (routeTimeLayout.getVisibility() == View.VISIBLE) {
                hideRouteTimeList();
            } else {
                RouteBusResultFragment.this.showRouteTimeList();
            }
            LogManager.actionLogV2("P00018", "B001");
        }
    };
    // Toggles the strategy panel. Opening hides the time panel at once, without the slide
    // animation, so the two panels never show together.
    private View.OnClickListener methodFilterClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (recommendLayout.getVisibility() == View.VISIBLE) {
                hideRecommendList();
            } else {
                RouteBusResultFragment.this.routeTimeLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.VISIBLE);
                recommendLayout.setClickable(true);
                methodFilterText.setSelected(true);
                timeFilterText.setSelected(false);

                // The adapter is built only on first open; later changes to the highlighted row
                // come from showResult, which updates selectedPosition on this same adapter.
                RecommendRouteAdapter mAdapter = (RecommendRouteAdapter) recommendList.getAdapter();
                if (mAdapter == null) {
                    mAdapter = new RecommendRouteAdapter(getContext(),
                            methodNames);
                    mAdapter.selectedPosition = methodIndex;
                    recommendList.setAdapter(mAdapter);
                }

                // The item listener is set again on every open, replacing the previous one.
                recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view,
                                                  int position, long id) {
                        hideRecommendList();
                        // 列表位置对应的公交策略代码
                        String value = "0";
                        // Maps a list position to the strategy code sent to the server. This must
                        // stay the inverse of the code-to-position switch in showResult: for
                        // example position 3 sends "8", and a saved "8" maps back to position 3. A
                        // position past 5 leaves the index unchanged and sends "0".
                        switch (position) {
                            case 0:
                                methodIndex = 0;
                                value = "0";
                                break;
                            case 1:
                                methodIndex = 1;
                                value = "3";
                                break;
                            case 2:
                                methodIndex = 2;
                                value = "2";
                                break;
                            case 3:
                                methodIndex = 3;
                                value = "8";
                                break;
                            case 4:
                                methodIndex = 4;
                                value = "7";
                                break;
                            case 5:
                                methodIndex = 5;
                                value = "5";
                                break;
                            default:
                                break;
                        }
                        // The code is only saved once the request succeeds (in callback), so a
                        // failed request keeps the previous stored strategy.
                        lastTimeSetting = value;
                        shouldSaveTime = true;
                        timeChanged = false;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", methodNames[position]);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        // The new strategy is combined with the departure time already stored in
                        // preferences.
                        BusRouteRequestImpl.startBusRoute(fromPoi, toPoi, value, BusRouteUtil.getBusTimeSetting(RouteBusResultFragment.this
                                .getActivity()), RouteBusResultFragment.this);
                        // The label changes before the response arrives; on success callback saves
                        // the code, then showResult reads it back and sets the same label.
                        methodFilterText.setText(methodNames[position]);
                        LogManager.actionLogV2("P00018", "B004", jsonObject);
                    }
                });
            }
            LogManager.actionLogV2("P00018", "B003");
        }
    };
    private View.OnClickListener recommendCloseClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            hideRecommendList();
        }
    };
    private View.OnClickListener routeTimeCloseClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            hideRouteTimeList();
        }
    };
    // Handler for the delayed real-time start; it holds the fragment only weakly, see
    // ResultHandler.
    private ResultHandler handler = new ResultHandler(this);
    // Receives each periodic real-time update. If the fragment is no longer active it cancels and
    // drops the task instead of rendering. Only errorCode 1 re-renders the list, and it does not
    // reschedule. Errors are ignored.
    private Callback<BusRealTimeParser> routeCallback = new Callback<BusRealTimeParser>() {
        @Override
        public void callback(BusRealTimeParser object) {
            if (!RouteBusResultFragment.this.isActive()) {
                if (routeTask != null) {
                    routeTask.cancel();
                    routeTask = null;
                }
            } else {
                IBusRouteResult result = object.routeResult;
                if (object.errorCode == 1) {
                    showResult(result);
                }
            }
        }

        @Override
        public void error(Throwable e, boolean isCallbackError) {
        }
    };

    // Slides the time panel out. The backdrop stops taking clicks at once, but it stays visible
    // until the animation ends, and only then is it hidden and the filter tab deselected.
    private void hideRouteTimeList() {
        routeTimeLayout.setClickable(false);
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                routeTimeLayout.setVisibility(View.GONE);
                timeFilterText.setSelected(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The inner panel is animated, not the full-screen backdrop, so the backdrop vanishes in
        // one step when the animation ends.
        routeTimeRelayout.startAnimation(slideOut);
    }

    // Same closing sequence as hideRouteTimeList, for the strategy panel; here the list itself is
    // animated.
    private void hideRecommendList() {
        recommendLayout.setClickable(false);
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recommendLayout.setVisibility(View.GONE);
                methodFilterText.setSelected(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        recommendList.startAnimation(slideOut);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locks this page to portrait.
        requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The order of these names defines list positions: methodNames must match both
        // strategy-code switches, and timeNames must match the timeMode values 0, 1 and 2.
        methodNames = new String[]{getString(R.string.route_bus_method_fast), getString(R.string.route_bus_method_leastwalk),
                getString(R.string.route_bus_method_fleastexchange), getString(R.string.route_bus_method_leasttime),
                getString(R.string.route_bus_method_only_subway), getString(R.string.route_bus_method_no_subway)};
        timeNames = new String[]{getString(R.string.route_bus_nowtime), getString(R.string.route_bus_unlimitedtime),
                getString(R.string.route_bus_customtime)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment container attaches the returned view.
        View root = inflater.inflate(R.layout.route_bus_result_fragment,
                null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultListView = (ListView) view.findViewById(R.id.result_listview);
        footerView = new RouteBusFooterView(view.getContext());
        // The footer is added before any adapter is set on the list, and it is not selectable, so
        // taps on it never reach the item click listeners.
        resultListView.addFooterView(footerView, null, false);
        // Footer clicks come back into openTimeFilter, refreshRoute and showRouteOnMap on this
        // fragment.
        footerView.listener = this;

        tabLayout = view.findViewById(R.id.fromto_tab_layout);

        recommendLayout = (LinearLayout) view.findViewById(R.id.fromto_recommend_route_layout);
        recommendList = (ListView) view.findViewById(R.id.fromto_recommend_route_list);

        timeFilterLayout = (LinearLayout) view.findViewById(R.id.fromto_filter_time_layout);
        timeFilterLayout.setOnClickListener(RouteBusResultFragment.this.timeFilterClick);
        timeFilterText = (TextView) view.findViewById(R.id.fromto_filter_time_text);

        methodFilterLayout = (LinearLayout) view.findViewById(R.id.fromto_filter_method_layout);
        methodFilterLayout.setOnClickListener(methodFilterClick);
        methodFilterText = (TextView) view.findViewById(R.id.fromto_filter_method_text);

        routeTimeLayout = (LinearLayout) view.findViewById(R.id.fromto_route_time_layout);
        routeTimeLayout.setOnClickListener(routeTimeCloseClick);
        routeTimeList = (ListView) view.findViewById(R.id.fromto_route_time_list);
        timePickLayout = (LinearLayout) view.findViewById(R.id.fromto_route_timepick_layout);
        routeTimeRelayout = (LinearLayout) view.findViewById(R.id.fromto_route_time_relayout);
        dayPicker = (TimePickerWidgetView) view.findViewById(R.id.fromto_route_timepicker_day);
        dayPicker.customStyle = true;
        hourPicker = (TimePickerWidgetView) view.findViewById(R.id.fromto_route_timepicker_hour);
        hourPicker.customStyle = true;
        minutePicker = (TimePickerWidgetView) view.findViewById(R.id.fromto_route_timepicker_mins);
        minutePicker.customStyle = true;
        timePickButton = (Button) view.findViewById(R.id.fromto_route_timepicker_btn);

        recommendLayout.setOnClickListener(recommendCloseClick);

        // The newer result page's title view is used later to switch to walking; the planner's
        // older result page (map.route) keeps its own title.
        if (getParentFragment() instanceof RouteResultFragment) {
            titleView = ((RouteResultFragment) getParentFragment()).titleView;
        }

        // 时间面板内的触摸不传给外层，避免误关闭
        routeTimeRelayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The first result comes from the node arguments under "key_result". A null result leaves
        // the page empty and schedules no real-time refresh.
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        IBusRouteResult result = (IBusRouteResult) bundle
                .getObject("key_result");
        showResult(result);
        scheduleRealTimeRefresh(result);
    }

    @Override
    public void onResume() {
        // Restarts only a task that onPause cancelled; a task already dropped by
        // scheduleRealTimeRefresh or the callback is not revived.
        if (routeTask != null && routeTask.isCancelled()) {
            routeTask.restart();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The task is cancelled but kept, so onResume can restart it.
        if (routeTask != null) {
            routeTask.cancel();
        }
        super.onPause();
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Returning to the previous page resets the strategy row to the first entry.
        methodIndex = 0;
        return ON_BACK_TYPE.TYPE_NORMAL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the page resets the saved strategy to "0" and removes both stored time keys from
        // the same preferences file that callback writes, so the next visit starts with defaults.
        BusRouteUtil.saveBusMethod(getContext(), "0");
        SharedPreferences preference = getContext().getSharedPreferences("user_route_method_info", 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.remove("bus_time_setting");
        editor.remove("bus_time_lastset");
        editor.apply();
    }

    // Renders a result into the filter labels, list and footer. A null result changes nothing. It
    // is called for the initial result, successful new requests, real-time updates and results
    // returned to onFragmentResult.
    private void showResult(IBusRouteResult result) {
        if (result != null) {
            toPoi = result.getToPOI();
            fromPoi = result.getFromPOI();

            int tmpMethodIndex = 0;
            String lastMethod = BusRouteUtil
                    .getBusMethod(getActivity(), "0");
            // Turns the saved strategy code back into a list position. Codes 1 and 4, and any code
            // not listed, fall back to position 0; for example a saved "7" selects position 4.
            if (lastMethod != null && !lastMethod.trim().equals("")) {
                // 已保存的公交策略代码对应的列表位置
                switch (Integer.parseInt(lastMethod)) {
                    case 0:
                        tmpMethodIndex = 0;
                        break;
                    case 1:
                        tmpMethodIndex = 0;
                        break;
                    case 2:
                        tmpMethodIndex = 2;
                        break;
                    case 3:
                        tmpMethodIndex = 1;
                        break;
                    case 4:
                        tmpMethodIndex = 0;
                        break;
                    case 5:
                        tmpMethodIndex = 5;
                        break;
                    case 7:
                        tmpMethodIndex = 4;
                        break;
                    case 8:
                        tmpMethodIndex = 3;
                        break;
                    default:
                        tmpMethodIndex = 0;
                        break;
                }
            }
            methodIndex = tmpMethodIndex;
            // methodNames is only filled in onAttach; before that the label is left as it is.
            if (methodNames != null) {
                methodFilterText.setText(methodNames[methodIndex]);
            }

            // The strategy adapter only exists after the panel has been opened once; until then
            // the next open builds it with the current methodIndex.
            if (recommendList != null) {
                RecommendRouteAdapter adapter = (RecommendRouteAdapter) recommendList.getAdapter();
                if (adapter != null) {
                    adapter.selectedPosition = methodIndex;
                    adapter.notifyDataSetChanged();
                }
            }
            // The time label is derived from the stored time setting, not from selectedTime.
            String timeSetting = BusRouteUtil.getBusTimeDescription(getContext());
            timeFilterText.setText(timeSetting);

            // Results flagged as extended use the detail adapter and hide the tab bar. A tap marks
            // the chosen path in the result and opens the map page with request code 1100.
            if (result.isExtBusResult()) {
                BusRouteDetailAdapter detailAdapter = new BusRouteDetailAdapter(
                        getActivity(), result);
                this.tabLayout.setVisibility(View.GONE);
                resultListView.setAdapter(detailAdapter);
                resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view,
                                                  int position, long id) {
                        result.setFocusBusPathIndex(position);
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject("bundle_key_result", result);
                        bundle.putBoolean("key_favorite", false);
                        startFragmentForResult(RouteBusResultMapFragment.class, bundle, 1100);
                    }

                });
            } else {
                if (result != null) {
                    BusPaths busPathsResult = result.getBusPathsResult();
                    if (busPathsResult != null) {
                        BusPath[] paths = busPathsResult.mBusPaths;
                        if (paths != null) {
                            int pathSize = paths.length;
                            if (pathSize > 0) {
                                ArrayList<BusRouteSegment> arrayList = new ArrayList<BusRouteSegment>();
                                // The try covers the whole loop, so if fillSegment throws, the
                                // segments built so far are still shown and the rest are dropped.
                                try {
                                    // Ticket prices are shown when mTicketShow is 1 or 2 and
                                    // hidden for any other value.
                                    boolean ticketShow = (busPathsResult.mTicketShow == 1)
                                            || (busPathsResult.mTicketShow == 2);

                                    for (int i = 0; i < pathSize; i++) {
                                        BusRouteSegment segment = new BusRouteSegment();
                                        segment.showTicket = ticketShow;
                                        arrayList.add(BusRouteUtil.fillSegment(paths[i],
                                                segment));
                                    }
                                } catch (Exception e) {
                                    CatchExceptionUtil.normalPrintStackTrace(e);
                                }
                                // A new adapter replaces the old one each time. When the result
                                // has no paths, none of this runs and the list keeps showing the
                                // previous result.
                                resultAdapter = new BusResultAdapter(getContext(), arrayList);
                                resultListView.setAdapter(resultAdapter);
                                resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public final void onItemClick(AdapterView<?> parent, final View view,
                                                                  final int position, long id) {
                                        // Footer rows are excluded from clicks, so position
                                        // indexes straight into the bus paths used to build the
                                        // list.
                                        result.setFocusBusPathIndex(position);
                                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                                        bundle.putObject("bundle_key_result", result);
                                        bundle.putBoolean("key_favorite", false);
                                        startFragmentForResult(RouteBusResultMapFragment.class, bundle, 1100);

                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("itemid", position);
                                        } catch (Exception e) {
                                            CatchExceptionUtil.normalPrintStackTrace(e);
                                        }
                                        LogManager.actionLogV2("P00018", "B013", json);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // The outage notice is shown only for non-extended results that report an outage bus.
            if (result.getBusPathsResult() != null) {
                boolean showOutage = !result.isExtBusResult() && result.isExistOutageBus();
                this.footerView.outageView.setVisibility(showOutage ? View.VISIBLE : View.GONE);
            }

            // The taxi texts are set only for a positive price; otherwise the next step hides the
            // taxi row, so stale text is never visible.
            if (result.getBusPathsResult() != null && result.getBusPathsResult().mtaxiPrice > 0) {
                this.footerView.taxiPriceView.setText(result.getBusPathsResult().getBusTaxiPriceDes());
                this.footerView.taxiTimeView.setText(result.getBusPathsResult().getBusTaxiTimeDes());
            }

            if (result.getBusPathsResult() != null) {
                boolean showTaxi = result.getBusPathsResult().mtaxiPrice > 0;
                this.footerView.taxiView.setVisibility(showTaxi ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Hides both panels at once, without animation, and deselects both filter tabs.
    public final void resetFilters() {
        routeTimeLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        methodFilterText.setSelected(false);
        timeFilterText.setSelected(false);
    }

    // Opens the time panel and selects the row that matches the stored time setting: -1 or 0
    // selects now, -2 unlimited, any other negative value now, and any positive timestamp custom,
    // which also shows the picker.
    private void showRouteTimeList() {
        recommendLayout.setVisibility(View.GONE);
        routeTimeLayout.setVisibility(View.VISIBLE);
        routeTimeLayout.setClickable(true);
        methodFilterText.setSelected(false);
        timeFilterText.setSelected(true);
        long busTimeSettings = BusRouteUtil.getBusTimeSetting(getContext());
        if (busTimeSettings <= 0L) {
            if (busTimeSettings == -1L || busTimeSettings == 0L) {
                timeMode = 0;
            } else if (busTimeSettings == -2L) {
                timeMode = 1;
            } else {
                timeMode = 0;
            }
        } else {
            timeMode = 2;
        }
        if (timeMode != 2) {
            timePickLayout.setVisibility(View.GONE);
        } else {
            timePickLayout.setVisibility(View.VISIBLE);
        }

        // The time adapter is built once and reused; its highlighted row is refreshed on every
        // open.
        RecommendRouteAdapter tAdapter = (RecommendRouteAdapter) routeTimeList.getAdapter();
        if (tAdapter == null) {
            tAdapter = new RecommendRouteAdapter(getContext(),
                    timeNames);
            routeTimeList.setAdapter(tAdapter);
        }
        tAdapter.selectedPosition = timeMode;
        tAdapter.notifyDataSetChanged();

        // Row 0 and row 1 request at once with the -1 or -2 value and close the panel. Row 2 only
        // sets up the picker; the request waits for the picker button.
        routeTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {
                timeMode = position;

                switch (position) {
                    case 0:
                        // -1 stands for leaving now and -2 for no time limit; requestRouteWithTime
                        // sends this value, and callback stores it on success.
                        selectedTime = -1L;
                        requestRouteWithTime();
                        JSONObject nowjson = new JSONObject();
                        try {
                            nowjson.put("type", getResources().getString(R.string.route_bus_nowtime));
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        LogManager.actionLogV2("P00018", "B018", nowjson);
                        hideRouteTimeList();
                        timePickLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        selectedTime = -2L;
                        requestRouteWithTime();
                        JSONObject unjson = new JSONObject();
                        try {
                            unjson.put("type", getResources().getString(R.string.route_bus_unlimitedtime));
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        LogManager.actionLogV2("P00018", "B018", unjson);
                        hideRouteTimeList();
                        timePickLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (routeTimeList != null) {
                            RecommendRouteAdapter tmp = (RecommendRouteAdapter) routeTimeList.getAdapter();
                            tmp.selectedPosition = 2;
                            tmp.notifyDataSetChanged();
                        }
                        // The picker button builds the departure time from the wheels and requests
                        // with it. Only the picker is hidden; the time panel stays open.
                        timePickButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                timePickLayout.setVisibility(View.GONE);
                                JSONObject cusjson = new JSONObject();
                                try {
                                    // timeLabel is the label computed below when the custom row
                                    // was tapped, so it describes the previously stored time, not
                                    // the one just picked.
                                    cusjson.put("type", timeLabel);
                                } catch (Exception e) {
                                    CatchExceptionUtil.normalPrintStackTrace(e);
                                }
                                LogManager.actionLogV2("P00018", "B019", cusjson);
                                // Example: day wheel 1, hour 8, minute index 6 gives tomorrow at
                                // 08:30. Seconds and milliseconds keep their current values.
                                // Calendar is lenient by default, so a day past the end of the
                                // year rolls into the next year.
                                Calendar cal = Calendar.getInstance();
                                int nowDay = cal.get(Calendar.DAY_OF_YEAR);
                                int addDay = dayPicker.getCurrentItem();
                                int hour = hourPicker.getCurrentItem();
                                int minutes = minutePicker.getCurrentItem();
                                cal.set(Calendar.DAY_OF_YEAR, nowDay + addDay);
                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, minutes * 5);
                                selectedTime = cal.getTimeInMillis();
                                requestRouteWithTime();
                            }
                        });
                        Context context = getContext();
                        Calendar calendar = Calendar.getInstance();

                        String timeText;
                        // A stored custom time is labelled only if it was set recently. The hour
                        // check uses integer division, so up to 119 minutes still gives 1 and
                        // passes, while 120 minutes gives 2 and falls back to "now".
                        long lastSet = BusRouteUtil.getBusTimeLastSet(context);
                        if (lastSet >= 0L) {
                            long currentTime = calendar.getTimeInMillis();
                            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                            int currentYear = calendar.get(Calendar.YEAR);
                            // 自定义时间一小时内有效
                            if ((currentTime - lastSet) / 1000 / 60 / 60 <= 1) {
                                calendar.setTimeInMillis(BusRouteUtil.getBusTimeSetting(context));

                                // The stored custom time is labelled only when its day is not
                                // before today; otherwise the label reads "now".
                                if (calendar.get(Calendar.YEAR) > currentYear || (calendar.get(Calendar.YEAR) == currentYear && calendar.get(Calendar.DAY_OF_YEAR) >= currentDay)) {
                                    String mins;
                                    // Pads the minute to two digits: 0 becomes "00", 5 becomes
                                    // "05" and 35 stays "35".
                                    if (calendar.get(Calendar.MINUTE) == 0) {
                                        mins = "00";
                                    } else if (calendar.get(Calendar.MINUTE) < 10) {
                                        mins = "0" + calendar.get(Calendar.MINUTE);
                                    } else {
                                        mins = calendar.get(Calendar.MINUTE) + "";
                                    }
                                    // Calendar.MONTH is zero-based, hence the +1 for the displayed
                                    // month.
                                    timeText = calendar.get(Calendar.MONTH) + 1 + context.getString(R.string.route_month) + calendar.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.route_day)
                                            + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                                            + mins;
                                } else {
                                    timeText = context.getString(R.string.route_bus_nowtime);
                                }
                            } else {
                                timeText = context.getString(R.string.route_bus_nowtime);
                            }
                        } else {
                            timeText = context.getString(R.string.route_bus_nowtime);
                        }

                        timeLabel = timeText;
                        Calendar calendarForTimePicker = Calendar.getInstance();
                        int currentDay = calendarForTimePicker.get(Calendar.DAY_OF_YEAR);
                        // The wheels start from the stored custom time. A non-positive setting
                        // (now, unlimited or unset) starts them from the current time.
                        long previousSelected = BusRouteUtil.getBusTimeSetting(getContext());
                        if (previousSelected <= 0L) {
                            previousSelected = calendarForTimePicker.getTimeInMillis();
                        }
                        calendarForTimePicker.setTime(new Date(previousSelected));
                        // 分钟按5分钟向上取整, carrying into the hour and day: 14:57 becomes 15:00
                        calendarForTimePicker.add(Calendar.MINUTE, (5 - calendarForTimePicker.get(Calendar.MINUTE) % 5) % 5);
                        int selectedDay = calendarForTimePicker.get(Calendar.DAY_OF_YEAR);
                        int selectedHour = calendarForTimePicker.get(Calendar.HOUR_OF_DAY);
                        int selectedMinutes = calendarForTimePicker.get(Calendar.MINUTE);
                        dayPicker.setCyclic(false);
                        dayPicker.setAdapter(new NumericWheelAdapter(29));

                        // The day wheel takes an offset from today. The difference of DAY_OF_YEAR
                        // values is negative across a year boundary (Jan 2 against Dec 31 gives 2
                        // - 365), and any value outside 1..29, including 0, resets the offset to
                        // 0.
                        int day = selectedDay - currentDay;
                        if (day <= 0 || day > 29) {
                            day = 0;
                        }
                        dayPicker.setCurrentItem(day);


                        // Hours run 0 to 23 and wrap around, and the index equals the hour.
                        hourPicker.setAdapter(new NumericTimePickerAdapter(0, 23));
                        hourPicker.setCyclic(true);
                        hourPicker.setCurrentItem(selectedHour);

                        // Minutes run in steps of 5, so the wheel index is minutes / 5 (35 gives
                        // index 7); the rounding above keeps the minutes on a multiple of 5.
                        minutePicker.setAdapter(new CustomTimePickerAdapter(0, 59, 5, "%02d"));
                        minutePicker.setCyclic(true);
                        minutePicker.setCurrentItem(selectedMinutes / 5);

                        timePickLayout.setVisibility(View.VISIBLE);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", getString(R.string.route_customize));
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        LogManager.actionLogV2("P00018", "B018", json);
                        break;
                }
            }
        });
    }

    @Override
    public final void openTimeFilter() {
        showRouteTimeList();
        LogManager.actionLogV2("P00018", "B017");
    }

    @Override
    public final void refreshRoute() {
        shouldSaveTime = false;
        timeChanged = true;

        BusRouteRequestImpl.startBusRoute(toPoi, fromPoi, BusRouteUtil.getBusMethod(getActivity(),
                "0"), BusRouteUtil.getBusTimeSetting(getActivity()), RouteBusResultFragment.this);
        resultListView.setSelection(0);
        LogManager.actionLogV2("P00018", "B016");
    }

    @Override
    public final void showRouteOnMap() {
        // Passes both POIs to the taxi order dialog; footer clicks and request code 1010 both end
        // here.
        TaxiOrderHelper.showOrderDialog(this, fromPoi, toPoi);
        LogManager.actionLogV2("P00018", "B015");

    }

    // Requests with the stored strategy and the chosen selectedTime, only while the fragment is
    // active. The flags make a successful response store the time but not the strategy.
    public final void requestRouteWithTime() {
        if (isActive()) {
            shouldSaveTime = false;
            timeChanged = true;
            BusRouteRequestImpl.startBusRoute(fromPoi, toPoi, BusRouteUtil
                            .getBusMethod(getActivity(),
                                    "0"),
                    selectedTime, this);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
                                 int requestCode, ResultType resultType, NodeFragmentBundle resultBundle) {
        super.onFragmentResult(targetFragment, requestCode, resultType, resultBundle);
        // Only OK results are handled. 1009 renders a returned result without rescheduling
        // real-time updates, and 1010 opens the taxi dialog. Other codes, including 1100 from the
        // list clicks, do nothing here.
        if (ResultType.OK == resultType) {
            switch (requestCode) {
                case 1009:
                    if (resultBundle != null) {
                        IBusRouteResult pathResult = (IBusRouteResult) resultBundle
                                .get("key_result");
                        if (pathResult != null) {
                            this.showResult(pathResult);
                        }
                    }
                    break;
                case 1010:
                    this.showRouteOnMap();
                    break;
                default:
            }
        }
    }

    // Static handler holding the fragment weakly, so a delayed message cannot keep a destroyed
    // fragment alive. Message 0 starts the periodic real-time request for the result in msg.obj,
    // only while the fragment is active, and stores the task in routeTask.
    static final class ResultHandler extends Handler {
        private  WeakReference<RouteBusResultFragment> fragmentRef;

        public ResultHandler(RouteBusResultFragment fragment) {
            fragmentRef = new WeakReference<RouteBusResultFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            RouteBusResultFragment fragment =  fragmentRef.get();
            if(fragment != null) {
                switch (msg.what) {
                    case 0:
                        if (fragment.isActive()) {
                            fragment.routeTask = RealTimeBusRequestHelper.requestRealTimeBus(
                                    (IBusRouteResult) msg.obj,
                                    fragment.routeCallback, "1");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void callback(IRouteResultData data, com.autonavi.minimap.route.model.RouteType routeType) {
        if (data != null && data.hasData()) {
            if (shouldSaveTime) {
                BusRouteUtil.saveBusMethod(getActivity(), lastTimeSetting);
            }
            if (timeChanged) {
                SharedPreferences.Editor editor = getActivity()
                        .getSharedPreferences("user_route_method_info", 0).edit();
                editor.putLong("bus_time_setting", selectedTime);
                editor.putLong("bus_time_lastset", System.currentTimeMillis());
                editor.apply();
            }
            this.showResult((IBusRouteResult) data);
            handler.removeMessages(0);
            scheduleRealTimeRefresh((IBusRouteResult) data);
        } else {
            ToastHelper.showToast(getResources().getString(R.string.nobackroute));
        }
    }

    @Override
    public void errorCallback(com.autonavi.minimap.route.model.RouteType routeType, int errorCode, String errorMessage) {
        // Error codes 2 and 201 fall back to a walking route and switch the title to walking, on
        // the newer result page. The message is still shown.
        if ((errorCode == 2 || errorCode == 201) && titleView != null) {
            // titleView is set only when the parent is a RouteResultFragment, so this cast is
            // reached only for that parent.
            FootRouteRequestImpl.startFootRoute(fromPoi, toPoi, (RouteResultFragment) this.getParentFragment());
            this.titleView.changeRouteType(com.autonavi.minimap.route.model.RouteType.ONFOOT, false);
        }
        ToastHelper.showLongToast(errorMessage);
    }

    @Override
    public void error(com.autonavi.minimap.route.model.RouteType routeType, ArrayList<POI> arrayList, POI poi, Throwable throwable, boolean isCallbackError) {
        if (isCallbackError) {
            ToastHelper.showLongToast(this.getString(R.string.route_request_error));
        } else if (throwable instanceof UnknownHostException) {
            ToastHelper.showLongToast(this.getString(R.string.network_error_message));
        } else {
            ToastHelper.showLongToast(this.getString(R.string.route_request_error));
        }
    }

    // Stops any running real-time task, then, if the result has real-time bus lines, posts message
    // 0 to start a new one after 300 ms. Results without such lines leave no task running.
    private void scheduleRealTimeRefresh(IBusRouteResult result) {
        if (routeTask != null) {
            routeTask.cancel();
            routeTask = null;
        }
        if (result != null) {
            if (routeTask == null && result.hasRealTimeBusLine()) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessageDelayed(msg, 300L);
            }
        }
    }
}
