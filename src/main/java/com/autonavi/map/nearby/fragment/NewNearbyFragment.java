/*
 * Shows the nearby-search page: a pull-to-refresh list whose header holds a banner, quick-search
 * entries, an icon grid, a tab list and a local-feature block, with the current tab's POIs listed
 * below. onCreate builds helpers and the icon count, and onViewCreated finds views, wires
 * listeners and resolves the center POI. It then posts messages 10 and 9, so a controller task and
 * the first search run from mHandler. Every search reports to callback or error, which merge
 * results into the shared mSearchInfo and post message 0 or 1; the handler then hides progress and
 * redraws the header and list from mSearchInfo. Tab, time and pull-up actions reissue searches
 * with mSearchInfo's fields, and onDestroy may store the first-tab, first-page JSON in the
 * controller cache.
 */
package com.autonavi.map.nearby.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.PauseOnScrollListener;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.POI;
import com.autonavi.common.util.DeviceInfo;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.v7.recyclerview.RecyclerView;
import com.autonavi.map.nearby.info.AroundSearchInfo;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.search.fragment.SearchFromArroundFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.minimap.util.banner.DBannerRequestCallback;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AroundBusinessParser;
import unnamed.AssemblySearchInfoHelper;
import unnamed.BusinessPoiAdapter;
import unnamed.BusinessSearchController;
import unnamed.BusinessSearchControllerTask;
import unnamed.CenterPoiHelper;
import unnamed.GridItemDecoration;
import unnamed.IconAreaAdapter;
import unnamed.LocalFeatureAdapter;
import unnamed.NearByConfigHelper;
import unnamed.NearbyJumpUtils;
import unnamed.PoiListAdapter;
import unnamed.QuickSearchAdapter;
import unnamed.TaskExecutors;
import unnamed.TimeOptAdapter;
import unnamed.TypeTabAdapter;
import unnamed.CustomTimeDialog;

/**
 * Acts as its own search callback, so every BusinessSearchController.search call made here passes
 * this and lands in callback or error, whichever control started it.
 */
public class NewNearbyFragment extends NodeFragment implements View.OnClickListener, com.autonavi.common.Callback<AroundBusinessParser> {
    /**
     * Bundle key under which the caller may pass the center POI; handleIntent reads it and falls
     * back to a default POI when it is absent.
     */
    public static final String EXTRA_POI_KEY = "NEWNEARBYFRAGMENT_EXTRA_POI_KEY";

    private PullToRefreshListView mListView;
    private ProgressBar mPorProgressBar;
    private View mBtnBack;

    private RecyclerView mGvQuickSearch;// 快捷搜
    private GridView mGvIcon;// 特色服务
    /** 热门地点tab**/
    private RecyclerView mTypeListView;
    private LinearLayout mTypeErrorLayout;

    private GridView mGvBis;// 品牌
    private PoiListAdapter mPOIListAdapter;// hotpoi的Adapter
    /**
     * Shared page state, null until the first callback. Each callback replaces it by assembling
     * the previous value with the new result, and every click listener reads it.
     */
    private AroundSearchInfo mSearchInfo;// 周边搜数据封装
    private BusinessSearchController mController;

    /**
     * Every request reads this point, so handleIntent sets it from the arguments or a default
     * before the first search is posted.
     */
    private POI mCenterPoi;//周边搜的中心点

    private CustomTimeDialog mCustiomTimeDialog;// 时间Dialog

    private View mLayoutBis; // 品牌折叠模块
    private View mBtnBisMore; // 品牌更多
    private TextView mTvTime;// 时间选择
    private View mBtnTimeOpt;// 时间选择按钮
    private View mBtnMore; // 更多

    private TextView mTvBisTile;

    private ProgressDlg mProgressDlg;//网络过程中弹出的dialog
    /**
     * Holds the first search and then the latest pull-up page request; onStop and the progress
     * dialog's cancel both cancel it.
     */
    private com.autonavi.common.Callback.Cancelable mCancelable; // 网络中
    private com.autonavi.common.Callback.Cancelable mTimeOptCancelable; // cancelled with the dialog or at destroy

    private View mHeader;
    private DBanner mBanner;
    private View mLayoutLocalFeature; // 本地特色模块
    private TextView mLocalFeatureTtile;
    private TextView mLocalFeatureNearby;
    private GridView mGvLocalFeature;// 本地特色

    /**
     * Merges each parsed response into the existing AroundSearchInfo in callback.
     */
    private AssemblySearchInfoHelper mAssemblySearchInfo;
    private NearByConfigHelper mNearByConfigHelper;

    /**
     * 热门地点tab分隔线
     */
    private View mTypeDividerLine;

    /**
     * 页面编号
     */
    private final int PAGE_NEW = 10100;

    private TextView mTxTitleSearch;

    /**
     * Set in onCreate from NearByConfigHelper. Half of it is the icon grid's column count, it
     * bounds the header's icon slice, and it is sent as a string in every search. For example, 10
     * gives a 5-column grid holding the slice from 0 to 10, and the rest is reached through the
     * all-services entry.
     */
    private int mIconCount; // 图标个数

