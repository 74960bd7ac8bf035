/*
 * Shows one page of bus line search results in a pull-to-refresh list: pulling up asks for the
 * next page and pulling down asks for the previous one. The first result comes from the fragment
 * arguments, and initData hands it to loadData, which fills the adapter and rebuilds the header
 * and footer labels for that page. A pull posts a PageReloadTask, which checks the page bounds and
 * calls reloadPage. reloadPage changes the page number on the result's shared request object and
 * sends the request through CC.get. The answer returns to callback, which goes on to loadData, or
 * to error or onCancelled, which put the page number back to mShownPageNum.
 */
package com.autonavi.minimap.route.bus.busline.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.route.bus.busline.model.BusLineTurnPageCallback;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;

import unnamed.BusLineResultAdapter;
import unnamed.SearchBarListener;
import unnamed.SearchBarController;

public class BusLineStationListFragment extends NodeFragment implements SearchBarListener, Callback<IBusLineSearchResult>, Callback.CancelledCallback, LocationMode.LocationNone, LaunchMode.launchModeSingleInstance, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Key under which the caller's arguments must hold the IBusLineSearchResult that initData
     * reads.
     */
    public static final String BUNDLE_KEY_RESULT_OBJ = "bundle_key_result";
    private Animation mBottomInAnimation;
    private IBusLineSearchResult mBusLineResult;
    private BusLineResultAdapter mBusLineResultAdapter;
    private ListView mBusLineResultListView;
    private View mLoadingFooterLayout;
    private PullToRefreshListView mPullToRefreshListView;
    private SearchBarController mTitleView;
    private Animation mTopInAnimation;
    private Handler mHandler = new Handler();
    /**
     * Page number of the result now on screen. reloadPage changes the request's pagenum before any
     * answer arrives, so error and onCancelled restore the request from this value. On the first
     * load, loadData compares the new page against 1.
     */
    private int mShownPageNum = 1;

    /** Turns to the next (pull up) or previous (pull down) page, if there is one. */
    public final class PageReloadTask implements Runnable {
        private boolean pullUp = false;

        /**
         * The byte argument is ignored, and both pull handlers pass 0.
         */
        PageReloadTask(boolean z, byte b) {
            this(z);
        }

        private PageReloadTask(boolean pullUp) {
            this.pullUp = pullUp;
        }

        @Override
        public final void run() {
            // The page number is read from the request when the task runs, not when the pull
            // began. For example, on page 3 of 3 a pull up fails the bound check, so it only ends
            // the refresh indicator and sends no request.
            int pagenum = BusLineStationListFragment.this.mBusLineResult.getBusReqest().pagenum;
            if (this.pullUp) {
                if (pagenum < BusLineStationListFragment.this.mBusLineResult.getTotalPoiPage()) {
                    BusLineStationListFragment.this.reloadPage(this.pullUp);
                } else if (BusLineStationListFragment.this.mPullToRefreshListView != null) {
                    BusLineStationListFragment.this.mPullToRefreshListView.onRefreshComplete();
                }
            } else if (pagenum > 1) {
                BusLineStationListFragment.this.reloadPage(this.pullUp);
            } else if (BusLineStationListFragment.this.mPullToRefreshListView != null) {
                BusLineStationListFragment.this.mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestScreenOrientation(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loaded at attach so loadData can play them on every page change: bottom-in when moving
        // forward and top-in when moving back.
        this.mTopInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_top_in);
        this.mBottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_bottom_in);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.busline_station_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle nodeFragmentArguments) {
        super.onNewNodeFragmentBundle(nodeFragmentArguments);
        // Arguments delivered to the existing fragment replace the shown result through the same
        // initData path that onViewCreated uses.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mBusLineResult != null && this.mBusLineResultListView != null) {
            // The focused index is shifted by one list position, so index 2 selects position 3. A
            // negative index means nothing is focused, and the list returns to the top.
            if (this.mBusLineResult.getFocusedPoiIndex() >= 0) {
                this.mBusLineResultListView.setSelection(this.mBusLineResult.getFocusedPoiIndex() + 1);
            } else {
                this.mBusLineResultListView.setSelection(0);
            }
            this.mTitleView.setSwitchChecked(true);
        }
    }

    private void initView(View parent) {
        initTitleView(parent);
        initListView(parent);
    }

    private void initTitleView(View parent) {
        this.mTitleView = (SearchBarController) parent.findViewById(R.id.busline_result_list_title_view);
        this.mTitleView.setListener(this);
        this.mTitleView.hide();
    }

    private void initListView(View parent) {
        this.mPullToRefreshListView = (PullToRefreshListView) parent.findViewById(R.id.busline_search_result_pull_refresh_list);
        // The built-in footer loading view is removed here; updatePullToRefreshListView adds its
        // own footer from changeFooter instead.
        this.mPullToRefreshListView.mLvFooterLoadingFrame.removeView(this.mPullToRefreshListView.mFooterLoadingView);
        this.mBusLineResultListView = this.mPullToRefreshListView.getListView();
        this.mPullToRefreshListView.setFootershowflag(false);
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mPullToRefreshListView.setOnRefreshListener(this);
        // Single choice mode, and blocking descendant focus lets the rows themselves take focus
        // rather than their child views.
        this.mBusLineResultListView.setChoiceMode(1);
        this.mBusLineResultListView.setDescendantFocusability(393216);
        this.mBusLineResultAdapter = new BusLineResultAdapter(this);
        this.mBusLineResultListView.setAdapter(this.mBusLineResultAdapter);
    }

    /**
     * Labels are rebuilt from the page number and page count on every load. For page 1 of 3, the
     * header says there is no previous page and the footer offers page 2. For page 3 of 3, the
     * header offers page 2, the footer says there are no more pages, and only pull-down stays
     * enabled.
     */
    private void updatePullToRefreshListView(int pageNo, int pageCount) {
        this.mPullToRefreshListView.onRefreshComplete();
        if (this.mLoadingFooterLayout != null) {
            this.mLoadingFooterLayout.setVisibility(View.VISIBLE);
        }
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mPullToRefreshListView.mHeaderLoadingView.setRefreshingLabel(getString(R.string.busline_loading));
        if (pageNo == 1) {
            this.mPullToRefreshListView.hideImageHead();
            this.mPullToRefreshListView.setNeedRefreshing(false);
            this.mPullToRefreshListView.setHeaderText(getString(R.string.busline_now_is) + pageNo + getString(R.string.busline_no_prev_page), getString(R.string.busline_now_is) + pageNo + getString(R.string.busline_no_prev_page), getString(R.string.busline_loading));
            this.mPullToRefreshListView.setFooterText(getString(R.string.busline_now_is) + pageNo + getString(R.string.busline_page) + "，" + getString(R.string.busline_pull_up_to_load_next), getString(R.string.busline_release_to_load) + (pageNo + 1) + getString(R.string.busline_page), getString(R.string.busline_loading));
        } else {
            this.mPullToRefreshListView.showImageHead();
            this.mPullToRefreshListView.setNeedRefreshing(true);
            this.mPullToRefreshListView.setHeaderText(getString(R.string.busline_release_to_load) + (pageNo - 1) + getString(R.string.busline_page), getString(R.string.busline_release_to_load) + (pageNo - 1) + getString(R.string.busline_page), getString(R.string.busline_loading));
            this.mPullToRefreshListView.setFooterText(getString(R.string.busline_now_is) + pageNo + getString(R.string.busline_page) + "，" + getString(R.string.busline_pull_up_to_load_next), getString(R.string.busline_release_to_load) + (pageNo + 1) + getString(R.string.busline_page), getString(R.string.busline_loading));
        }
        // More pages remain, so the footer arrow is shown to invite a pull up.
        if (pageNo < pageCount) {
            this.mPullToRefreshListView.showImageFoot();
        }
        // On the last page, the mode drops to PULL_FROM_START, so pulling up can no longer trigger
        // onPullUpToRefresh.
        if (pageNo >= pageCount) {
            this.mPullToRefreshListView.setFooterText(getString(R.string.busline_now_is) + pageNo + getString(R.string.busline_no_more_page), getString(R.string.busline_now_is) + pageNo + getString(R.string.busline_no_more_page), getString(R.string.busline_loading));
            this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.mPullToRefreshListView.hideImageFoot();
        }
        // The footer is removed before it is added again at the end, so repeated loads never stack
        // more than one copy in the list.
        if (this.mLoadingFooterLayout != null) {
            this.mBusLineResultListView.removeFooterView(this.mLoadingFooterLayout);
        }
        // The footer is created lazily on the first load and then reused for every later page.
        if (this.mLoadingFooterLayout == null) {
            this.mLoadingFooterLayout = this.mPullToRefreshListView.changeFooter();
            this.mLoadingFooterLayout.setVisibility(View.VISIBLE);
        }
        this.mBusLineResultListView.addFooterView(this.mLoadingFooterLayout, null, false);
    }

    private void initData() {
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            // The arguments must hold a result under BUNDLE_KEY_RESULT_OBJ, because its keyword is
            // read before loadData makes its null check.
            IBusLineSearchResult busLineResult = (IBusLineSearchResult) bundle.get(BUNDLE_KEY_RESULT_OBJ);
            String searchKeyword = busLineResult.getSearchKeyword();
            this.mTitleView.setText(searchKeyword);
            loadData(busLineResult);
        }
    }

    private void loadData(IBusLineSearchResult busLineResult) {
        if (busLineResult != null) {
            // A move that keeps the page or goes forward counts as scrolling down. For example,
            // shown page 2 and new page 3 give 1 and play bottom-in, while shown page 3 and new
            // page 2 give 0 and play top-in.
            int scrollDown = (this.mBusLineResult == null ? 1 : this.mShownPageNum) <= busLineResult.getBusReqest().pagenum ? 1 : 0;
            this.mBusLineResult = busLineResult;
            // The displayed page is recorded only once a result has arrived, which keeps it valid
            // as the rollback target for error and onCancelled.
            this.mShownPageNum = busLineResult.getBusReqest().pagenum;
            BusLineResultAdapter adapter = this.mBusLineResultAdapter;
            // The adapter's fields are set directly, and it is notified before its result
            // reference is updated.
            adapter.pois = busLineResult.getPoiList(1);
            adapter.notifyDataSetChanged();
            this.mBusLineResultAdapter.busLineResult = this.mBusLineResult;
            updatePullToRefreshListView(busLineResult.getBusReqest().pagenum, busLineResult.getTotalPoiPage());
            this.mBusLineResultListView.startAnimation(scrollDown != 0 ? this.mBottomInAnimation : this.mTopInAnimation);
            // Each newly loaded page starts at its first row.
            this.mBusLineResultListView.setSelection(0);
        }
    }

    @Override
    public void onLeftButtonClick() {
        finishFragment();
    }

    @Override
    public void onSearchClick() {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The current search text is passed on under "keyword" so the search screen can start from
        // it.
        bundle.putString("keyword", this.mTitleView.getText());
        startFragment(BusLineSearchFragment.class, bundle);
    }

    @Override
    public void onSwitchClick(boolean switchOn) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The whole current result, including the page number of its request, is handed to the map
        // view.
        bundle.putObject("bundle_key_result_obj", this.mBusLineResult);
        startFragment(BusLineStationMapFragment.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The reload runs 10 ms later on the handler rather than inside the refresh listener call.
        this.mHandler.postDelayed(new PageReloadTask(false, (byte) 0), 10);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.mHandler.postDelayed(new PageReloadTask(true, (byte) 0), 10);
    }

    private void reloadPage(boolean up) {
        BusLineSearchWrapper mSearchParamsWrapper = this.mBusLineResult.getBusReqest();
        // The shared request object is changed in place, so a pull down from page 2 sets it to 1
        // even before the server answers. That is why mShownPageNum is kept for rollback.
        mSearchParamsWrapper.pagenum = up ? mSearchParamsWrapper.pagenum + 1 : mSearchParamsWrapper.pagenum - 1;
        // BusLineTurnPageCallback is given this fragment, so the outcome arrives in callback,
        // error or onCancelled below.
        CC.get(new BusLineTurnPageCallback(getContext().getResources().getString(R.string.loadingMessage), mSearchParamsWrapper, this, false), mSearchParamsWrapper);
    }

    @Override
    public void callback(IBusLineSearchResult busLineSearchResult) {
        // Only non-null results replace the shown page.
        if (busLineSearchResult != null) {
            loadData(busLineSearchResult);
        }
    }

    /**
     * On failure the refresh indicator is ended and the page number is set back to the shown page.
     * The list keeps showing the page already loaded.
     */
    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        if (this.mBusLineResult != null) {
            // For example, with page 2 shown and a pull up that set the request to 3, a failure
            // restores 2, so the next pull up asks for 3 again.
            this.mBusLineResult.getBusReqest().pagenum = this.mShownPageNum;
        }
        if (this.mPullToRefreshListView != null) {
            this.mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onCancelled() {
        // Cancelling undoes the page change just as error does, so the next pull starts again from
        // the page on screen.
        if (this.mBusLineResult != null) {
            this.mBusLineResult.getBusReqest().pagenum = this.mShownPageNum;
        }
        if (this.mPullToRefreshListView != null) {
            this.mPullToRefreshListView.onRefreshComplete();
        }
    }
}
