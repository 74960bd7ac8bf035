/*
 * Shows a full-screen list of area suggestions for a search, paged by pulling the list down or up.
 * onViewCreated reads the search result, the area POIs and a voice flag from the fragment
 * arguments, and fills the adapter. currentPage and totalPages are shared by both pull handlers,
 * refreshLabels and updateFooter. After each page change, refreshLabels must run before
 * updateFooter, because refreshLabels resets the mode to BOTH and updateFooter may then narrow it.
 * Tapping a row hands the chosen POI to SearchPoiClickHandler.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import java.util.ArrayList;

import unnamed.CitySuggestionAdapter;
import unnamed.SearchPoiClickHandler;

/**
 *  搜索全屏幕搜索建议页面
 */
public class SearchAreaSuggestionFragment extends NodeFragment implements View.OnClickListener {
    private TextView titleText;
    private View leftButton;
    private View rightButton;

    PullToRefreshListView pullRefreshListView;
    ListView listView;
    ArrayList<POI> areas;
    private IPoiSearchResultData searchResult;
    private boolean isVoice;
    /**
     * Created on the thread that builds the fragment; the pull handlers post their page changes
     * through it.
     */
    Handler handler = new Handler();
    private View headerView;
    private IPoiSearchResultData resultData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.full_screen_list_dialog_layout, null);

        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = (TextView) view.findViewById(R.id.title_text_name);

        leftButton = view.findViewById(R.id.title_btn_left);
        leftButton.setOnClickListener(this);
        rightButton = view.findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.list);
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.vouchers_pull_refresh_list);
        pullRefreshListView.setVisibility(View.VISIBLE);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setFootershowflag(false);
        listView = (ListView) pullRefreshListView.getRefreshableView();
        listView.setVisibility(View.VISIBLE);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page change runs 10 ms later on the handler's looper instead of inside the
                // pull callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 has no previous page, so the refresh only ends; from page 3 the
                        // else branch moves to page 2.
                        if (currentPage <= 1) {
                            currentPage = 1;
                            pullRefreshListView.onRefreshComplete();
                        } else {
                            currentPage--;
                            // The same areas list goes back to the adapter on every pull; only
                            // currentPage and the labels change here.
                            adapter.setPoiList(areas);
                            refreshLabels();
                            updateFooter();
                        }
                    }
                }, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Caps the page at totalPages: with 3 pages, pulling up on page 3 stays on
                        // 3.
                        if (currentPage < totalPages) {
                            currentPage++;
                        } else {
                            currentPage = totalPages;
                        }
                        adapter.setPoiList(areas);
                        listView.setAdapter(adapter);
                        refreshLabels();
                        updateFooter();
                        // Hides the pull view's own footer spinner, since footerLayout, added
                        // below, already shows the footer state.
                        pullRefreshListView.mFooterLoadingView.setVisibility(View.GONE);
                    }
                }, 10);
            }
        });

        listView.setOnItemClickListener(itemClickListener);

        headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.search_listview_city_suggest_header, null);
        // Added as a header that cannot be selected, which shifts data rows down in click
        // positions.
        listView.addHeaderView(headerView, null, false);

        // The footer comes from the pull view and is added as a list footer that cannot be
        // selected.
        footerLayout = pullRefreshListView.changeFooter();
        footerLayout.setVisibility(View.VISIBLE);
        listView.addFooterView(footerLayout, null, false);

        // The keys must match those used by the caller that opens this fragment; resultData is
        // read at once and not checked for null.
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        searchResult = (IPoiSearchResultData) bundle.get("bundle_key_result");
        areas = (ArrayList<POI>) bundle.get("Areas");
        isVoice = bundle.getBoolean("mBVoice");

        // init data 初始化节点数据
        {
            // result data
            resultData = searchResult;
            currentPage = 1; // 首先为第一页
            adapter = new CitySuggestionAdapter(getContext(), null);
            adapter.setPoiList(areas);
            // Page count comes from the search result; if it is 1 or less, updateFooter disables
            // pull-up straight away.
            totalPages = resultData.getCitySuggestionTotalPage();
            titleText.setText(resultData.getSearchKeyword());
            // Only the first word suggestion is shown, in the header's error_info text.
            if (resultData.getWordSuggetionSize() > 0) {
                ArrayList<String> word = resultData.getWordSuggestion();
                TextView mTips = (TextView) headerView.findViewById(R.id.error_info);
                mTips.setText(word.get(0));
            }
            listView.setAdapter(adapter);

            refreshLabels();
            updateFooter();
        }
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions count the header rows ahead of the data; subtracting 2 means the first
            // area, tapped at position 2, maps to areas.get(0).
            POI poi = areas.get(position - 2);
            new SearchPoiClickHandler(SearchAreaSuggestionFragment.this, isVoice).handleClick(searchResult, poi);
        }
    };

    // pull refresh more item

    int currentPage;
    int totalPages;
    private LoadingLayout footerLayout;
    CitySuggestionAdapter adapter;

    /**
     * Sets the header and footer texts for the current page, and ends any running refresh.
     */
    public final void refreshLabels() {
        if (footerLayout != null) {
            footerLayout.setVisibility(View.VISIBLE);
        }
        pullRefreshListView.onRefreshComplete();
        // Mode goes back to BOTH each time, undoing the PULL_FROM_START that updateFooter set on
        // an earlier last page.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.mHeaderLoadingView.setRefreshingLabel(getString(R.string.isloading));
        // On page 1 the header image and pull-down refresh are turned off, and the header text
        // says there is no previous page.
        if (currentPage == 1) {
            pullRefreshListView.hideImageHead();
            pullRefreshListView.setNeedRefreshing(false);
            pullRefreshListView.setHeaderText(getString(R.string.first_page_no_last_apage), getString(R.string.first_page_no_last_apage), getString(R.string.isloading));

            pullRefreshListView.setFooterText(getString(R.string.first_page_pull_to_second_page), getString(R.string.release_to_next), getString(R.string.isloading));
        } else {
            pullRefreshListView.showImageHead();
            pullRefreshListView.setNeedRefreshing(true);

            // On later pages both labels show the page number, e.g. page 2 fills the format's
            // placeholder with 2.
            String headerLabel = String.format(getString(R.string.cur_page_pull_down_to_loading_next), currentPage);
            pullRefreshListView.setHeaderText(headerLabel, getString(R.string.release_to_last), getString(R.string.isloading));

            String footerLabel = String.format(getString(R.string.cur_page_pull_up_to_loading_next), currentPage);
            pullRefreshListView.setFooterText(footerLabel, getString(R.string.release_to_next), getString(R.string.isloading));
        }
    }

    @Override
    public void onClick(View v) {
        // Both title buttons close the fragment.
        if (v == leftButton) {
            finishFragment();
        } else if (v == rightButton) {
            finishFragment();
        }
    }

    /**
     * Runs after refreshLabels so its footer text and mode override the ones set there.
     */
    public final void updateFooter() {
        // On or past the last page the footer image is hidden and both footer texts show the
        // no-next-page message with the page number.
        if (currentPage >= totalPages) {
            pullRefreshListView.hideImageFoot();
            pullRefreshListView.setFooterText(String.format(getString(R.string.current_page_no_next_page), currentPage),
                    String.format(getString(R.string.current_page_no_next_page), currentPage),
                    getString(R.string.isloading));
            // Restricts pulling to the top, so pull-up can't advance past totalPages.
            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        } else {
            pullRefreshListView.showImageFoot();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this fragment and consumes the key; other keys fall through to NodeFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishFragment();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