    /**
     * Page number sent when a time option or a tab switch restarts the list.
     */
    private final int DEFAULT_PAGE = 1;

    /**
     * Icon label compared in jumpFragment; an icon whose search name equals it opens the full icon
     * page instead of a search.
     */
    private final String ICON_ALL_SERVICE = "全部服务";
    /**
     * Created on the first data bind and reused afterwards, so later binds only notify it.
     */
    private TypeTabAdapter mTypeAdapter;
    /**
     * Shown while a tab switch waits for data; the failure message reads its visibility to choose
     * between the tab error layout and the general progress.
     */
    private LinearLayout mProcessLayout;
    private FragmentMessageHandler mHandler;
    /**
     * JSON of the latest response that passed the cache test in callback; it is written to the
     * controller cache in onDestroy.
     */
    private JSONObject mCacheJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers and mIconCount are set here, before onViewCreated, because initListView divides
        // mIconCount for the icon grid's columns. mHandler is created on this thread, so messages
        // posted from callbacks are handled on it.
        mAssemblySearchInfo = new AssemblySearchInfoHelper();
        mNearByConfigHelper = new NearByConfigHelper();
        caculateIconNum(mNearByConfigHelper);
        mController = new BusinessSearchController();
        // Both dialogs are built once per fragment; onViewCreated only fills the time dialog's
        // adapter and title.
        mCustiomTimeDialog = new CustomTimeDialog(getActivity());
        this.mHandler = new FragmentMessageHandler();
        mProgressDlg = initProgressDlg();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fview = inflater.inflate(R.layout.nearby_fragment_new, null);
        return fview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: findView and initListView set the view fields that the dialog, banner and
        // listener setup use. setData comes last because it posts the searches whose results bind
        // into those views.
        findView(view);
        initListView();
        initCustomDialog();
        initBannerData();
        setListener();
        setData(getNodeFragmentArguments());
    }

    private void setData(NodeFragmentBundle bundel) {
        // Shows the spinner and resolves mCenterPoi. It then queues message 10, which runs
        // BusinessSearchControllerTask on an executor, ahead of message 9, which starts the
        // network search; both run later on mHandler in that order.
        mPorProgressBar.setVisibility(View.VISIBLE);
        handleIntent(bundel);
        mHandler.sendEmptyMessage(10);
        mHandler.sendEmptyMessage(9);
    }

    @Override
    public void onStop() {
        // Only mCancelable is cancelled here; the time-option request in mTimeOptCancelable is
        // left to onDestroy or the progress dialog.
        cancNetWork();
        mListView.i();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The cache is written before the time request is cancelled. writeCacheData tests
        // mSearchInfo again, so a tab or page change made after the JSON was kept leaves it out of
        // the cache.
        writeCacheData(mSearchInfo, mCacheJson);
        if (mTimeOptCancelable != null) {
            mTimeOptCancelable.cancel();
        }
        super.onDestroy();
    }

    private void writeCacheData(AroundSearchInfo info, JSONObject json) {
        if (info != null && json != null) {
            // Caches only a non-cached first page of the first tab. With tabs [A, B], currenttab
            // equal to A's display, isCache false and isFirstPage true, the JSON is put under
            // nearby_data; on tab B, or after a page was pulled, nothing is written.
            if (info.tabs != null && info.tabs.size() > 0 && info.tabs.get(0) != null && info.currenttab != null && info.currenttab.equals(info.tabs.get(0).display) && !info.isCache && info.isFirstPage) {
                mController.cache.put("nearby_data", json.toString());
            }
        }
    }

    private void caculateIconNum(NearByConfigHelper nearByConfigHelper) {
        // Takes the count from NearByConfigHelper's static getIconCount.
        mIconCount = NearByConfigHelper.getIconCount();
    }

    /**
     * 初始化findview
     */
    public void findView(View view) {
        // Finds the views outside the list header; the header's own views are found in
        // initListView.
        mPorProgressBar = (ProgressBar) view.findViewById(R.id.around_search_progressBar);
        mListView = (PullToRefreshListView) view.findViewById(R.id.arround_search_searchList);
        mListView.a = new PauseOnScrollListener(true, true);
        mTxTitleSearch = (TextView) view.findViewById(R.id.tv_search);
        mBtnBack = view.findViewById(R.id.title_btn_left);
    }

    /**
     * 初始化listview头
     */
    private void initListView() {
        // The list stays invisible until setHotPOIListData shows it with the first response. The
        // header is added as a non-selectable header view, so every section in it scrolls with the
        // POI list.
        mListView.setVisibility(View.INVISIBLE);
        mHeader = LayoutInflater.from(getContext()).inflate(R.layout.nearby_header_layout, null);
        ((ListView) mListView.e).addHeaderView(mHeader, null, false);

        mBanner = (DBanner) mHeader.findViewById(R.id.around_header_banner);
        mBanner.initPage(PAGE_NEW, 13);
        mGvIcon = (GridView) mHeader.findViewById(R.id.around_icon_grid);
        // Icons fill two rows, and integer division floors odd counts: mIconCount 8 gives 4
        // columns, and 9 gives 4 columns with a third row for the ninth icon.
        mGvIcon.setNumColumns(mIconCount / 2);

        //快捷搜
        mGvQuickSearch = (RecyclerView) mHeader.findViewById(R.id.around_quick_search_grid);
        GridItemDecoration quickSearchItemDecoration = new GridItemDecoration();
        mGvQuickSearch.a(quickSearchItemDecoration);
        //时间选择和全部服务定位
        mTvTime = (TextView) mHeader.findViewById(R.id.quick_search_time);
        mBtnTimeOpt = mHeader.findViewById(R.id.around_header_time_ll);
        mBtnMore = mHeader.findViewById(R.id.around_header_more_ll);
        //品牌
        mLayoutBis = mHeader.findViewById(R.id.around_bis_ll);
        mTvBisTile = (TextView) mHeader.findViewById(R.id.around_bis_title_tv);
        mBtnBisMore = mHeader.findViewById(R.id.around_bis_more_ll);
        mGvBis = (GridView) mHeader.findViewById(R.id.around_bis_grid);
        //热门地点
        mTypeDividerLine = mHeader.findViewById(R.id.around_all_types_divider);
        mTypeListView = (RecyclerView) mHeader.findViewById(R.id.around_all_types_list);
        GridItemDecoration allTypesItemDecoration = new GridItemDecoration();
        mTypeListView.a(allTypesItemDecoration);


        // Progress and error placeholders for tab switches; TypeTabItemClickListener sizes them to
        // fill the space under the tab list.
        mProcessLayout = (LinearLayout) mHeader.findViewById(R.id.around_types_ll);
        mTypeErrorLayout = (LinearLayout) mHeader.findViewById(R.id.around_types_error_ll);

        //本地特色
        mLayoutLocalFeature = mHeader.findViewById(R.id.around_local_feature_ll);
        mLocalFeatureTtile = (TextView) mHeader.findViewById(R.id.around_local_feature_title_tv);
        mLocalFeatureNearby = (TextView) mHeader.findViewById(R.id.around_local_feature_near_tv);
        mGvLocalFeature = (GridView) mHeader.findViewById(R.id.around_local_feature_grid);
        mLayoutLocalFeatureNear = mHeader.findViewById(R.id.around_local_feautre_near_ll);
    }

    private View mLayoutLocalFeatureNear;
    /**
     * 给控件添加监听器
     */
    private void setListener() {
        // Header and title buttons share this fragment's onClick, which dispatches by comparing
        // the clicked view with each field, while each grid gets its own listener class. The
        // quick-search and tab lists get their listeners later, when setListData creates their
        // adapters.
        mListView.a(new PullUpToRefreshListener());
        mGvIcon.setOnItemClickListener(new IconAreaItemClickListener());
        mGvBis.setOnItemClickListener(new BusinessPoiItemClickListener());
        mGvLocalFeature.setOnItemClickListener(new LocalFeatureItemClickListener());
        mLayoutLocalFeatureNear.setOnClickListener(this);
        mBtnBisMore.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mTxTitleSearch.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * 初始化网络过程中的dialog
     */
    private ProgressDlg initProgressDlg() {
        // Cancelable, so the back key cancels the dialog and ProgressCancelListener then cancels
        // the pending requests.
        ProgressDlg progressDlg = new ProgressDlg(getActivity(), getContext().getString(R.string.ic_net_proc_querydata));
        progressDlg.setCancelable(true);
        progressDlg.setOnCancelListener(new ProgressCancelListener());
        return progressDlg;
    }

    /**
     * 自定义时间dialog
     */
    private void initCustomDialog() {
        // Dialog rows come from the around_time_pot_name array, while TimeOptItemClickListener
        // indexes AroundSearchInfo.getTimeOptName() with the same position, so the two arrays must
        // list options in the same order.
        String[] timeOptStrs = getContext().getResources().getStringArray(R.array.around_time_pot_name);
        TimeOptAdapter momKindNameAdapter = new TimeOptAdapter(getContext(), timeOptStrs);
        mCustiomTimeDialog.setOnItemClickListener(new TimeOptItemClickListener());
        mCustiomTimeDialog.setAdapter(momKindNameAdapter);
        mCustiomTimeDialog.title = getContext().getString(R.string.opt_time_dialog_title);
        mCustiomTimeDialog.titleView.setText(mCustiomTimeDialog.title);
    }

    /**
     * 网络请求开始，开启任务
     */
    private com.autonavi.common.Callback.Cancelable startNetWork() {
        // With no previous result, the icon MD5 and tab are sent empty; otherwise the request
        // reuses them. This method always asks for page 1 with 30 items and no time option, and
        // sends the icon count as a string.
        String iconmd5 = "";
        String currentType = "";
        if (mSearchInfo != null) {
            iconmd5 = mSearchInfo.iconMD5;
            currentType = mSearchInfo.currenttab;
        }
        // mCenterPoi is dereferenced here, so handleIntent must have run first.
        return BusinessSearchController.search(this, mCenterPoi.getPoint(), 1, 30, "", iconmd5, currentType, mIconCount + "");
    }

    /**
     * 取消任务
     */
    private void cancNetWork() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

    /**
     * 处理上一个界面传回来的数据
     */
    private void handleIntent(NodeFragmentBundle nodeFragmentBundle) {
        // A missing bundle and a bundle without the key both fall through to CenterPoiHelper's
        // default POI for this fragment.
        if (nodeFragmentBundle != null) {
            mCenterPoi = (POI) nodeFragmentBundle.getObject(EXTRA_POI_KEY);
        }
        if (mCenterPoi == null) {
            CenterPoiHelper.getInstance();
            mCenterPoi = CenterPoiHelper.getDefaultPoi(this);
        }
    }

    /**
     * 设置数据
     */
    private void setListData(AroundSearchInfo info) {
        // Rebinds every header section from info and hides the tab progress and error
        // placeholders, which ends a tab switch's loading state. The quick-search adapter is
        // rebuilt on each call, while the tab and POI list adapters are reused once created. Null
        // info leaves all views unchanged.
        if (info != null) {
            mProcessLayout.setVisibility(View.GONE);
            mTypeErrorLayout.setVisibility(View.GONE);
            // Label follows info.timeOpt, so after a time-filtered response it shows the chosen
            // option's name.
            mTvTime.setText(AroundSearchInfo.timeOptToName(info.timeOpt));
            QuickSearchAdapter adapter = new QuickSearchAdapter(getContext(), info.quickSearchList);
            adapter.itemClickListener = new QuickSearchItemClickListener();
            mGvQuickSearch.a(adapter);
            setIconGridView(mGvIcon, info);//特色服务
            setTypeListView(info);//全部服务
            setHotPOIListData(info);//设置热门地点数据
            setLocalFeatureData(info);
        }
    }

    /**
     * 设置ICON的数据
     */
    private void setIconGridView(GridView gridView, AroundSearchInfo info) {
        // Shows only the slice from 0 to mIconCount of the icon list; an empty or missing list
        // hides the grid.
        if (mGvIcon != null) {
            if (info != null && info.iconAreaList != null && info.iconAreaList.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                IconAreaAdapter iconAdapter = new IconAreaAdapter(getContext(), NearbyJumpUtils.subIconList(0, mIconCount, info.iconAreaList));
                gridView.setAdapter(iconAdapter);
            } else {
                gridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置tab的数据
     */
    private void setTypeListView(AroundSearchInfo info) {
        // isHasPOIListData decides whether the tabs and their divider show at all. The adapter is
        // built once with the tabs and current tab of that first call, and later calls pass it no
        // new data, only a notification.
        if (info.isHasPOIListData()) {
            if (mTypeAdapter==null) {
                mTypeAdapter = new TypeTabAdapter(getContext(), info.tabs, info.currenttab);
                mTypeAdapter.itemClickListener = new TypeTabItemClickListener();
                mTypeListView.a(mTypeAdapter);
            } else {
                // 通知数据刷新
                mTypeAdapter.a.a();
            }
            mTypeListView.setVisibility(View.VISIBLE);
            mTypeDividerLine.setVisibility(View.VISIBLE);
        } else {
            mTypeListView.setVisibility(View.GONE);
            mTypeDividerLine.setVisibility(View.GONE);
        }

    }

    /**
     * 绘制列表
     */
    private void setHotPOIListData(AroundSearchInfo info) {
        // Looks up the POI list for the current tab. With items, the pull mode follows count
        // against loaded size, the adapter is created once and afterwards has its list swapped,
        // and the current tab is stamped on it. With none, the adapter is removed and pulling
        // disabled, but the list stays visible because the header lives inside it.
        ArrayList<SearchPOI> poiList = info.getSearchPOIList(info.currenttab);
        if (poiList != null && poiList.size() > 0) {
            setPullToRefreshFooter(info.count, poiList.size());
            mListView.setVisibility(View.VISIBLE);
            if (mPOIListAdapter == null) {
                mPOIListAdapter = new PoiListAdapter(this, poiList);
                mListView.a(mPOIListAdapter);
            } else {
                mPOIListAdapter.poiList = poiList;
                mPOIListAdapter.notifyDataSetChanged();
            }
            mPOIListAdapter.currentTab = info.currenttab;
        } else {
            mListView.a((ListAdapter) null);
            mListView.setVisibility(View.VISIBLE);
            mListView.a(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * 设置bis
     */
    private void setBisData(AroundSearchInfo info) {
        // Hides the brand block when businessCount is 0 or the list is empty, and sets the title
        // only when the block shows. The adapter is built with the first list; later calls pass it
        // no new list and only notify it.
        if (info.businessCount == 0 || info.businessPOIList.size() == 0) {
            mLayoutBis.setVisibility(View.GONE);
            return;
        }
        mTvBisTile.setText(info.businessName);
        mLayoutBis.setVisibility(View.VISIBLE);

        if (mBisAdapter == null) {
            mBisAdapter = new BusinessPoiAdapter(getContext(), info.businessPOIList);
            mGvBis.setAdapter(mBisAdapter);
        } else {
            mBisAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 本地特色
     */
    private void setLocalFeatureData(AroundSearchInfo info) {
        // A null localFeature hides the whole block. Otherwise the info text is rendered as HTML
        // and a new adapter is built from tabList on every call.
        if (info.localFeature != null) {
            mLocalFeatureTtile.setText(info.localFeature.title);
            mLocalFeatureNearby.setText(Html.fromHtml(info.localFeature.info));
            mLayoutLocalFeature.setVisibility(View.VISIBLE);
            LocalFeatureAdapter aroundSearchFeatureAdapter = new LocalFeatureAdapter(getContext(), info.localFeature.tabList);
            mGvLocalFeature.setAdapter(aroundSearchFeatureAdapter);
        } else {
            mLayoutLocalFeature.setVisibility(View.GONE);
        }
    }

    /**
     * 设置上拉刷新页脚
     */
    private void setPullToRefreshFooter(int count, int size) {
        // Pull-up is enabled only while the server total exceeds what is loaded: count 45 with 30
        // shown gives PULL_FROM_END, and count 30 with 30 shown disables it.
        if (count > size) {
            mListView.a(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mListView.a(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * 网络返回回调，成功解析为数据，失败给个tips
     */
    @Override
    public void callback(AroundBusinessParser aroundSearchParser) {
        // The merged result replaces mSearchInfo even when errorCode is not 1. Only errorCode 1
        // with a non-null merge counts as success, and success with a null currenttab posts no
        // message, so the progress views stay as they are. The JSON is kept only for a non-cached
        // first page on the first tab, the same test writeCacheData repeats at destroy. View work
        // is posted to mHandler rather than done here.
        mSearchInfo = mAssemblySearchInfo.assemble(mSearchInfo, aroundSearchParser.result);
        if (mSearchInfo != null && aroundSearchParser.errorCode == 1) {
            if (mSearchInfo.currenttab != null) {
                if (mSearchInfo.tabs != null && mSearchInfo.tabs.size() > 0 && mSearchInfo.tabs.get(0) != null && mSearchInfo.currenttab.equals(mSearchInfo.tabs.get(0).display)&& !mSearchInfo.isCache && mSearchInfo.isFirstPage) {
                    mCacheJson=aroundSearchParser.resultJson;
                }
                mHandler.sendEmptyMessage(0);
            }
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 网络请求失败回调
     */
    @Override
    public void error(Throwable throwable, boolean arg1) {
        // Network failures take the same path as a failed response: message 1.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by identity against the header and title views. The search and back buttons
        // log nothing; the more, time, brand-more and local-feature links each log one action.
        if (mBtnMore == view) {
            startFragment(AroundSearchFromMoreFragment.class);
            LogManager.actionLog(PAGE_NEW, 3);
        } else if (mTvTime == view) {
            mCustiomTimeDialog.show();
            LogManager.actionLog(PAGE_NEW, 2);
        }
        // 直接点搜索按钮
        else if (mTxTitleSearch == view) {
            openSearchDlg();
        } else if (mBtnBack == view) {
            finishFragment();
        } else if (mBtnBisMore == view) {
            LogManager.actionLog(PAGE_NEW, 7);
            CenterPoiHelper.getInstance();
            // Passes the whole current AroundSearchInfo and the center POI as serializables to the
            // brand list page.
            AroundSearchInfo aroundSearchInfo = this.mSearchInfo;
            POI poi = this.mCenterPoi;
            NodeFragmentBundle bundel = new NodeFragmentBundle();
            bundel.putSerializable("search_info_key", aroundSearchInfo);
            bundel.putSerializable("poi_key", poi);
            startFragment(AroundBusinessMoreFragment.class, bundel);
        } else if (mLayoutLocalFeatureNear == view) {
            // Runs only when the response gave a non-empty jump schema. The adcode and action=1
            // are appended with & and no ?, directly onto the schema string.
            if (mSearchInfo != null && mSearchInfo.localFeature != null && !TextUtils.isEmpty(mSearchInfo.localFeature.jumpSchema)) {
                NearbyJumpUtils.openSchema(NewNearbyFragment.this, mSearchInfo.localFeature.jumpSchema + "&adcode=" + mSearchInfo.localFeature.adCode + "&action=1");
                addLocalFeatureNearby(mSearchInfo.localFeature.jumpPage);
            }
        }
    }

    private BusinessPoiAdapter mBisAdapter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations recompute the banner height from the new screen width.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initBanner(mBanner);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initBanner(mBanner);
        }
    }

    private void jumpFragment(String searchName, String actionType, String url) {
        // An icon whose search name equals ICON_ALL_SERVICE opens the overflow icon page. Any
        // other icon is routed through NearbyJumpUtils by its actionType and url, with the center
        // POI.
        if (ICON_ALL_SERVICE.equals(searchName)) {
            showAllIconFragment(mSearchInfo);
        } else {
            NearbyJumpUtils.jump(NewNearbyFragment.this, actionType, searchName, mCenterPoi, url);
        }
        setICONScenceID();
    }

    /**
     * 展示所有的ICON
     */
    private void showAllIconFragment(AroundSearchInfo mAroundSearchInfo) {
        // Passes the icons not shown in the header, the slice from mIconCount to the end of the
        // list, plus the center POI. With 8 header icons and 20 in total, the slice runs from 8 to
        // 20.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        //设置ICON
        bundle.putSerializable("ICON_AREA_LIST_KEY", NearbyJumpUtils.subIconList(mIconCount, mAroundSearchInfo.iconAreaList.size(), mAroundSearchInfo.iconAreaList));
        //设置poi
        bundle.putSerializable("POI_KEY", mCenterPoi);
        startFragment(CategorySearchIconFrgment.class, bundle);
    }

    private void showPOIDetail(POI poi) {
        NodeFragmentBundle bundel = new NodeFragmentBundle();
        // PoiDetailFragment receives the POI under the key POI.
        bundel.putObject("POI", poi);
        startFragment(PoiDetailFragment.class, bundel);
    }

    private void initBanner(DBanner mBanner) {
        // Keeps a 16:5 aspect ratio at full width: a 1080-pixel-wide screen gives 1080 * 5 / 16 =
        // 337 after integer division.
        final int k = 5;
        final int j = 16;
        int realwidth = DeviceInfo.getInstance(getContext()).getScreenWidth();
        int height = (realwidth * k) / j;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mBanner.setLayoutParams(params);
    }

    private void initBannerData() {
        // Requests banner data only while the banner is hidden. The result posts message 12, which
        // shows and sizes the banner, or message 11, which keeps it hidden; nothing is posted when
        // the fragment has no node arguments.
        if (View.GONE == mBanner.getVisibility()) {
            DBanner.StateListener stateListener = new DBanner.StateListener() {
                @Override
                public void onBannerState(final boolean succeed) {
                    if (getNodeFragmentArguments() != null) {
                        if (succeed) {
                            mHandler.sendEmptyMessage(12);
                        } else {
                            mHandler.sendEmptyMessage(11);
                        }
                    }
                }
            };
            mBanner.dataProvider.request("1", new DBannerRequestCallback(mBanner, stateListener));
        }
    }

    /**
     * 停止动画
     */
    private void dismissProgress() {
        // Clears all three loading indicators together: the inline spinner, the progress dialog
        // and the list's refresh state. Any finished or failed request can call it, whatever
        // started the request.
        mPorProgressBar.setVisibility(View.GONE);
        mProgressDlg.dismiss();
        mListView.i();
    }

    /**
     * 跳到周边搜的搜索功能的fragment
     */
    private void openSearchDlg() {
        // Opens the around-search fragment with search_type 1 and a fixed from_page value.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("search_type", 1);
        bundle.putString("from_page", "620000");
        startFragment(SearchFromArroundFragment.class, bundle);
    }

    /**
     * 特色服务ICON的点击事件
     */
    final class IconAreaItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Handles header icon taps. The position indexes mSearchInfo.iconAreaList directly, which
         * matches the header slice starting at 0; an out-of-range position or a null entry does
         * nothing. SuperId is reset and given its two bits before the jump.
         */
        private IconAreaItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AroundSearchInfo.IconArea iconArea = null;
            if (mSearchInfo.iconAreaList.size() > position) {
                iconArea = mSearchInfo.iconAreaList.get(position);
                if (iconArea != null) {
                    final String searchName = iconArea.searchName;
                    final String actionType = iconArea.actionType;
                    final String url = iconArea.url;
                    SuperId.getInstance().reset();
                    SuperId.getInstance().setBit1("c");
                    SuperId.getInstance().setBit2("07");
                    jumpFragment(searchName, actionType, url);
                    addICONSearchItemLog(iconArea.displayName);
                }
            }
        }
    }


    private void addBisPOISearchItemLog(SearchPOI searchPOI) {
        // Logs the tapped brand POI's id and name; a JSON error is printed and the partly filled
        // object is still sent.
        JSONObject optData = new JSONObject();
        try {
            optData.put("poiid", searchPOI.getId());// poiid
            optData.put("keyword", searchPOI.getName());// keyword
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLog(PAGE_NEW, 8, optData);
    }

    private void addICONSearchItemLog(String keyword) {
        // Logs the tapped icon's display name as the keyword.
        JSONObject optData = new JSONObject();
        try {
            optData.put("keyword", keyword);// keyword
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLog(PAGE_NEW, 1, optData);
    }

    private void setICONScenceID() {
    }

    /**
     * quickSearch的点击事件
     */
    final class QuickSearchItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Taps on entries of type 0 are ignored. Entries are laid out four per row, and the row's
         * first entry serves as the title sent to the log: position 6 is in row 1, so the title
         * comes from entry 4.
         */
        private QuickSearchItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int type = mSearchInfo.quickSearchList.get(position).type;
            if (type != 0) {
                String name = mSearchInfo.quickSearchList.get(position).content;
                String bucket = mSearchInfo.quickSearchList.get(position).bucket;
                int row = position / 4;
                String title = mSearchInfo.quickSearchList.get(row * 4).content;
                setQUICKScenceID();
                // Searches around the center point with the entry's content as keyword, its
                // bucket, the page's current time option and the position as a string.
                PoiSearcher mPoiSearcher = new PoiSearcher(NewNearbyFragment.this, name, 1);
                POI centerPoi = mCenterPoi;
                mPoiSearcher.searchTransferNearby(centerPoi.getPoint(), name, bucket, mSearchInfo.timeOpt, position + "", null);
                addQuickSearchItemLog(position, mSearchInfo.timeOpt, name, bucket, title);
            }
        }

    }

    private void addQuickSearchItemLog(int position, String timeOpt, String keyword, String bucket,String type) {
        JSONObject optData = new JSONObject();
        try {
            optData.put("keyword", keyword);// keyword
            optData.put("time", timeOpt);// time
            optData.put("itemId", position);// itemId
            optData.put("bucket", bucket);// bucket
            optData.put("type", type);// type
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLog(PAGE_NEW, 4, optData);
    }

    private void setQUICKScenceID() {
    }

    /**
     * 时间选择的dialog的点击事件
     */
    final class TimeOptItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Maps the dialog row to a time code through AroundSearchInfo's name table; an empty code
         * skips the request, and the dialog closes either way. The new search restarts at
         * DEFAULT_PAGE but asks for mSearchInfo.count items, keeps the current tab and icon MD5,
         * and stores its handle in mTimeOptCancelable, replacing any earlier one.
         */
        private TimeOptItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String timeOptsName = AroundSearchInfo.getTimeOptName()[position];
            String timeOpt = AroundSearchInfo.nameToTimeOpt(timeOptsName);
            if (!"".equals(timeOpt)) {
                mTimeOptCancelable = BusinessSearchController.search(NewNearbyFragment.this, mCenterPoi.getPoint(), DEFAULT_PAGE, mSearchInfo.count, timeOpt, mSearchInfo.iconMD5, mSearchInfo.currenttab, mIconCount + "");
                // The progress dialog is cancelable, and cancelling it cancels this request.
                mProgressDlg.show();
                addTimeOptClickLog(timeOpt);
            }
            mCustiomTimeDialog.dismiss();
        }
    }

    private void addTimeOptClickLog(String timeOpt) {
        JSONObject optData = new JSONObject();
        try {
            optData.put("timeOpt", timeOpt);// timeOpt
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLog(PAGE_NEW, 2, optData);
    }

    /**
     * ListView的上拉加载更多
     */
    final class PullUpToRefreshListener implements PullToRefreshBase.d<ListView> {

        /**
         * Only pull-up loads more; pull-down does nothing.
         */
        private PullUpToRefreshListener() {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // More pages exist while the server total exceeds the size of getSearchPOIList();
            // otherwise a tip is shown and nothing is requested.
            boolean havepull = mSearchInfo.count > (mSearchInfo.getSearchPOIList().size());
            if (havepull) {
                // A result still flagged as cached is switched to live and its pageNum reset to 0
                // before the next page is requested.
                if (mSearchInfo.isCache) {
                    mSearchInfo.isCache = false;
                    mSearchInfo.pageNum = 0;
                }
                // Next page comes from pageSize: pageSize 20 gives 20 / 10 + 1 = 3, and pageSize 5
                // gives 1.
                int page = mSearchInfo.pageSize / 10 + 1;
                // The handle replaces mCancelable, so onStop and the dialog's cancel now cancel
                // this page request rather than the first search.
                mCancelable = BusinessSearchController.search(NewNearbyFragment.this, mCenterPoi.getPoint(), page, mSearchInfo.count, mSearchInfo.timeOpt, mSearchInfo.iconMD5, mSearchInfo.currenttab, mIconCount + "");
                addPOIListPulltoUpLog();
            } else {
                CC.showTips("没有下一页了");
            }
        }
    }

    private void addPOIListPulltoUpLog() {
        LogManager.actionLog(PAGE_NEW, 6);
    }

    /**
     * 本地特色的点击事件
     */
    final class LocalFeatureItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Bounds-checks the tab index and appends the feature's adcode to the tab's schema before
         * opening it; unlike the nearby link, no action parameter is added.
         */
        private LocalFeatureItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            if (mSearchInfo != null && mSearchInfo.localFeature != null && mSearchInfo.localFeature.tabList != null && mSearchInfo.localFeature.tabList.size() > position) {
                AroundSearchInfo.LocalFeatureTab localFeatureTab = mSearchInfo.localFeature.tabList.get(position);
                if (localFeatureTab != null) {
                    NearbyJumpUtils.openSchema(NewNearbyFragment.this, localFeatureTab.jumpSchema + "&adcode=" + mSearchInfo.localFeature.adCode);
                }
            }
        }
    }

    /**
     * 页面的消息处理
     */
    final class FragmentMessageHandler extends Handler {

        /**
         * Message codes: 0 success, 1 failure, 2 refresh the POI list, 9 start the first search,
         * 10 run the controller task on an executor, 11 hide the banner and 12 show it. Other
         * codes are ignored.
         */
        private FragmentMessageHandler() {
        }

        @Override
        public void handleMessage(Message message) {


            switch (message.what) {
                //网络请求成功，关闭进度，刷新数据
                case 0:
                    dismissProgress();
                    mListView.i();
                    setListData(mSearchInfo);
                    break;
                //网络请求失败，给出提示
                case 1:
                    // A visible tab placeholder means a tab switch was loading, so failure swaps
                    // it for the tab error layout and leaves the other indicators alone; otherwise
                    // the general progress is cleared.
                    if(mProcessLayout.getVisibility()==View.VISIBLE){
                        mProcessLayout.setVisibility(View.GONE);
                        mTypeErrorLayout.setVisibility(View.VISIBLE);
                        CC.showTips(getContext().getString(R.string.network_error_message));
                    }else{
                        dismissProgress();
                        CC.showTips(getContext().getString(R.string.network_error_message));
                    }
                    break;
                //刷新hot
                case 2:
                    // Needs the POI list adapter to exist already.
                    mPOIListAdapter.notifyDataSetChanged();
                    break;
                //开始进行网络请求
                case 9:
                    mCancelable = startNetWork();
                    break;
                case 10:
                    TaskExecutors.getExecutor().execute(new BusinessSearchControllerTask(mController, NewNearbyFragment.this));
                    break;
                case 11:
                    mBanner.setVisibility(View.GONE);
                    break;
                case 12:
                    mBanner.setVisibility(View.VISIBLE);
                    // The banner is sized as it becomes visible, using the current screen width.
                    initBanner(mBanner);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 热门地点tab的统计信息
     */
    private void addHotPlaceTypeLog(String type) {
        // Logs the selected tab's search value as the keyword.
        JSONObject optData = new JSONObject();
        try {
            optData.put("keyword", type);// keyword
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLog(PAGE_NEW, 11, optData);
    }

    /**
     * Switching tabs sets currenttab to the tab's search value, empties the POI list and disables
     * pulling, then shows the progress placeholder sized to the space under the tab list.
     */
    final class TypeTabItemClickListener implements AdapterView.OnItemClickListener {

        private TypeTabItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final String tab1 = mSearchInfo.tabs.get(position).search;
            mSearchInfo.currenttab = tab1;
            if (mPOIListAdapter != null) {
                mPOIListAdapter.poiList = null;
                mPOIListAdapter.notifyDataSetChanged();
                mListView.a(PullToRefreshBase.Mode.DISABLED);
            }
            // 计算tab列表下方剩余的高度，用于进度和错误布局
            NearByConfigHelper configHelper = mNearByConfigHelper;
            // displayBottom is measured once and cached on the helper as the fragment root's
            // measured height plus the visible frame's top, for example 1776 + 72 = 1848.
            if (configHelper.displayBottom == 0) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int top = rect.top;
                configHelper.displayBottom = getView().getMeasuredHeight() + top;
            }
            int[] location = new int[2];
            mTypeListView.getLocationOnScreen(location);
            // Remaining height below the tabs: with displayBottom 1848 and a tab list at y 900
            // that is 200 tall, 1848 - 1100 = 748. A negative result is clamped to 0.
            int restHeight = configHelper.displayBottom - (location[1] + mTypeListView.getMeasuredHeight());
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, restHeight > 0 ? restHeight : 0);
            mProcessLayout.setLayoutParams(layoutParams);
            mTypeErrorLayout.setLayoutParams(layoutParams);
            mTypeErrorLayout.setVisibility(View.GONE);
            // The placeholder is made visible before data binds, since setListData hides it and
            // the failure message tests its visibility.
            mProcessLayout.setVisibility(View.VISIBLE);
            ((ListView) mListView.e).setSelectionFromTop(0, -mHeader.getHeight());
            addHotPlaceTypeLog(mSearchInfo.currenttab);
            // A tab that already has POIs renders straight from mSearchInfo. Otherwise page 1 with
            // 30 items is requested, and its handle is not stored in either Cancelable field.
            ArrayList<SearchPOI> listData = mSearchInfo.getSearchPOIList(mSearchInfo.currenttab);
            if (listData != null && listData.size() > 0) {
                setListData(mSearchInfo);
            } else {
                BusinessSearchController.search(NewNearbyFragment.this,mCenterPoi.getPoint(), DEFAULT_PAGE, 30, mSearchInfo.timeOpt, mSearchInfo.iconMD5, mSearchInfo.currenttab, mIconCount + "");
            }
        }
    }

    /**
     * 品牌的点击事件
     */
    final class BusinessPoiItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Resolves the brand entry at position to a SearchPOI through mSearchInfo, opens its
         * detail page and logs it.
         */
        private BusinessPoiItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            SearchPOI poi = mSearchInfo.getSearchPOI(mSearchInfo.businessPOIList.get(position));
            showPOIDetail(poi);
            addBisPOISearchItemLog(poi);
        }
    }

    private void addLocalFeatureNearby(String type) {
        JSONObject optData = new JSONObject();
        try {
            optData.put("keyword", type);// keyword
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLog(PAGE_NEW, 12, optData);
    }

    /**
     * 进度动画的cancel
     */
    final class ProgressCancelListener implements DialogInterface.OnCancelListener {
        /**
         * Attached in initProgressDlg. It runs when the user cancels the dialog, not when
         * dismissProgress dismisses it.
         */
        private ProgressCancelListener() {
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancels the requests held in mCancelable and mTimeOptCancelable.
            cancNetWork();
            if (mTimeOptCancelable != null) {
                mTimeOptCancelable.cancel();
            }
        }
    }

}
