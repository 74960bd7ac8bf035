/*
 * Shows the cities a place search suggested when it found no place, one page at a time, and
 * reports the city the user picks. onViewCreated reads the search result from the node arguments,
 * builds the pull-to-refresh list with a header for the first word suggestion, and shows page 1. A
 * pull down or up moves currentPage by one, loads that page into the adapter, then calls
 * updateRefreshState and updateFooterState in that order to reset the labels and pull modes. A row
 * click passes the city to listener, then either just closes (voice flow) or replaces this
 * fragment with SearchFragment carrying the city and keyword. The back key and the left title
 * button close with a CANCEL result.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleItemClickListener;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.fragment.VoiceSearchSearchCitySuggestionFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import java.util.ArrayList;

import unnamed.CitySuggestionAdapter;
import unnamed.TrackRecord;

/**
 * 地点搜索：没有地点搜到，建议选择城市，poi搜索有城市提示的提示页面 类提供了poi搜索到的城市列表。
 */
public class SearchCitySuggestionFragment extends VoiceSearchSearchCitySuggestionFragment
        implements View.OnClickListener {

    /**
     * After onViewCreated this is the inner list of the pull-to-refresh view; the adapter, header,
     * footer and item listener are all attached to it.
     */
    ListView listView;

    CitySuggestionAdapter adapter;

    IPoiSearchResultData searchResult;

    /**
     * 1-based page shown now, kept within 1..totalPages by the pull handlers; the label and mode
     * updates read it.
     */
    int currentPage;

    /**
     * Page count from the search result; when it is 0 or 1, updateFooterState finds currentPage >=
     * totalPages at once and turns pull-up off.
     */
    int totalPages;

    PullToRefreshListView pullRefreshListView;

    /**
     * Set by the last pull handler to run: true after a pull down, false after a pull up.
     * updateRefreshState uses it to pick the slide-in animation, so the first display (still
     * false) slides in from the bottom.
     */
    boolean pullDown;

    private View headerView;

    private LoadingLayout footerLayout;

    /**
     * Set from outside and may stay null; a row click then still navigates, but no one receives
     * the city code.
     */
    public CitySelectListener listener;

    private TextView titleText;

    private View leftButton;

    private View rightButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View viewContent = inflater.inflate(R.layout.full_screen_list_dialog_layout, null);
        return viewContent;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.title_text_name);
        leftButton = view.findViewById(R.id.title_btn_left);
        leftButton.setOnClickListener(this);
        rightButton = view.findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(this);
        // This lookup is replaced a few steps below by the pull-to-refresh view's inner ListView,
        // which is the list that actually gets the adapter, header and footer.
        listView = (ListView) view.findViewById(R.id.list);


        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.vouchers_pull_refresh_list);
        pullRefreshListView.setVisibility(View.VISIBLE);
        // BOTH lets the user pull either way; updateFooterState may narrow this to PULL_FROM_START
        // when there is no next page.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setFootershowflag(false);
        listView = pullRefreshListView.getRefreshableView();
        listView.setVisibility(View.VISIBLE);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page change is posted on handler to run 10 ms later rather than inside the
                // library's callback. Every path ends in onRefreshComplete, either directly or
                // through updateRefreshState, so the refresh indicator is always released.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullDown = true;
                        // Page 1 has no earlier page: the page is clamped to 1 and the refresh is
                        // stopped without touching the list, the labels or the animation.
                        if (currentPage <= 1) {
                            currentPage = 1;
                            pullRefreshListView.onRefreshComplete();
                            return;
                        } else {
                            currentPage--;
                        }
                        adapter.setCityList(searchResult.getCitySuggestion(currentPage));
                        updateRefreshState();
                        updateFooterState();
                    }

                }, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullDown = false;
                        // Clamped at the last page: with totalPages 3 and currentPage 3, the page
                        // stays 3 and page 3 is loaded again, though updateFooterState normally
                        // has pull-up off by then.
                        if (currentPage < totalPages) {
                            currentPage++;
                        } else {
                            currentPage = totalPages;
                        }
                        adapter.setCityList(searchResult.getCitySuggestion(currentPage));
                        // Setting the adapter again makes the list rebuild for the new page; the
                        // pull-down path only calls setCityList.
                        listView.setAdapter(adapter);
                        updateRefreshState();
                        updateFooterState();
                        // Hides the library's own footer spinner after the page swap; the footer
                        // taken from changeFooter is kept visible by updateRefreshState.
                        pullRefreshListView.mFooterLoadingView.setVisibility(View.GONE);
                    }

                }, 10);
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        headerView = LayoutInflater.from(
                getContext()).inflate(R.layout.search_listview_city_suggest_header, null);
        // Added with isSelectable false and before setAdapter, the order older ListView versions
        // require. Because it counts as a header, the click handler subtracts getHeaderViewsCount
        // from each position.
        listView.addHeaderView(headerView, null, false);
        footerLayout = pullRefreshListView.changeFooter();
        footerLayout.setVisibility(View.VISIBLE);
        listView.addFooterView(footerLayout, null, false);
        // Every later step reads from this result: the title keyword, the city pages, the page
        // count and the word suggestions.
        searchResult = (IPoiSearchResultData) getNodeFragmentArguments().get(
                "bundle_key_result");
        currentPage = 1;
        adapter = new CitySuggestionAdapter(getContext(), searchResult.getCitySuggestion(currentPage));
        adapter.setCityList(searchResult.getCitySuggestion(currentPage));
        totalPages = searchResult.getCitySuggestionTotalPage();
        titleText.setText(searchResult.getSearchKeyword());
        // show the first word suggestion in the header
        if (searchResult.getWordSuggetionSize() > 0) {
            ArrayList<String> wordSuggestion = searchResult
                    .getWordSuggestion();
            TextView textView = (TextView) headerView.findViewById(R.id.error_info);
            textView.setText(wordSuggestion.get(0));
        }
        listView.setAdapter(adapter);
        // updateRefreshState resets the mode to BOTH, so updateFooterState has to come after it
        // for a single-page result to end with pull-up disabled.
        updateRefreshState();
        updateFooterState();
    }


    /**
     * Shared by both pull handlers to post their deferred page changes.
     */
    Handler handler = new Handler();


    /**
     * Resets the pull-to-refresh view after a page change. It finishes the refresh, allows both
     * pull directions again, and rewrites the header and footer labels for currentPage. On page 1
     * the header image is hidden and refreshing from the top is turned off, with the first-page
     * texts. On later pages the image shows and the page number is formatted in, so page 2 fills
     * each format with 2. It ends by sliding the list in from the top after a pull down, otherwise
     * from the bottom.
     */
    public void updateRefreshState() {
        // footerLayout stays null until onViewCreated has created it.
        if (null != footerLayout) {
            footerLayout.setVisibility(View.VISIBLE);
        }
        pullRefreshListView.onRefreshComplete();
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.mHeaderLoadingView.setRefreshingLabel(getString(R.string.isloading));
        if (currentPage == 1) {
            pullRefreshListView.hideImageHead();
            pullRefreshListView.setNeedRefreshing(false);
            pullRefreshListView.setHeaderText(getString(R.string.first_page_no_last_apage),
                    getString(R.string.first_page_no_last_apage), getString(R.string.isloading));
            pullRefreshListView.setFooterText(
                    getString(R.string.first_page_pull_to_second_page), getString(R.string.release_to_next),
                    getString(R.string.isloading));
        } else {
            pullRefreshListView.showImageHead();
            pullRefreshListView.setNeedRefreshing(true);
            pullRefreshListView.setHeaderText(String.format(
                            getString(R.string.cur_page_pull_down_to_loading_next), currentPage),
                    getString(R.string.release_to_last), getString(R.string.isloading));
            pullRefreshListView.setFooterText(
                    String.format(getString(R.string.cur_page_pull_up_to_loading_next), currentPage),
                    getString(R.string.release_to_next), getString(R.string.isloading));
        }

        if (pullDown) {
            listView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.autonavi_top_in));
        } else {
            listView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.autonavi_bottom_in));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled here; like the back key, it closes with a CANCEL
        // result.
        if (v == leftButton) {
            setResult(NodeFragment.ResultType.CANCEL);
            finishFragment();
        }
    }

    public interface CitySelectListener {
        void onCitySelected(String cityCode);
    }

    /**
     * Wrapped in AvoidDoubleItemClickListener, so row taps arrive through onViewItemClick.
     */
    AdapterView.OnItemClickListener itemClickListener = new AvoidDoubleItemClickListener() {
        @Override
        public void onViewItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            // Turns the list position into an adapter index by skipping the header: with one
            // header, a tap on position 3 selects item 2.
            int lastIndex = position - listView.getHeaderViewsCount();
            TrackRecord curbusiness = (TrackRecord) adapter.getItem(lastIndex);
            // A null item does nothing at all: no notification and no navigation.
            if (curbusiness != null) {
                if (listener != null) {
                    // The listener gets the item's email field as the city code.
                    listener.onCitySelected(curbusiness.email);
                }
                boolean voice_process;
                // voice_process is false when the arguments or the key are absent.
                NodeFragmentBundle arguments = getNodeFragmentArguments();
                if (arguments != null) {
                    voice_process = arguments.getBoolean("voice_process", false);
                } else {
                    voice_process = false;
                }
                // In the voice flow the fragment only closes and leaves the city to the listener.
                // Otherwise it sets an OK result with city_name, city_code and SEARCH_KEY_WORD,
                // and the same bundle opens SearchFragment in place of this one.
                if (voice_process) {
                    finishFragment();
                } else {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("city_name", curbusiness.title);
                    bundle.putString("city_code", curbusiness.email);
                    bundle.putString("SEARCH_KEY_WORD", searchResult.getSearchKeyword());
                    setResult(NodeFragment.ResultType.OK, bundle);
                    replaceFragment(SearchFragment.class, bundle);
                }
            }
        }
    };

    /**
     * On the last page or past it (for example totalPages 0 with currentPage 1), this hides the
     * footer image and shows the no-next-page text for both footer states. It also restricts
     * pulling to the start, which overrides the BOTH mode that updateRefreshState just set.
     * Otherwise it shows the footer image and both directions stay open.
     */
    public void updateFooterState() {
        if (currentPage >= totalPages) {
            pullRefreshListView.hideImageFoot();
            pullRefreshListView.setFooterText(String.format(
                    getString(R.string.current_page_no_next_page), currentPage), String.format(
                            getString(R.string.current_page_no_next_page),
                            currentPage), getString(R.string.isloading));
            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullRefreshListView.showImageFoot();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the event and closes with CANCEL; other keys go to the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(NodeFragment.ResultType.CANCEL);
            finishFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
