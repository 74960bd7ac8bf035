/*
 * Shows a paged list of suggested cities under a header of suggested keywords, with the search
 * keyword as the title. It reads an IPoiSearchResultData from the node arguments and fills a
 * PullToRefreshListView. Pulling down moves to the previous page of cities and pulling up moves to
 * the next, each after a 10 ms post on the shared handler. Both pulls update currentPage and swap
 * the adapter's cities. They then call refreshPageState followed by updateFooterState, which set
 * the pull labels and the allowed pull directions. Choices are reported through the public
 * listener field: a city tap also closes the fragment, and a keyword tap does not.
 */
package com.autonavi.minimap.basemap.save.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleItemClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.CitySuggestionAdapter2;
import unnamed.TrackRecord;

/**
 * 显示搜索纠错词及分页城市提示列表的fragment
 */
public class SaveSearchErrorCityFragment extends NodeFragment {
    /** listView 的 headerView */
    private View headerView;
    /** 标题View，其实就是一个标题栏 */
    private View titleLayout;
    /** 标题文字栏 */
    private TextView titleView;
    /**
     * Holds one inflated item per keyword suggestion, added in onViewCreated.
     */
    private LinearLayout errorContainer;
    /**
     * Shown only when page 1 of the city suggestions has at least one entry.
     */
    private LinearLayout cityLayout;
    ListView listView;

    /**
     * Owns listView, which is its refreshable view, and the header and footer loading views whose
     * texts change per page.
     */
    PullToRefreshListView pullRefreshListView;
    CitySuggestionAdapter2 cityAdapter;
    /**
     * Both pull handlers post their page change through this handler with a 10 ms delay.
     */
    Handler handler = new Handler();

    IPoiSearchResultData searchResult;
    private ArrayList<String> wordSuggestions;
    private ArrayList<TrackRecord> citySuggestions;

    /** 当前显示的tip数据的页码，pull down 或 pull up的时候会更新该值 */
    int currentPage;
    /**
     * Upper bound for currentPage, read once from the search result. When currentPage reaches it,
     * only pulling down stays allowed.
     */
    int totalPages;

