/*
 * Shows two switchable lists of bus stations with live arrival data: stations the user has saved,
 * read from a local DAO filtered by city code, and stations near the current position, found by a
 * POI keyword search. Each list is rebuilt into the same shape (bus lines, a key-to-matchup map,
 * matchups grouped by station poiId, and one BusStation per poiId), then sent to a realtime query.
 * Queries are queued through a weakly-held Handler (what 0 for saved, 1 for nearby), and each
 * result is merged into the matchups before the stations are re-sorted by distance. The chosen tab
 * and a reload flag live in a shared preference store, so they survive this instance, and a
 * SharedPreferences counter caps how many lines can be saved.
 */
package com.autonavi.minimap.route.bus.realtimebus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ShortCutUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.db.RealTimeBusItemDao;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchImpl;
import com.autonavi.minimap.route.bus.realtimebus.Comparators;
import com.autonavi.minimap.route.bus.realtimebus.callback.RealTimeBusSearchCallback;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusAndStationMatchup;
import com.autonavi.minimap.route.bus.realtimebus.view.RealBusPositionAroundView;
import com.autonavi.minimap.route.bus.realtimebus.view.RealBusPositionAttentionView;
import com.autonavi.minimap.route.bus.realtimebus.view.RealBusPositionTabView;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.widget.AmapTextView;
import com.autonavi.plugin.task.Task;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RealTimeBusRequestHelper;
import unnamed.TimeFormatter;
import unnamed.RealTimeBusAdapter;
import unnamed.BusStation;
import unnamed.RealTimeBusQueryResult;
import unnamed.RealTimeBusManager;
import unnamed.BusLine;

