/*
 * Shows a paged list of POI search results in a dialog, and hands the POI the user taps back to
 * the caller as "result_poi" before closing. onViewCreated sets up a pull-to-refresh list and
 * reads the request, the title and the parsed first result from the node arguments. It then calls
 * showResults, which draws the current page, its word suggestions and the paging labels. Pulling
 * down goes back a page from memory; pulling up shows a cached next page or fetches it through
 * CC.get, and TurnPageCallback merges the reply into searchResult. searchResult's current page is
 * the shared state that every path reads and moves.
 */
package com.autonavi.map.search.fragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.DialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.SearchCallbackUrlWrapper;
import com.autonavi.server.AosPoiSearchParser;

import java.net.UnknownHostException;
import java.util.ArrayList;

import unnamed.PoiSelectAdapter;

/**
 * Finishes itself with either a POI under "result_poi" or a "search_net" flag through setResult;
 * the cancel button closes it with no result.
 */
public class SearchCallbackResultFragment extends DialogFragment {
    public Button netSearchButton = null;
    private ListView listView;
    /**
     * Request parameters from the "search_url" argument; suggestion taps and page fetches change
     * its keywords and pagenum in place and send it again.
     */
    SearchCallbackUrlWrapper searchUrlWrapper;
    private View headerView;
    private LinearLayout errorInfoLayout;
    private LinearLayout errorContainer;
    private TextView titleView;
    private Button confirmButton;
    private BaseAdapter adapter;
    private LoadingLayout footerLoadingLayout;
    private boolean isHeaderRefresh = true;
    /**
     * Shared result set that holds the downloaded POIs by page, the current, downloaded and total
     * page counts, and the word suggestions. A first-page reply replaces it outright.
     */
    IPoiSearchResultData searchResult;
    /**
     * Holds only the most recent request; each new request overwrites it, so onDestroy can cancel
     * only that one.
     */
    private Callback.Cancelable pendingRequest;
    private LayoutInflater layoutInflater;
    PullToRefreshListView pullRefreshListView;
    /**
     * Paging logic, reached through the wrapper listener installed in onViewCreated rather than
     * registered directly. Each handler defers its work by 10 ms with postDelayed on the pulled
     * view.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshView.postDelayed(new Runnable() {
                public final void run() {
                    // Steps back one page before checking. From page 1 this gives 0, which the
                    // check below resets to 1.
                    searchResult.setCurPoiPage(searchResult.getCurPoiPage() - 1);
                    int i = searchResult.getCurPoiPage();
                    // Page 1 carries the suggestion header. On SDK 11 and later it is added
                    // whenever an adapter is set; earlier versions add it only when the list has
                    // no header yet.
                    if (i == 1) {
                        ListAdapter listAdapter = listView.getAdapter();
                        if (isSdkHoneycombOrLater) {
                            if (listAdapter != null)
                                listView.addHeaderView(headerView, null, false);
                        } else if ((listAdapter != null) && (listView.getHeaderViewsCount() == 0)){
                            listView.addHeaderView(headerView, null, false);
                        }
                    } else if (i != 0) {
                        // Pages after the first drop the suggestion header, so only POI rows and
                        // the footer remain.
                        listView.removeHeaderView(headerView);
                    }
                    // Example: a pull on page 3 shows page 2 from memory. A pull on page 1 gives
                    // 0, which is put back to 1, and updateRefreshState(0, ...) only ends the pull
                    // animation without redrawing.
                    if (0 >= i) {
                        searchResult.setCurPoiPage(1);
                        SearchCallbackResultFragment.this.updateRefreshState(0, searchResult.getTotalPoiPage());
                    } else {
                        SearchCallbackResultFragment.this.showResults();
                    }
                }
            }
                    , 10L);
        }


        public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshView.postDelayed(new Runnable() {
                public final void run() {
                    int i = 2;
                    isHeaderRefresh = false;
                    // The target page is clamped to at most one past the downloaded pages (k) and
                    // at least 2. Example: on page 2 with 2 pages downloaded, k = 3 and the target
                    // is 3; on page 1 with 3 pages downloaded, the target is 2, which is already
                    // cached.
                    int k = searchResult.getDownloadPoiPage() + 1;
                    int temppage = searchResult.getCurPoiPage() + 1;
                    if (temppage == 1) {
                        ListAdapter listAdapter = listView.getAdapter();
                        if (isSdkHoneycombOrLater) {
                            if (listAdapter != null)
                                listView.addHeaderView(headerView, null, false);
                        } else if ((listAdapter != null) && (listView.getHeaderViewsCount() == 0))
                            listView.addHeaderView(headerView, null, false);
                    } else {
                        listView.removeHeaderView(headerView);
                    }
                    if (temppage > k)
                        temppage = k;
                    if (temppage < i)
                        temppage = i;
                    // A target past the total page count does nothing here; updateRefreshState
                    // already restricts the last page to pull-down only.
                    if (temppage <= searchResult.getTotalPoiPage()) {

                        // A cached page with POIs is shown with no network call. Otherwise the
                        // wrapper is pointed at that page and TurnPageCallback appends the reply.
                        ArrayList<POI> cachedPois = searchResult.getPoiList(temppage);
                        if ((cachedPois != null) && (cachedPois.size() > 0)) {
                            searchResult.setCurPoiPage(temppage);
                            showResults();
                            return;

                        } else {
                            searchUrlWrapper.pagenum = temppage;
                            pendingRequest = CC.get(new TurnPageCallback(getString(R.string.searching), searchUrlWrapper, temppage), searchUrlWrapper);
                        }
                    }
                }
            }
                    , 10L);
        }
    };

    /**
     * Build.VERSION.SDK holds the API level as a string, so it is parsed before the comparison
     * with 11.
     */
    private static final boolean isSdkHoneycombOrLater = Integer.parseInt(Build.VERSION.SDK) >= 11;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the inflater so getInflater can reuse it for the header and the suggestion rows.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_searchcallback_result_list,container,false);
    }


    public void onViewCreated(final View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

        if (getView() == null) {
            listView = null;
        } else {
            // Allows both pull directions, then swaps the library footer for the LoadingLayout
            // returned by changeFooter, which is added to the list itself as a non-selectable
            // footer.
            pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.vouchers_pull_refresh_list);
            pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullRefreshListView.setFootershowflag(false);
            pullRefreshListView.setVisibility(0);
            listView = pullRefreshListView.getRefreshableView();
            footerLoadingLayout = pullRefreshListView.changeFooter();
            // the list's own footer takes the place of the default footer loading view
            pullRefreshListView.mLvFooterLoadingFrame.removeView(pullRefreshListView.mFooterLoadingView);
            footerLoadingLayout.setVisibility(0);

            listView.addFooterView(footerLoadingLayout,null,false);

            // Wraps refreshListener so that after each delegated pull the library's own header or
            // footer loading view is hidden (8 is View.GONE).
            pullRefreshListView.setOnRefreshListener(
                    new PullToRefreshBase.OnRefreshListener2<ListView>(){
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                            refreshListener.onPullDownToRefresh(listViewPullToRefreshBase);
                            pullRefreshListView.mHeaderLoadingView.setVisibility(8);
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                            refreshListener.onPullUpToRefresh(listViewPullToRefreshBase);
                            pullRefreshListView.mFooterLoadingView.setVisibility(8);
                        }
                    }
            );
            // Sets the first-page labels for page 1 of 1 before any result is shown; showResults
            // sets them again with the real counts.
            updateRefreshState(1,1);
        }
        listView.setVisibility(0);

        //headView configure
        if(getView() != null){
            titleView = (TextView)getView().findViewById(R.id.title);
            confirmButton = (Button)getView().findViewById(R.id.btn_confirm);
            // The layout's clean_history button serves as the cancel button and closes the dialog
            // without a result.
            Button cancelButton = (Button)getView().findViewById(R.id.clean_history);
            cancelButton.setText(R.string.cancel);
            cancelButton.setVisibility(0);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    finishFragment();
                }
            });
            netSearchButton = (Button)getView().findViewById(R.id.btn_netsearch);
        }

        // Header for word suggestions, added as non-selectable ahead of the adapter items;
        // error_info_container gets one row per suggestion.
        headerView = getInflater().inflate(R.layout.search_listview_error_and_city_suggest_header,null);
        errorInfoLayout = (LinearLayout)headerView.findViewById(R.id.error_info_layout);
        errorContainer = (LinearLayout)headerView.findViewById(R.id.error_info_container);
        listView.addHeaderView(headerView,null,false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView reports a negative id for header and footer rows, so taps on them are
                // ignored.
                if(id<0L)
                    return;
                // With self-navigation 1, showResults has already returned the first POI, so item
                // taps do nothing.
                if (searchResult.getSelfNavigation() != 1) {
                    // The list's headers (its loading row, and the suggestion header on page 1)
                    // come before the adapter items.
                    returnPoi((POI)adapter.getItem(position - listView.getHeaderViewsCount()));
                }
            }
        });

        // Reads three optional arguments: the request wrapper, the dialog title and the parser
        // that holds the first result. Only the parser leads to showResults, so without it the
        // list stays empty.
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if(arguments != null){
            if(arguments.containsKey("search_url")){
                searchUrlWrapper = (SearchCallbackUrlWrapper)arguments.getObject("search_url");
            }
            if(arguments.containsKey("dialog_title")){
                String titileStr = arguments.getString("dialog_title");
                titleView.setText(titileStr);
            }
            if(arguments.containsKey("search_parser")){
                AosPoiSearchParser searchParser = (AosPoiSearchParser)arguments.getObject("search_parser");
                searchResult = searchParser.getResult();
                // For an offline result the net-search button is shown. Tapping it clears the
                // offline flag and returns "search_net" true instead of a POI, but only when a
                // request wrapper was supplied.
                if(searchResult.isM_bOfflineNavi() && netSearchButton != null){
                    netSearchButton.setVisibility(0);
                    netSearchButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if (searchUrlWrapper != null) {
                                searchResult.setM_bOfflineNavi(false);
                                NodeFragmentBundle args = new NodeFragmentBundle();
                                args.putBoolean("search_net", true);
                                setResult(NodeFragment.ResultType.OK, args);
                                finishFragment();
                            }
                        }
                    });
                } else if(netSearchButton != null){
                    netSearchButton.setVisibility(View.GONE);
                }
                showResults();
            }
        }
    }

    /**
     * After 100 ms the adapter is set again and notified, so the rows are rebuilt for the new
     * configuration while the current page is kept.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    listView.setAdapter(adapter);
                    listView.postInvalidate();
                    adapter.notifyDataSetChanged();
                }
                pullRefreshListView.postInvalidate();
            }
        }
                , 100L);
    }

    /**
     * Falls back to getLayoutInflater(null) when onCreateView has not stored an inflater.
     */
    private LayoutInflater getInflater(){
        if(layoutInflater == null){
            layoutInflater = getLayoutInflater(null);
        }
        return layoutInflater;
    }

    /**
     * Sets the pull labels, the images and the allowed directions for a page. Page 0 means the
     * page did not change, so it only ends the running refresh.
     */
    private void updateRefreshState(int page, int totalPages)
    {
        if (page == 0)
        {
            pullRefreshListView.onRefreshComplete();
            return;
        }

        if (footerLoadingLayout != null)
            footerLoadingLayout.setVisibility(View.VISIBLE);

        pullRefreshListView.mHeaderLoadingView.setRefreshingLabel(getString(R.string.isloading));
        pullRefreshListView.onRefreshComplete();

        // Enables both directions first; the last-page branch below narrows this.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.showImageFoot();
        // Page 1 has no previous page, so the header image is hidden and pulling down shows a
        // fixed first-page message.
        if (page == 1)
        {
            pullRefreshListView.hideImageHead();
            pullRefreshListView.setNeedRefreshing(false);
            pullRefreshListView.setHeaderText(getString(R.string.first_page_no_last_apage), getString(R.string.first_page_no_last_apage), getString(R.string.isloading));
            pullRefreshListView.setFooterText(getString(R.string.first_page_pull_to_second_page), getString(R.string.release_to_next), getString(R.string.isloading));
        }
        else
        {
            // Later pages put the page number into the header and footer labels with
            // String.format.
            pullRefreshListView.showImageHead();
            pullRefreshListView.setNeedRefreshing(true);
            pullRefreshListView.setHeaderText(String.format(getString(R.string.cur_page_pull_down_to_loading_next), new Object[] { Integer.valueOf(page) }), getString(R.string.release_to_last), getString(R.string.isloading));
            pullRefreshListView.setFooterText(String.format(getString(R.string.cur_page_pull_up_to_loading_next), new Object[] { Integer.valueOf(page) }), getString(R.string.release_to_next), getString(R.string.isloading));
        }

        // On the last page the footer says there is no next page and only pull-down stays enabled.
        // Example: page 3 of 3 first gets the page-3 labels, then this branch replaces the footer
        // text and sets the mode to PULL_FROM_START.
        if (page >= totalPages)
        {
            pullRefreshListView.setFooterText(String.format(getString(R.string.current_page_no_next_page), new Object[] { Integer.valueOf(page) }), String.format(getString(R.string.current_page_no_next_page), new Object[] { Integer.valueOf(page) }), getString(R.string.isloading));
            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // With 1 to 10 POIs in the adapter the footer image is hidden as well.
            if ((this.adapter != null) && (this.adapter.getCount() > 0) && (this.adapter.getCount() <= 10))
                pullRefreshListView.hideImageFoot();
        }
        // Scrolls to the top so a newly shown page starts at its first row.
        if ((this.adapter != null) && (this.adapter.getCount() > 0))
            listView.setSelection(0);
    }

    /**
     * Ends a running pull animation; the request callbacks use it after an error or a cancel.
     */
    public final void stopRefreshing()
    {
        if (pullRefreshListView != null)
            pullRefreshListView.onRefreshComplete();
    }

    /**
     * Redraws the list for searchResult's current page, and does nothing when that page has no
     * list. Self-navigation 1 skips the list and returns the first POI at once, or returns nothing
     * if the page is empty.
     */
    public final void showResults()
    {
        ArrayList<POI> pois = this.searchResult.getPoiList(this.searchResult.getCurPoiPage());
        if (pois == null)
            return;


        if (this.searchResult.getSelfNavigation() == 1)
        {
            if (pois.size() > 0)
                returnPoi(pois.get(0));
            return;
        }
        ArrayList<String> suggestions = this.searchResult.getWordSuggestion();
        // The suggestion rows are rebuilt on every call, so the container is cleared first; the
        // block is hidden when there are no suggestions.
        errorContainer.removeAllViews();
        if (suggestions.size() > 0)
        {
            // The loop ends by showing the suggestion block once every row has been added.
            for (int i = 0; ; i++)
            {
                if (i >= suggestions.size())
                {
                    errorInfoLayout.setVisibility(View.VISIBLE);
                    break;
                }
                View itemView = getInflater().inflate(R.layout.search_keyword_error_item_xml, null);
                TextView errorText = (TextView)itemView.findViewById(R.id.error_info);
                String str = suggestions.get(i);
                errorText.setText(str);
                itemView.setTag(str);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        // Tapping a suggestion searches again for that word from page 1; a page-1
                        // TurnPageCallback then replaces searchResult.
                        String str = (String)view.getTag();
                        if (str != null)
                            searchUrlWrapper.keywords = str;
                        searchUrlWrapper.pagenum = 1;
                        pendingRequest = CC.get(new TurnPageCallback(getString(R.string.searching), searchUrlWrapper, 1), searchUrlWrapper);
                    }
                });

                this.errorContainer.addView(itemView);
                // Each row after the first shows its separator view.
                if (i != 0)
                    itemView.findViewById(R.id.sep).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            errorInfoLayout.setVisibility(View.GONE);
        }

        // Each page gets a new adapter with only that page's POIs, so list positions minus headers
        // index that page directly.
        this.adapter = new PoiSelectAdapter(getContext(),pois);
        this.listView.setAdapter(this.adapter);

        updateRefreshState(this.searchResult.getCurPoiPage(), this.searchResult.getTotalPoiPage());
    }

    /**
     * Handles the reply to one page request: prepare parses the raw bytes, callback merges the
     * parsed data into the fragment, and error and onCancelled end the pull animation. mPage
     * decides whether the reply replaces the results (page 1) or extends them.
     */
    class TurnPageCallback implements Callback<IPoiSearchResultData>,Callback.CancelledCallback,Callback.LoadingCallBack, Callback.PrepareCallback<byte[],IPoiSearchResultData>{

        private SearchCallbackUrlWrapper mWrapper;
        private String mLoadingMessage = "";
        private boolean mIsPreload;
        /**
         * Set by onCancelled. Once it is true, prepare skips parsing.
         */
        private boolean isCancelled = false;
        private boolean mHasPrepareCalled = false;
        private int mPage;

        TurnPageCallback(String loadingMessage,SearchCallbackUrlWrapper wrapper,int i) {
            this(loadingMessage, wrapper, false, i);

        }

        private TurnPageCallback(String loadingMessage,SearchCallbackUrlWrapper wrapper,boolean preload,int i){
            mLoadingMessage = loadingMessage;
            mWrapper = wrapper;
            mIsPreload = preload;
            mPage = i;
        }
        @Override
        public void callback(final IPoiSearchResultData iPoiSearchResultData) {
            // The result is still delivered after a cancel if prepare had already parsed the
            // response before the cancel arrived, unless the fragment's view is gone. Preload
            // requests never touch the list.
            if((!isCancelled || mHasPrepareCalled) && getView() != null){
                if (mIsPreload) {
                    return;
                }

                // A first-page result replaces the existing results and is shown. Later pages are
                // appended to the existing list, and the current page moves to the number of
                // downloaded pages.
                if(iPoiSearchResultData != null && iPoiSearchResultData.getPoiResults() != null){
                    if (mPage == 1) {
                        searchResult = iPoiSearchResultData;
                        searchResult.setCurPoiPage(1);
                        showResults();
                        return;
                    }
                    searchResult.setSearchKeyword(mWrapper.keywords);
                    searchResult.getPoiResults().addAll(iPoiSearchResultData.getPoiResults());
                    // The current page follows the downloaded-page count that searchResult reports
                    // after the append.
                    searchResult.setCurPoiPage(searchResult.getDownloadPoiPage());
                }
                // Redraws only when the current page is past the first; a page-1 reply is shown by
                // the branch above.
                if(searchResult.getCurPoiPage() > 1){
                    showResults();
                }
            }
        }

        @Override
        public IPoiSearchResultData prepare(byte[] bytes) {
            if(isCancelled){
                return null;
            }

            mHasPrepareCalled = true;
            AosPoiSearchParser parser = new AosPoiSearchParser();
            parser.parser(bytes);
            parser.getResult().setSearchKeyword(mWrapper.keywords);
            return parser.getResult();
        }

        @Override
        public void error(Throwable throwable, boolean b) {
            throwable.printStackTrace();
            int msgId;
            if (!b) {
                if (throwable instanceof UnknownHostException) {
                    msgId = R.string.network_error_message;
                } else {
                    msgId = R.string.no_result_please_retry_later;
                }
                ToastHelper.showLongToast(getString(msgId));
                stopRefreshing();
            }else {
                msgId = R.string.no_result_please_retry_later;
                ToastHelper.showLongToast(getString(msgId));
                stopRefreshing();
            }
        }

        @Override
        public String getLoadingMessage() {
            String msg = null;
            if (!mIsPreload) {
                msg = mLoadingMessage;
            }
            return msg;
        }

        @Override
        public void onCancelled() {
            isCancelled = true;
            stopRefreshing();
        }
    }

    /**
     * Hands the chosen POI back under "result_poi" with an OK result and closes the fragment.
     */
    final void returnPoi(POI poi)
    {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("result_poi", poi);
        setResult(NodeFragment.ResultType.OK, bundle);
        finishFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent request if it has not already been cancelled; earlier requests
        // overwritten in pendingRequest are not reached here.
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }
}