    /**
     * 列表项的点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AvoidDoubleItemClickListener() {
        @Override
        public final void onViewItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 减掉的是顶部的headerView的个数
            final int index = position - listView.getHeaderViewsCount();
            TrackRecord city = (TrackRecord) cityAdapter.getItem(index);

            try {
                JSONObject logParams = new JSONObject();
                logParams.put("ItemId", index);
                if (city != null) {
                    logParams.put("ItemName", city.title);
                }
            }catch (Exception e){
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            finishFragment();
            if (listener != null && city != null) {
                listener.onCitySelected(city.email);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.full_screen_list_dialog_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must hold the result under this key; the calls on resultData below assume
        // it is present.
        IPoiSearchResultData resultData = (IPoiSearchResultData) getNodeFragmentArguments().get("bundle_key_result");
        wordSuggestions = resultData.getWordSuggestion();
        // 城市提示列表
        citySuggestions = resultData.getCitySuggestion();

        searchResult = resultData;
        // Pages are 1-based; the adapter starts on page 1.
        currentPage = 1;
        cityAdapter = new CitySuggestionAdapter2(getContext(), searchResult.getCitySuggestion(currentPage));
        totalPages = searchResult.getCitySuggestionTotalPage();

        titleLayout = view.findViewById(R.id.title_layout);
        // 隐藏标题栏的右侧按钮
        titleLayout.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        titleView = (TextView) view.findViewById(R.id.title_text_name);
        titleLayout.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        headerView = getActivity().getLayoutInflater().inflate(R.layout.save_search_listview_error_and_city_suggest_header_view, null);
        // 输入提示关键字container
        errorContainer = (LinearLayout) headerView.findViewById(R.id.error_info_container);
        cityLayout = ((LinearLayout)headerView.findViewById(R.id.city_layout));

        listView = (ListView) view.findViewById(R.id.list);

        // 若有城市列表数据，则直接显示。否则隐藏。
        if (cityAdapter.getCount() > 0) {
            cityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.GONE);
        }

        // PullToRefreshListView 核心类
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.vouchers_pull_refresh_list);
        pullRefreshListView.setVisibility(View.VISIBLE);
        // Both pull directions start enabled. refreshPageState and updateFooterState may narrow
        // this afterwards.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 不显示footer
        pullRefreshListView.setFootershowflag(false);

        listView = pullRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setVisibility(View.VISIBLE);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 延时10毫秒后切换到上一页
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On page 1 there is no previous page, so the pull only ends the refresh
                        // spinner and leaves the labels and cities unchanged.
                        if (currentPage <= 1) {
                            currentPage = 1;
                            pullRefreshListView.onRefreshComplete();
                        }else{
                            // For example, page 3 becomes page 2, and then the headers read page 1
                            // and the footers read page 3.
                            currentPage--;
                            // 城市TIP信息
                            List<TrackRecord> cityList = searchResult.getCitySuggestion(currentPage);
                            cityAdapter.setCities(cityList);
                            refreshPageState();
                            updateFooterState();
                        }
                    }
                }, 10L);
            }

            @Override
            public final void onPullUpToRefresh(PullToRefreshBase<ListView> customScrollView) {
                // 延时10毫秒后切换到下一页
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clamped at totalPages. From page 2 of 3 this goes to 3, and pulling
                        // again stays at 3.
                        if (currentPage < totalPages) {
                            currentPage++;
                        }else{
                            currentPage = totalPages;
                        }

                        List<TrackRecord> firstPage = searchResult.getCitySuggestion(currentPage);
                        cityAdapter.setCities(firstPage);

                        // Setting the adapter again rebinds the list to the swapped city data.
                        listView.setAdapter(cityAdapter);
                        refreshPageState();
                        updateFooterState();
                        // Hidden last, after updateFooterState, so this pull leaves the footer
                        // loading view invisible.
                        pullRefreshListView.mFooterLoadingView.setVisibility(View.GONE);
                    }
                }, 10L);
            }
        });

        // Must come before updateFooterState, because it resets the mode to BOTH and
        // updateFooterState may then limit it.
        refreshPageState();

        listView.setOnItemClickListener(itemClickListener);

        // Passing false makes the header rows unselectable. Their count is subtracted from tapped
        // positions.
        listView.addHeaderView(headerView, null, false);
        listView.setDividerHeight(0);

        // The footer comes from the pull view and is added as a non-selectable list footer.
        // refreshPageState shows it again on every page change.
        footerLoadingLayout = pullRefreshListView.changeFooter();
        footerLoadingLayout.setVisibility(View.VISIBLE);
        listView.addFooterView(footerLoadingLayout, null, false);

        listView.setAdapter(cityAdapter);

        updateFooterState();

        titleView.setText(searchResult.getSearchKeyword());

        // 为每个纠错词生成表头内的item
        for (int i = 0; i < wordSuggestions.size(); i++) {
            View inflate = View.inflate(getContext(), R.layout.save_search_keyword_error_item_xml, null);
            errorInfoView = (TextView) inflate.findViewById(R.id.error_info);
            errorInfoView.setText(wordSuggestions.get(i));
            inflate.setTag(wordSuggestions.get(i));
            // Captured as a final local so each click reports its own keyword.
            final String tag = wordSuggestions.get(i);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKeywordSelected(tag);
                    }
                }
            });

            this.errorContainer.addView(inflate);
            // The first item has no separator. With three suggestions, items 2 and 3 show one.
            if (i != 0) {
                inflate.findViewById(R.id.sep).setVisibility(View.VISIBLE);
            }
        }

        // From here the field holds an adapter over page 1 of the city suggestions. The pull
        // handlers read the field, so setCities acts on this adapter.
        cityAdapter = new CitySuggestionAdapter2(getContext(), searchResult.getCitySuggestion(currentPage));
        listView.setAdapter(cityAdapter);

        // Replaces the earlier listener. It reports the same city and closes the fragment, but
        // builds no log data.
        listView.setOnItemClickListener(new AvoidDoubleItemClickListener() {
            @Override
            public final void onViewItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                index = index - listView.getHeaderViewsCount();
                TrackRecord city = (TrackRecord) cityAdapter.getItem(index);

                finishFragment();
                if (listener != null && city != null) {
                    listener.onCitySelected(city.email);
                }
            }
        });
    }

    /**
     * Receives the user's choice. onKeywordSelected gets the suggestion text while the fragment
     * stays open. onCitySelected gets the tapped record's email field after finishFragment has
     * been called.
     */
    public interface OnSuggestionSelectListener {
        void onKeywordSelected(String keyword);
        /** 推荐的city item点击事件的回调监听事件 */
        void onCitySelected(String cityKey);
    }