/**
 * 类描述：实时公交列表界面
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class RealTimeBusPositionFragment extends NodeFragment implements View.OnClickListener,
        Callback.LoadingCallBack, Callback.PrepareCallback<byte[], AosPoiSearchParser>, LocationMode.LocationNetworkOnly,
        LaunchMode.launchModeSingleTask, RealBusPositionTabView.TabSwitchListener {

    public static final String TAG = RealTimeBusPositionFragment.class.getSimpleName();
    // Only request code checked in onFragmentResult.
    private static final int REQUET_CODE_ROUTE_BUS_DETAIL = 1009;
    public static final int REQUEST_CODE_VERTIFY_TO_COMMIT = 1010;
    private static final int REQUEST_CODE_ROUTE_RESULT_MAP = 1100;
    public static final String ROUTE_BUS_BUNDLE_KEY_RESULT = "key_result";
    // Cap on saved lines, checked against the real_time_bus_add_attention_num counter in
    // SharedPreferences, not against the size of mAttentionBeans.
    private static final int REAL_BUS_STATION_ATTENTION_LIMITS = 50;
    public static final int REAL_BUS_AROUND_NUMS_LIMITS = 100;
    public static final int REAL_BUS_AROUND_MITERS_LIMITS = 1000; // 1000米

    // views
    private ImageView mBtnRight;
    private View mBtnLeft;
    private AmapTextView mCityOnTitle;
    // data
    /** 是否是已经关注的站点 **/
    private boolean isAddAttention = false;
    private String mCity;
    private String mAdcode;
    // Saved bus lines for mAdcode; each line's key indexes mAttentionMatchupsMap and its poiId
    // groups it under one station.
    private List<BusLine> mAttentionBeans;
    // poiId to the matchups of every saved line that stops there; the adapter reads rows through
    // this map.
    private HashMap<String, List<RealTimeBusAndStationMatchup>> mAttentionAggregationsItemInfo;
    // Line key to its matchup; the realtime callback writes trip data into these objects in place,
    // and the grouped lists hold the same objects, so both see the update.
    private HashMap<String, RealTimeBusAndStationMatchup> mAttentionMatchupsMap;
    // One BusStation per distinct poiId, sorted by distance in each successful realtime callback.
    private List<BusStation> mAttentionStations;
    // Built lazily by the first successful realtime callback and set back to null when the saved
    // data is reloaded.
    private RealTimeBusAdapter mAttentionBusInfoAdapter;
    private ProgressDlg mProgressDialog;
    // Reads the saved lines and writes them; its DAO is also used directly to delete rows.
    private RealTimeBusManager mRealBusSearchHelper = RealTimeBusManager.getInstance(getActivity());
    // Handle of the in-flight saved-lines realtime query, kept so a new query or onPause can
    // cancel it.
    private Callback.Cancelable mAttentionRequstCancleble;
    // Set by the refresh button so the next successful callback shows a success toast; it is
    // cleared only when that toast is shown on the saved tab.
    private boolean isAttentionInitiativeRefresh = false;
    // The two handlers are separate instances, but each can run either message code; saved
    // requests are only sent to this one, with what 0.
    private RealTimeBusHandler mAttentionHandler = new RealTimeBusHandler(this);
    // Last POI search result; its POI list feeds loadAroundData.
    private IPoiSearchResultData resultData;
    private RealBusPositionAttentionView mAttentionPart;

    // Nearby fields mirror the saved ones, but they are built from POI search results rather than
    // the database.
    private List<BusLine> mAroundBeans;
    private HashMap<String, List<RealTimeBusAndStationMatchup>> mAroundAggregationsItemInfo;
    private HashMap<String, RealTimeBusAndStationMatchup> mAroundMatchupsMap;
    private List<BusStation> mAroundStations;
    private RealTimeBusAdapter mAroundBusInfoAdapter;
    private Callback.Cancelable mAroundRequstCancleble;
    private boolean isAroundInitiativeRefresh = false;
    // Receives only what 1 messages, so removeMessages(1) here leaves saved requests queued on the
    // other handler untouched.
    private RealTimeBusHandler mAroundHandler = new RealTimeBusHandler(this);
    private RealBusPositionAroundView mAroundPart;

    // Tab header; its listener callbacks are onAttentionTabClick, onAroundTabClick and reloadData.
    private RealBusPositionTabView mRealBusPositionTabView;

    /**
     * 取得的缓存的responser
     */
    private AosPoiSearchParser responser = null;

    // Set when the user adds a line or opens the delete dialog from the nearby tab;
    // onAttentionTabClick consumes it to reread the database once.
    private boolean isAttentionNeedReload = false;
    /**是否是第一次导航到实时公交节点**/
    private boolean isFirst = true;

    // Holds the last chosen tab, the reload-from-database flag and the blue-tip flag, so these
    // outlive this fragment instance.
    private MapSharePreference mapsharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.user_route_method_info);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestScreenOrientation(1);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_realtime_real_time_bus_position, null);
    }

    // Order matters: initData sets mCity, mAdcode and isAddAttention, which initBaseView reads,
    // and the two loaders use the part views that initBaseView binds.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 接收传过来的数据
        initData();
        // 初使化公用view组件
        initBaseView(view);
        // 初始化列表
        requestAroundData();
        loadAttentionDBData();
    }

    // Picks the saved-tab flag and the city for this page: the latest position supplies the
    // defaults, and bundle values override them.
    private void initData() {
        NodeFragmentBundle data = getNodeFragmentArguments();
        if (data.containsKey("is_has_real_time_bus")) {
            this.isAddAttention = data.getBoolean("is_has_real_time_bus", false);
        }
        // 获取初始adcode 和 city
        mAdcode = "" + CC.getLatestPosition().getAdCode();
        // Adcode is turned into a string with an empty-string concatenation so it can later be
        // compared with equals in requestAroundData.
        mCity = CC.getLatestPosition().getCity();
        // 重写adcode 和 city
        if (data.containsKey("real_time_bus_adcode")) {
            // When an adcode is passed, the city is taken from the bundle too, without a key check
            // of its own.
            mAdcode = data.getString("real_time_bus_adcode");
            mCity = data.getString("real_time_bus_city");
        }
    }

    private void initBaseView(View view) {
        // 标题栏
        // 城市
        mCityOnTitle = (AmapTextView) view.findViewById(R.id.title_text_city);
        mCityOnTitle.setText(mCity);
        // 右按钮
        mBtnRight = (ImageView) view.findViewById(R.id.title_btn_right);
        mBtnRight.setOnClickListener(this);
        // 左侧箭头
        mBtnLeft = view.findViewById(R.id.title_btn_left);
        mBtnLeft.setOnClickListener(this);
        // 快捷按钮
        view.findViewById(R.id.title_btn_shortcut).setOnClickListener(this);

        // 关注部件
        // 搜索按钮
        View attention_search = view.findViewById(R.id.attention_search);
        attention_search.setOnClickListener(this);
        // 刷新按钮
        view.findViewById(R.id.attention_refresh_realtimebus).setOnClickListener(this);
        // 关注的ListView
        mAttentionPart = (RealBusPositionAttentionView) view.findViewById(R.id.realbus_attention_layout);

        // 附近的ListView
        // 搜索按钮
        View around_search = view.findViewById(R.id.around_search);
        around_search.setOnClickListener(this);
        // 刷新按钮
        view.findViewById(R.id.around_refresh_realtimebus).setOnClickListener(this);
        mAroundPart = (RealBusPositionAroundView) view.findViewById(R.id.realbus_around_layout);

        // 两个tab
        mRealBusPositionTabView = (RealBusPositionTabView) view.findViewById(R.id.real_bus_position_tab);
        // The tab view starts on the saved tab only when the caller said the station is already
        // saved.
        mRealBusPositionTabView.isAttentionTab = isAddAttention;
        mRealBusPositionTabView.tabSwitchListener = this;
        // 根据是否已关注显示不同TAB
        togglePartView(isAddAttention);
    }

    // Picks one refresh path on each resume; the realtime polling was stopped in onPause, so it
    // has to be restarted here.
    @Override
    public void onResume() {
        super.onResume();
        // Set true elsewhere through the same preference store after the saved stations change;
        // here it forces a database reread, is cleared, and then the saved lines are requeried.
        if(mapsharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.realbus_position_attention_need_roaledDB,false)){
            // 需要重新加载时，重新加载关注信息
            loadAttentionDBData();
            mapsharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.realbus_position_attention_need_roaledDB, false);
            reloadAttentionRequset();
        } else if (isAttentionTab()) {
            // 如果是关注TabView，重新刷新实时信息
            reloadAttentionRequset();
        } else {
            // 如果是附近Tabview，重新加载附近信息
            // 第一次进入时，由附近搜索的回调加载附近数据
            if (!isFirst) {
                // On the first resume the nearby list is still waiting for the POI search, whose
                // callback starts the query itself, so requerying here would have no beans to
                // send.
                reloadAroundRequset();
            }
            // Set false only on the nearby branch, so a first resume on the saved tab leaves the
            // next nearby resume skipped as well.
            isFirst = false;
        }
    }

    // Removes queued realtime messages and cancels both in-flight queries so nothing updates the
    // lists while the page is hidden.
    @Override
    public void onPause() {
        super.onPause();
        stopAttentionRequestRealTimeMessage();
        stopAroundRequestRealTimeMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    // Stops network work before clearing the collections, so a late callback finds the maps null
    // and returns early instead of merging.
    private void release() {
        stopAttentionRequestRealTimeMessage();
        releaseAttentionPart();

        stopAroundRequestRealTimeMessage();
        releaseAroundPart();
    }

    // Clears each collection and then drops the reference; any adapter still holding these lists
    // sees them empty.
    private void releaseAttentionPart() {
        if (this.mAttentionBeans != null) {
            this.mAttentionBeans.clear();
            this.mAttentionBeans = null;
        }
        if (this.mAttentionMatchupsMap != null) {
            this.mAttentionMatchupsMap.clear();
            this.mAttentionMatchupsMap = null;
        }
        if (this.mAttentionStations != null) {
            this.mAttentionStations.clear();
            this.mAttentionStations = null;
        }
        if (this.mAttentionAggregationsItemInfo != null) {
            this.mAttentionAggregationsItemInfo.clear();
            this.mAttentionAggregationsItemInfo = null;
        }
    }

    private void releaseAroundPart() {
        if (this.mAroundBeans != null) {
            this.mAroundBeans.clear();
            this.mAroundBeans = null;
        }
        if (this.mAroundMatchupsMap != null) {
            this.mAroundMatchupsMap.clear();
            this.mAroundMatchupsMap = null;
        }
        if (this.mAroundStations != null) {
            this.mAroundStations.clear();
            this.mAroundStations = null;
        }
        if (this.mAroundAggregationsItemInfo != null) {
            this.mAroundAggregationsItemInfo.clear();
            this.mAroundAggregationsItemInfo = null;
        }
    }

    // Dispatches the title and section buttons: both search buttons and the right title button
    // share one path to the search page; refresh buttons query right away; back closes the page;
    // shortcut installs a launcher icon.
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Each of the three buttons logs its own action event, then they share the limit check.
        if (id == R.id.attention_search || R.id.around_search == id || id == R.id.title_btn_right) {
            if (id == R.id.attention_search) {
                LogManager.actionLogV2("P00076", "B002");
            } else if (id == R.id.around_search) {
                LogManager.actionLogV2("P00076", "B010");
            } else {
                LogManager.actionLogV2("P00076", "B001");
            }
            // 判断是否超过可以收藏的站点的个数
            int add_num = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getInt("real_time_bus_add_attention_num", 0);
            // Blocks opening search when one more save would pass the cap: a count of 49 gives 50
            // and is allowed, a count of 50 gives 51 and shows the limit toast.
            if (add_num + 1 > REAL_BUS_STATION_ATTENTION_LIMITS) {
                Toast.makeText(getActivity(), getString(R.string.real_time_bus_attention_upperlimit), Toast.LENGTH_SHORT).show();
                return;
            }
            // 传入本页面adcode
            NodeFragmentBundle data = new NodeFragmentBundle();
            // The search page gets this page's adcode, which may differ from the city of the
            // current position.
            data.putString("real_time_bus_adcode", mAdcode);
            startFragment(RealTimeBusSearchFragment.class, data);
        } else if (id == R.id.attention_refresh_realtimebus) {
            // Delay 0 sends the realtime message at once, and the flag makes the result show a
            // success toast.
            isAttentionInitiativeRefresh = true;
            startAttentionRequestRealTime(0);
        } else if (id == R.id.around_refresh_realtimebus) {
            isAroundInitiativeRefresh = true;
            startAroundRequestRealTime(0);
        } else if (id == R.id.title_btn_left) {
            finishFragment();
        } else if (id == R.id.title_btn_shortcut) {
            Context context = this.getActivity();
            // Two device brands get a not-supported toast instead of the install broadcast.
            if (Build.BRAND.equals("flyme") || Build.BRAND.equalsIgnoreCase("Meizu")) {
                ToastHelper.showLongToast(CC.getApplication().getString(R.string.shortcut_not_support));
            } else {
                String shortcutName = context.getString(R.string.real_time_bus_shortcut);
                // Checks for an existing shortcut by its label, so a second tap shows a repeat
                // toast instead of installing again.
                if (ShortCutUtil.hasShortCut(context, shortcutName)){
                    ToastHelper.showToast(CC.getApplication().getString(R.string.realbus_shortcut_repeat_toast));
                    return;
                }
                // Legacy launcher install broadcast; name, icon resource and target intent go in
                // as extras.
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                shortcut.putExtra("duplicate", false); // 不允许重复创建

                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,
                        R.drawable.ic_realtimebus);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                // The target intent carries a deep-link URI and is pointed at the hosting
                // activity's class, so the launcher opens that activity with the feature named in
                // the URI.
                Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=RealTimeBusPosition"));
                shortcutIntent.setClassName(CC.getApplication(),
                        context.getClass().getName());
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                // 发送广播
                context.sendBroadcast(shortcut);
                String message = CC.getApplication().getString(R.string.realbus_shortcut_toast);
                ToastHelper.showToast(message);
            }
        }
    }

    /********************************** 关注部分 ********************************/

    /**
     * 加载关注数据的数据库
     */
    private void loadAttentionDBData() {
        // Nulling the adapter before the collections are replaced makes the next successful
        // callback build a new adapter around the new lists.
        mAttentionBusInfoAdapter = null;
        releaseAttentionPart();
        // Only lines saved for mAdcode are read, so switching city shows a different saved set.
        mAttentionBeans = mRealBusSearchHelper.queryBusItems(mAdcode);
        if (mAttentionBeans != null && mAttentionBeans.size() > 0) {
            // Example: lines k1 and k2 at poi A and k3 at poi B give map {k1,k2,k3}, groups A to
            // [m1,m2] and B to [m3], and stations [A,B].
            mAttentionMatchupsMap = RealTimeBusRequestHelper.createMatchupsMap(mAttentionBeans);
            this.mAttentionAggregationsItemInfo = new HashMap<String, List<RealTimeBusAndStationMatchup>>();
            this.mAttentionStations = new ArrayList<BusStation>();
            for (BusLine busLine : mAttentionBeans) {
                // A BusStation is created only for the first line of each poiId; later lines with
                // that poiId are just appended to its group.
                if (this.mAttentionAggregationsItemInfo.get(busLine.poiId) == null) {
                    this.mAttentionAggregationsItemInfo.put(busLine.poiId,
                            new ArrayList<RealTimeBusAndStationMatchup>());
                    String stationName = busLine.stationName;
                    // Drops a trailing parenthesised platform suffix: a name of the form
                    // Name(xPlatform) becomes Name, with the suffix text taken from the
                    // station_platform string resource.
                    if (stationName != null && stationName.endsWith(getString(R.string.station_platform) + ")")) {
                        stationName = stationName.substring(0, stationName.lastIndexOf("("));
                    }
                    BusStation busStation = new BusStation(busLine.key, stationName, busLine.longitude.doubleValue(),
                            busLine.latitude.doubleValue(), busLine.poiId);
                    mAttentionStations.add(busStation);
                }
                // Adds the matchup object from the map, not a copy, so realtime merges into the
                // map show up in the grouped rows.
                this.mAttentionAggregationsItemInfo.get(busLine.poiId).add(mAttentionMatchupsMap.get(busLine.key));
            }
        } else {
            // With no saved lines the realtime area is hidden and the collections stay null.
            mAttentionPart.setRealtimeInfoVisible(false);
        }
    }

    /**
     * 关注部分的重新刷新
     */
    private void reloadAttentionRequset() {
        // Requeries only when there are saved lines; otherwise the area keeps its current
        // visibility.
        if (mAttentionBeans != null && mAttentionBeans.size() > 0) {
            if (mRealBusPositionTabView != null) {
                mRealBusPositionTabView.isAttentionTab = false;
            }
            mAttentionPart.setRealtimeInfoVisible(true);
            // Removes a pending what 0 message first, so a resume or reload does not queue a
            // second query.
            this.removeAttentionRealTimeMessage();
            Message message = mAttentionHandler.obtainMessage(0);
            message.obj = this.mAttentionBeans;
            mAttentionHandler.sendMessage(message);
        }
    }

    // Sends the current nearby beans as the message object; with no beans the nearby area is
    // hidden instead.
    private void reloadAroundRequset() {
        if (mAroundBeans != null && mAroundBeans.size() > 0) {
            mAroundPart.setRealtimeInfoVisible(true);
            removeAroundRealTimeMessage();
            Message message = mAroundHandler.obtainMessage(1, mAroundBeans);
            mAroundHandler.sendMessage(message);
        } else {
            mAroundPart.setRealtimeInfoVisible(false);
        }
    }

    /**
     * StationItem的接口回调
     */
    private RealTimeBusAdapter.RealTimeBusListener positionItemInterface = new RealTimeBusAdapter.RealTimeBusListener() {
        // Despite its name, this is the delete path: it confirms, then removes the saved line with
        // this key from the database and, on the saved tab, from the in-memory lists.
        @Override
        public void onStationClick(final String stationId) {
            if (isAttentionTab()) {
                LogManager.actionLogV2("P00076", "B009");
            } else {
                // Opening the dialog from the nearby tab marks the saved list stale, even if the
                // user cancels.
                isAttentionNeedReload = true;
                LogManager.actionLogV2("P00076", "B008");
            }
            // The confirm and cancel buttons log different events depending on the tab showing at
            // click time.
            CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(getActivity())
                    .setTitle(getString(R.string.bus_real_time_delete_sure))
                    .setPositiveButton(R.string.route_navi_button_confim, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public void onClick(NodeAlertDialogFragment fragment) {
                            if (isAttentionTab()) {
                                LogManager.actionLogV2("P00076", "B013");
                            } else {
                                LogManager.actionLogV2("P00076", "B011");
                            }
                            showProgressDlg(getString(R.string.loading));
                            // The deletion itself runs in onFinished after an empty background
                            // step.
                            TaskManager.start(new Task<Object>() {
                                @Override
                                protected Object doBackground() throws Exception {
                                    return null;
                                }

                                @Override
                                protected void onFinished(Object result) {
                                    // Runs on the main thread, where the lists and the realtime
                                    // callback read the attention collections. It deletes every
                                    // saved row whose Key equals stationId, then updates them.
                                    removeAttentionItem(stationId);
                                    dimissProgressDlg();
                                    int add_num = getActivity()
                                            .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                                            .getInt("real_time_bus_add_attention_num", 0) - 1;
                                    // Keeps the counter from going below zero: a stored 0 gives
                                    // -1, which is not written back.
                                    if (add_num >= 0) {
                                        getActivity()
                                                .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                                                .edit().putInt("real_time_bus_add_attention_num", add_num).apply();
                                    }
                                    // A null station list falls through to notifying the adapters;
                                    // only an empty one hides the area.
                                    if (mAttentionStations != null && mAttentionStations.size() <= 0) {
                                        mAttentionPart.setRealtimeInfoVisible(false);
                                    } else {
                                        if (mAttentionBusInfoAdapter != null) {
                                            mAttentionBusInfoAdapter.notifyDataSetChanged();
                                        }
                                        if (mAroundBusInfoAdapter != null) {
                                            mAroundBusInfoAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                protected void onError(Throwable ex, boolean isCallbackError) {
                                    dimissProgressDlg();
                                }
                            });
                        }
                    }).setNegativeButton(R.string.cancle, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public void onClick(NodeAlertDialogFragment fragment) {
                            if (isAttentionTab()) {
                                LogManager.actionLogV2("P00076", "B014");
                            } else {
                                LogManager.actionLogV2("P00076", "B012");
                            }
                        }
                    }));
        }

        // Runs a line search by id and, once the result is parsed, opens the line detail page with
        // that result, viewmode 1 and the concern key.
        @Override
        public void onBusClick(String keyLineId, String cityCode, final String concernKey) {
            BusLineSearchImpl.startIdSearch(keyLineId, cityCode, new RealTimeBusSearchCallback() {
                @Override
                public void onResultParseDoneCallback(IBusLineSearchResult result) {

                    if (isAttentionTab()) {
                        LogManager.actionLogV2("P00076", "B003");
                    } else {
                        LogManager.actionLogV2("P00076", "B006");
                    }

                    NodeFragmentBundle data = new NodeFragmentBundle();
                    data.putObject("BusLineDetailFragment.IBusLineResult", result);
                    data.putInt("viewmode", 1);
                    data.putString("concern", concernKey);
                    startFragment(BusLineDetailFragment.class, data);
                }

            });
        }

        @Override
        public void onBusLineClick(final BusLine busLine) {
            // Marks the saved list stale before the save, so the next switch to the saved tab
            // rereads the database.
            isAttentionNeedReload = true;
            int add_num = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                    .getInt("real_time_bus_add_attention_num", 0);
            // Here the check is count >= 50, which blocks at 50 saved, the same point where the
            // search-button check count + 1 > 50 blocks.
            if (add_num >= REAL_BUS_STATION_ATTENTION_LIMITS) {
                ToastHelper.showToast(getString(R.string.real_time_bus_attention_upperlimit));
            } else {
                showProgressDlg(getString(R.string.loading));
                TaskManager.start(new Task<Boolean>() {
                    @Override
                    protected Boolean doBackground() throws Exception {
                        // Runs off the main thread; its Boolean picks the success or failure
                        // toast.
                        return mRealBusSearchHelper.saveBusItem(busLine);
                    }

                    @Override
                    protected void onFinished(Boolean addSuccess) {
                        // Only a true result raises the saved-line counter; false and an exception
                        // both show the failure toast.
                        if (addSuccess) {
                            dimissProgressDlg();
                            int add_num = getActivity()
                                    .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                                    .getInt("real_time_bus_add_attention_num", 0) + 1;
                            getActivity()
                                    .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                                    .putInt("real_time_bus_add_attention_num", add_num).apply();
                            // Refreshes the nearby rows, so they can show that the line is now
                            // saved.
                            mAroundBusInfoAdapter.notifyDataSetChanged();
                            ToastHelper.showToast(getString(R.string.real_time_add_success));
                        } else {
                            dimissProgressDlg();
                            ToastHelper.showToast(getString(R.string.real_time_add_fail));
                        }
                    }

                    @Override
                    protected void onError(Throwable ex, boolean isCallbackError) {
                        dimissProgressDlg();
                        ToastHelper.showToast(getString(R.string.real_time_add_fail));
                    }
                });
            }
        }
    };

    /**
     * 移出关注的站点
     *
     * @param stationId
     */
    private void removeAttentionItem(String stationId) {
        // Deletes from the database whatever tab is showing; the in-memory lists change only when
        // the saved tab is current.
        if (stationId != null) {
            QueryBuilder<BusLine> builder = mRealBusSearchHelper.realTimeBusItemDao.queryBuilder();
            builder.where(RealTimeBusItemDao.Properties.Key.eq(stationId));
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
        }
        if (isAttentionTab()) {
            if (mAttentionBeans != null && mAttentionMatchupsMap != null && mAttentionAggregationsItemInfo != null && mAttentionStations != null) {
                // The removed matchup leads to its bean and to its poiId group, so all three
                // structures are kept in step.
                RealTimeBusAndStationMatchup remove = this.mAttentionMatchupsMap.remove(stationId);
                mAttentionBeans.remove(remove.mBean);
                if (mAttentionAggregationsItemInfo.get(remove.poiid1()) != null) {
                    mAttentionAggregationsItemInfo.get(remove.poiid1()).remove(remove);
                }
                // A station stays while its group still has matchups: with A holding [m1,m2],
                // deleting m1 keeps A, and deleting m2 afterwards removes A from the station list.
                if (mAttentionAggregationsItemInfo.get(remove.poiid1()) == null
                        || mAttentionAggregationsItemInfo.get(remove.poiid1()).size() <= 0) {
                    for (int i = 0; i < mAttentionStations.size(); i++) {
                        if (mAttentionStations.get(i).poiId.equals(remove.poiid1())) {
                            mAttentionStations.remove(i);
                        }
                    }
                }
            }
        }
    }

    // Replaces any queued saved query with one sent after timerTimeOut ms; the beans travel in
    // message.obj.
    private void startAttentionRequestRealTime(long timerTimeOut) {
        this.removeAttentionRealTimeMessage();
        Message message = mAttentionHandler.obtainMessage(0);
        message.obj = this.mAttentionBeans;
        mAttentionHandler.sendMessageDelayed(message, timerTimeOut);
    }

    private void removeAttentionRealTimeMessage() {
        if (this.mAttentionHandler != null) {
            this.mAttentionHandler.removeMessages(0);
        }
    }

    // Dequeues pending messages and cancels the in-flight query; onPause, release and the nearby
    // tab switch all use it.
    private void stopAttentionRequestRealTimeMessage() {
        removeAttentionRealTimeMessage();
        if (mAttentionRequstCancleble != null) {
            mAttentionRequstCancleble.cancel();
            mAttentionRequstCancleble = null;
        }
    }

    // Merges a saved-lines realtime result into the matchups, then re-sorts the stations, builds
    // the adapter if needed and stamps the refresh time.
    private Callback<RealTimeBusQueryResult> mAttentionCallback = new Callback<RealTimeBusQueryResult>() {
        @Override
        public void callback(RealTimeBusQueryResult result) {
            // 手动刷新时，显示刷新成功
            if (isAttentionInitiativeRefresh && isAttentionTab()) {
                // The success toast appears only when a manual refresh is pending and the saved
                // tab is showing; otherwise the flag stays set for a later result.
                String message = CC.getApplication().getString(
                        R.string.ic_net_sucess_real_time_refresh_success);
                ToastHelper.showToast(message);
                isAttentionInitiativeRefresh = false;
            }
            // Code 1 merges trip data; 6 and 7 skip the merge but still re-sort and redraw; any
            // other code hides the realtime area and stops.
            switch (result.errorCode) {
                case 1: {
                    // The collections may already be released by onDestroy or a reload, so a late
                    // result is dropped.
                    if (mAttentionMatchupsMap == null) {
                        return;
                    }
                    HashMap<String, RealTimeBusAndStationMatchup> realTimeMap = result.matchupMap;
                    for (Map.Entry<String, RealTimeBusAndStationMatchup> entry : mAttentionMatchupsMap.entrySet()) {
                        String realTimeBusKey = entry.getKey();
                        RealTimeBusAndStationMatchup rtbsRealTimeBus = entry.getValue();
                        if (rtbsRealTimeBus != null) {
                            // Example: saved keys k1 and k2 with a result that holds only k1
                            // leaves k1 marked with its trip and k2 cleared to no data with a null
                            // trip.
                            if (realTimeMap != null && !realTimeMap.isEmpty() && realTimeMap.get(realTimeBusKey) != null) {
                                rtbsRealTimeBus.mHasData = true;
                                rtbsRealTimeBus.mTrip = realTimeMap.get(realTimeBusKey).mTrip;
                            } else {
                                rtbsRealTimeBus.mHasData = false;
                                rtbsRealTimeBus.mTrip = null;
                            }
                        }
                    }
                }
                break;
                case 6:
                case 7:
                    break;
                default:
                    // 显示错误界面
                    mAttentionPart.setRealtimeInfoVisible(false);
                    return;
            }
            // 按距离排序站点
            double longitude = CC.getLatestPosition().getLongitude();
            double latitude = CC.getLatestPosition().getLatitude();
            // Sorts by distance from the latest position at callback time, so the order follows
            // the user between refreshes.
            Collections.sort(mAttentionStations,
                    new Comparators.StationCompareByDistanceFromMe(longitude, latitude));
            // The adapter is made once and kept; later callbacks only notify it.
            if (mAttentionBusInfoAdapter == null) {
                mAttentionBusInfoAdapter = new RealTimeBusAdapter(getActivity(), mAttentionStations, mAttentionAggregationsItemInfo,
                        mAttentionBeans);
                mAttentionBusInfoAdapter.listener = positionItemInterface;
                mAttentionPart.busListView.setAdapter(mAttentionBusInfoAdapter);
            }
            mAttentionBusInfoAdapter.notifyDataSetChanged();
            // 显示刷新时间
            TextView refreshTimeText = mAttentionPart.refreshText;
            // Shows the label with the current time from the shared formatter after every
            // successful render.
            String refreshLabel = mAttentionPart.context.getString(R.string.real_time_refresh_time);
            refreshTimeText.setText(refreshLabel + TimeFormatter.currentTime());
        }

        // Network failure shows a toast and leaves the current rows and visibility unchanged.
        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            String message = CC.getApplication().getString(R.string.ic_net_error_noresult_real_time_refresh_failed);
            ToastHelper.showToast(message);
        }
    };

    /********************************** 附近部分 ********************************/
    private void requestAroundData() {
        // The nearby search runs only when the page city matches the current position's city; for
        // any other city the nearby area is hidden.
        if (mAdcode.equals("" + CC.getLatestPosition().getAdCode())) {
            PoiSearchUrlWrapper poiSearchUrlWrapper = new PoiSearchUrlWrapper();
            poiSearchUrlWrapper.keywords = getContext().getString(R.string.bus_real_time_around_keyword);
            poiSearchUrlWrapper.query_type = "RQBXY";
            poiSearchUrlWrapper.longitude = "" + CC.getLatestPosition().getLongitude();
            poiSearchUrlWrapper.latitude = "" + CC.getLatestPosition().getLatitude();
            poiSearchUrlWrapper.scenario = 0;
            poiSearchUrlWrapper.transfer_realtimebus_poi = "1";
            // Passes this fragment as the callback, so prepare parses the bytes and callback or
            // error receives the outcome.
            CC.get(this, poiSearchUrlWrapper);
        } else {
            mAroundPart.setRealtimeInfoVisible(false);
        }
    }

    // Builds a new parser on each response and keeps it in responser; it returns null before
    // parsing when getResult() is null.
    @Override
    public AosPoiSearchParser prepare(byte[] responseData) {
        responser = null;
        responser = new AosPoiSearchParser("POI_SEARCH_RESULT_TEMP");
        if (responser.getResult() == null)
            return null;
        responser.parser(responseData);
        return responser;
    }

    // Builds the nearby structures from the POI list and queries realtime data right away if the
    // nearby tab is showing.
    @Override
    public void callback(AosPoiSearchParser result) {
        resultData = result.getResult();
        loadAroundData(resultData.getPoiResults());
        // On the saved tab the nearby query waits until onAroundTabClick calls
        // reloadAroundRequset.
        if (!isAttentionTab()) {
            reloadAroundRequset();
        }
    }

    // A failed POI search hides the nearby area.
    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        mAroundPart.setRealtimeInfoVisible(false);
    }

    // Same grouping as the saved loader, but station names are used as given, without the platform
    // suffix trim.
    private void loadAroundData(ArrayList<POI> poiList) {
        mAroundBeans = RealTimeBusRequestHelper.createBusLines(poiList, getContext());
        this.mAroundMatchupsMap = RealTimeBusRequestHelper.createMatchupsMap(mAroundBeans);
        this.mAroundAggregationsItemInfo = new HashMap<String, List<RealTimeBusAndStationMatchup>>();
        this.mAroundStations = new ArrayList<BusStation>();
        // Each POI line with a new poiId adds a station; lines that share a poiId join its group.
        for (BusLine busLine : mAroundBeans) {
            if (this.mAroundAggregationsItemInfo.get(busLine.poiId) == null) {
                this.mAroundAggregationsItemInfo.put(busLine.poiId, new ArrayList<RealTimeBusAndStationMatchup>());
                BusStation busStation = new BusStation(busLine.key, busLine.stationName, busLine.longitude.doubleValue(),
                        busLine.latitude.doubleValue(), busLine.poiId);
                mAroundStations.add(busStation);
            }
            this.mAroundAggregationsItemInfo.get(busLine.poiId).add(mAroundMatchupsMap.get(busLine.key));
        }
    }

    // Replaces any queued nearby query with one sent after timerTimeOut ms.
    private void startAroundRequestRealTime(long timerTimeOut) {
        this.removeAroundRealTimeMessage();
        Message message = mAroundHandler.obtainMessage(1, this.mAroundBeans);
        mAroundHandler.sendMessageDelayed(message, timerTimeOut);
    }

    // Removes only what 1 from the nearby handler, the code its queries use.
    private void removeAroundRealTimeMessage() {
        if (this.mAroundHandler != null) {
            this.mAroundHandler.removeMessages(1);
        }
    }

    // Called on pause, release and when the saved tab is picked.
    private void stopAroundRequestRealTimeMessage() {
        removeAroundRealTimeMessage();
        if (mAroundRequstCancleble != null) {
            mAroundRequstCancleble.cancel();
            mAroundRequstCancleble = null;
        }
    }

    // Same merge, sort and render steps as the saved callback, applied to the nearby collections,
    // and it can also reveal a tip banner.
    private Callback<RealTimeBusQueryResult> mAroundCallback = new Callback<RealTimeBusQueryResult>() {
        @Override
        public void callback(RealTimeBusQueryResult result) {
            // 手动刷新时，显示刷新成功
            if (isAroundInitiativeRefresh && !isAttentionTab()) {
                // Mirrors the saved tab: the toast needs a pending manual refresh and the nearby
                // tab showing.
                String message = CC.getApplication().getString(
                        R.string.ic_net_sucess_real_time_refresh_success);
                ToastHelper.showToast(message);
                isAroundInitiativeRefresh = false;
            }
            // Codes 1, 6 and 7 are handled as in the saved callback; others hide the nearby area.
            switch (result.errorCode) {
                case 1: {
                    if (mAroundMatchupsMap == null) {
                        return;
                    }
                    HashMap<String, RealTimeBusAndStationMatchup> realTimeMap = result.matchupMap;
                    for (Map.Entry<String, RealTimeBusAndStationMatchup> entry : mAroundMatchupsMap.entrySet()) {
                        String realTimeBusKey = entry.getKey();
                        RealTimeBusAndStationMatchup rtbsRealTimeBus = entry.getValue();
                        if (rtbsRealTimeBus != null) {
                            if (realTimeMap != null && !realTimeMap.isEmpty() && realTimeMap.get(realTimeBusKey) != null) {
                                rtbsRealTimeBus.mHasData = true;
                                rtbsRealTimeBus.mTrip = realTimeMap.get(realTimeBusKey).mTrip;
                            } else {
                                rtbsRealTimeBus.mHasData = false;
                                rtbsRealTimeBus.mTrip = null;
                            }
                        }
                    }
                }
                break;
                case 6:
                case 7:
                    break;
                default:
                    // 显示错误界面
                    mAroundPart.setRealtimeInfoVisible(false);
                    return;
            }
            // 按距离排序站点
            double longitude = CC.getLatestPosition().getLongitude();
            double latitude = CC.getLatestPosition().getLatitude();
            // The nearby stations are re-sorted by distance each time, as on the saved tab.
            Collections.sort(mAroundStations,
                    new Comparators.StationCompareByDistanceFromMe(longitude, latitude));
            if (mAroundBusInfoAdapter == null) {
                mAroundBusInfoAdapter = new RealTimeBusAdapter(getActivity(), mAroundStations, mAroundAggregationsItemInfo,
                        mAroundBeans);
                mAroundBusInfoAdapter.listener = positionItemInterface;
                mAroundPart.busListView.setAdapter(mAroundBusInfoAdapter);
            }
            mAroundBusInfoAdapter.notifyDataSetChanged();
            // 显示刷新时间
            TextView refreshTimeText = mAroundPart.refreshText;
            String refreshLabel = mAroundPart.context.getString(R.string.real_time_refresh_time);
            refreshTimeText.setText(refreshLabel + TimeFormatter.currentTime());
            // The tip banner is shown while its preference is true, defaulting to true; this
            // method only shows it, never hides it.
            boolean hasShowBlueTip = mapsharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.realbus_position_bluetip_show, true);
            if (hasShowBlueTip) {
                mAroundPart.topTipLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            String message = CC.getApplication().getString(
                    R.string.ic_net_error_noresult_real_time_refresh_failed);
            ToastHelper.showToast(message);
        }
    };

    // Reads the result only for the bus detail request code and only when the result type is OK.
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode, ResultType result,
                                    NodeFragmentBundle data) {
        super.onFragmentResult(fragmentClass, requestCode, result, data);
        if (ResultType.OK == result) {
            switch (requestCode) {
                case REQUET_CODE_ROUTE_BUS_DETAIL:
                    if (data != null) {
                        data.get(ROUTE_BUS_BUNDLE_KEY_RESULT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Back takes the normal path, so the onDestroy release runs as usual.
    @Override
    public ON_BACK_TYPE onBackPressed() {
        return ON_BACK_TYPE.TYPE_NORMAL;
    }

    /**
     * 类描述：移动数据的Handler
     */
    static final class RealTimeBusHandler extends Handler {
        /**
         * 弱引用
         */
        private final WeakReference<RealTimeBusPositionFragment> fragmentRef;

        /**
         * Holds the fragment weakly so queued or delayed messages do not keep a destroyed fragment
         * alive; a cleared reference turns each message into a no-op.
         */
        public RealTimeBusHandler(RealTimeBusPositionFragment p) {
            fragmentRef = new WeakReference<RealTimeBusPositionFragment>(p);
        }

        /**
         * Each message cancels that section's previous query before starting a new one, so at most
         * one query per section is stored for cancelling.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(final Message msg) {
            try {
                RealTimeBusPositionFragment realTimeBusPositionFragment = fragmentRef.get();
                if (realTimeBusPositionFragment != null) {
                    switch (msg.what) {
                        // Saved-lines query; the beans come from msg.obj as captured when the
                        // message was sent, not the current field.
                        case 0:
                            // 取消已有请求
                            if (realTimeBusPositionFragment.mAttentionRequstCancleble != null) {
                                realTimeBusPositionFragment.mAttentionRequstCancleble.cancel();
                                realTimeBusPositionFragment.mAttentionRequstCancleble = null;
                            }
                            // Skips the network call while the fragment is not active, leaving no
                            // handle stored.
                            if (realTimeBusPositionFragment.isActive()) {
                                realTimeBusPositionFragment.mAttentionRequstCancleble = RealTimeBusRequestHelper.queryRealTime((List<BusLine>) msg.obj,
                                        realTimeBusPositionFragment.mAttentionCallback, "4");

                            }
                            break;
                        // Nearby query, with the same cancel-then-send order as the saved query.
                        case 1:
                            // 取消已有请求
                            if (realTimeBusPositionFragment.mAroundRequstCancleble != null) {
                                realTimeBusPositionFragment.mAroundRequstCancleble.cancel();
                                realTimeBusPositionFragment.mAroundRequstCancleble = null;
                            }
                            if (realTimeBusPositionFragment.isActive()) {
                                realTimeBusPositionFragment.mAroundRequstCancleble = RealTimeBusRequestHelper.queryRealTime((List<BusLine>) msg.obj,
                                        realTimeBusPositionFragment.mAroundCallback, "5");

                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception while handling a message is logged here, so it does not reach the
                // main looper.
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    // Switches to the saved tab, rereads the database once if a change was flagged and the tab
    // view asks for refresh, and stops nearby polling.
    @Override
    public void onAttentionTabClick(boolean refresh) {
        togglePartView(true);
        // 只有在切换页面时才刷新公交信息重新获取数据库内关注公交信息
        if (refresh && isAttentionNeedReload) {
            // The flag is cleared before the reload, so repeated tab switches reread the database
            // only after a new add or delete.
            isAttentionNeedReload = false;
            loadAttentionDBData();
        }
        // Only the nearby work is stopped here; the saved-lines query is started later through
        // reloadData.
        stopAroundRequestRealTimeMessage();
    }

    // Stops saved polling and starts a nearby query, or hides the nearby area when no nearby beans
    // exist.
    @Override
    public void onAroundTabClick() {
        togglePartView(false);
        stopAttentionRequestRealTimeMessage();
        reloadAroundRequset();
    }

    // Tab view callback that requeries the saved lines when there are any.
    @Override
    public void reloadData() {
        reloadAttentionRequset();
    }

    // Persists the choice before touching views, so isAttentionTab() reflects it even when the
    // parts are not bound yet.
    private void togglePartView(boolean isAttentionTab) {
        if (isAttentionTab) {
            setIsAttentionTab(true);
            if (mAttentionPart != null && mAroundPart != null) {
                mAroundPart.setVisibility(View.GONE);
                mAttentionPart.setVisibility(View.VISIBLE);
            }
        } else {
            setIsAttentionTab(false);
            if (mAttentionPart != null && mAroundPart != null) {
                mAttentionPart.setVisibility(View.GONE);
                mAroundPart.setVisibility(View.VISIBLE);
            }
        }
    }

    // Reads the last chosen tab from preferences, defaulting to the nearby tab when no choice has
    // been stored.
    private boolean isAttentionTab(){
        return mapsharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.last_realbus_position_is_attention,false);
    }

    private void setIsAttentionTab(boolean isAttentionTab){
        mapsharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.last_realbus_position_is_attention,isAttentionTab);
    }

    // Reuses one non-cancelable dialog; a showing dialog is dismissed and reshown with the new
    // message.
    private void showProgressDlg(String str) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDlg(getActivity());
            mProgressDialog.setCancelable(false);
        }

        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(str);
        mProgressDialog.show();
    }

    // Dismisses and drops the dialog, so the next show creates a new one for the current activity.
    private void dimissProgressDlg() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // Message supplied through the LoadingCallBack interface.
    @Override
    public String getLoadingMessage() {
        return getString(R.string.isloading);
    }
}