    /**
     * Ends any running refresh and re-enables both directions, then sets the labels from
     * currentPage. Page 1 hides the head image, turns off pull-down refreshing and shows
     * first-page texts. Any other page n formats header texts with n-1 and footer texts with n+1,
     * so page 3 shows 2 and 4. The mode is set to BOTH here, so updateFooterState must run after
     * it for the last-page limit to hold.
     */
    public final void refreshPageState() {

        if (footerLoadingLayout != null) {
            footerLoadingLayout.setVisibility(View.VISIBLE);
        }

        // Ends the refresh the pull started; the page-1 branch of the pull-down handler does this
        // itself.
        pullRefreshListView.onRefreshComplete();

        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.mHeaderLoadingView.setRefreshingLabel(getString(R.string.isloading));
        if (currentPage == 1) {
            pullRefreshListView.hideImageHead();
            pullRefreshListView.setNeedRefreshing(false);

            pullRefreshListView.setHeaderText(getString(R.string.first_page_no_last_apage), getString(R.string.first_page_no_last_apage), getString(R.string.isloading));

            pullRefreshListView.setFooterText(getString(R.string.first_page_pull_to_second_page), getString(R.string.release_to_second_page), getString(R.string.isloading));
        }else{
            pullRefreshListView.showImageHead();
            pullRefreshListView.setNeedRefreshing(true);
            pullRefreshListView.setHeaderText(String.format(getString(R.string.pull_down_to_loading_next_page), currentPage - 1), String.format(getString(R.string.release_to_next_page), currentPage - 1), getString(R.string.loading));
            pullRefreshListView.setFooterText(String.format(getString(R.string.pull_up_to_next_page), currentPage + 1), String.format(getString(R.string.release_to_next_page), currentPage + 1), getString(R.string.isloading));
        }
    }

    public final void updateFooterState() {
        // At or past the last page, e.g. page 3 of 3, the foot image is hidden and the footer says
        // no next page for 3. The mode becomes PULL_FROM_START, so only pulling down is allowed.
        if (currentPage >= totalPages) {
            pullRefreshListView.hideImageFoot();
            pullRefreshListView.setFooterText(String.format(getString(R.string.current_page_no_next_page), currentPage),
                    String.format(getString(R.string.current_page_no_next_page), currentPage),
                    getString(R.string.isloading)
            );

            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            // Before the last page, only the foot image is shown again; the mode set by
            // refreshPageState stays.
            pullRefreshListView.showImageFoot();
        }
    }

    /**
     * Set by the caller. When null, a city tap only closes the fragment and a keyword tap does
     * nothing.
     */
    public OnSuggestionSelectListener listener;
    /**
     * Reassigned for every keyword item, so after the loop it points at the last one.
     */
    private TextView errorInfoView;
    /**
     * Null until onViewCreated, which is why refreshPageState checks it before use.
     */
    private LoadingLayout footerLoadingLayout;

}
