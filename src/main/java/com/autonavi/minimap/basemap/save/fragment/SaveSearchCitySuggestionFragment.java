/*
 * Lists the city suggestions of a search result, page by page, and returns the city the user
 * picks. The result arrives in the arguments under "bundle_key_result" and drives paging;
 * currentPage is 1-based and kept within 1..totalPages. Pulling down shows the previous page and
 * pulling up shows the next. Each page change replaces the adapter's cities, then calls
 * refreshPageView and updateFooterState to relabel the header and footer. Tapping a city sets an
 * OK result with its name and code, notifies citySelectedListener and finishes. The back button or
 * back key sets CANCEL and finishes.
 */
package com.autonavi.minimap.basemap.save.fragment;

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
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CitySuggestionAdapter2;
import unnamed.TrackRecord;

/**
 * 用来显示城市建议列表，选择城市后返回结果
 */

public class SaveSearchCitySuggestionFragment extends NodeFragment implements View.OnClickListener {
    /**
     * The value from R.id.list is overwritten in onViewCreated by the pull-to-refresh list's
     * refreshable view.
     */
    ListView listView;
    PullToRefreshListView pullRefreshList;

    private View headerView;
    CitySuggestionAdapter2 adapter;

    // 搜索相关参数
    IPoiSearchResultData searchResult;
    /**
     * The 1-based page shown now; totalPages comes from searchResult.getCitySuggestionTotalPage.
     */
    int currentPage;
    int totalPages;
    /**
     * Chooses the entry animation in refreshPageView: top-in after a pull down, bottom-in
     * otherwise, including the first load, since the field starts as false.
     */
    boolean isPullDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.full_screen_list_dialog_layout, null);
    }

    private TextView titleText;
    private View leftButton;
    private View rightButton;
    private LoadingLayout footerLoadingLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.title_text_name);
        leftButton = view.findViewById(R.id.title_btn_left);
        leftButton.setOnClickListener(this);
        rightButton = view.findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(this);
        // 列表
        listView = (ListView) view.findViewById(R.id.list);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.vouchers_pull_refresh_list);
        pullRefreshList.setVisibility(View.VISIBLE);
        // Starts with both pull directions; refreshPageView resets the mode to BOTH on each
        // refresh, and updateFooterState then limits it to PULL_FROM_START on the last page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setFootershowflag(false);
        listView = (ListView) pullRefreshList.getRefreshableView();
        listView.setVisibility(View.VISIBLE);

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public final void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page change runs 10 ms later through handler, not inside the callback.
                handler.postDelayed(new Runnable() {
                    public final void run() {
                        isPullDown = true;
                        // Page 1 has no previous page, so the index stays at 1 and only the
                        // refresh indicator is ended; from page 3 this branch would load page 2.
                        if (currentPage <= 1) {
                            currentPage = 1;
                            pullRefreshList.onRefreshComplete();
                        } else {
                            currentPage--;
                            List<TrackRecord> mData = searchResult.getCitySuggestion(currentPage);
                            adapter.setCities(mData);
                            refreshPageView();
                            updateFooterState();
                        }
                    }
                }, 10L);
            }

            public final void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                handler.postDelayed(new Runnable() {
                    public final void run() {
                        isPullDown = false;
                        // Clamps at the last page: with totalPages 3 and currentPage 3, the index
                        // stays 3 and page 3 is reloaded. Unlike pull-down, this path also sets
                        // the adapter again and hides the footer loading view.
                        if (currentPage < totalPages) {
                            currentPage++;
                        } else {
                            currentPage = totalPages;
                        }

                        List<TrackRecord> mData = searchResult.getCitySuggestion(currentPage);
                        adapter.setCities(mData);
                        listView.setAdapter(adapter);
                        refreshPageView();
                        updateFooterState();
                        pullRefreshList.mFooterLoadingView.setVisibility(View.GONE);
                    }
                }, 10L);
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        // 添加头部提示
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.save_search_listview_city_suggest_header, null);
        // The header is not selectable and shifts list positions by one, which the click listener
        // subtracts.
        listView.addHeaderView(headerView, null, false);

        // The footer from changeFooter is added as a non-selectable footer view; refreshPageView
        // shows it again after each refresh.
        footerLoadingLayout = pullRefreshList.changeFooter();
        footerLoadingLayout.setVisibility(View.VISIBLE);
        listView.addFooterView(footerLoadingLayout, null, false);

        // The arguments must hold a result under "bundle_key_result"; there is no null check on
        // the arguments or on the value.
        searchResult = (IPoiSearchResultData) getNodeFragmentArguments().get("bundle_key_result");
        currentPage = 1;
        List<TrackRecord> mData = searchResult.getCitySuggestion(currentPage);
        adapter = new CitySuggestionAdapter2(getContext(), mData);
        totalPages = searchResult.getCitySuggestionTotalPage();
        titleText.setText(searchResult.getSearchKeyword());
        // 显示错误提示
        if (searchResult.getWordSuggetionSize() > 0) {
            ArrayList<String> wordSuggetion = searchResult.getWordSuggestion();
            TextView errorTextView = (TextView) headerView.findViewById(R.id.error_info);
            errorTextView.setText(wordSuggetion.get(0));
        }
        listView.setAdapter(adapter);
        refreshPageView();
        updateFooterState();
    }

    /**
     * 数据刷新后，更新上下拉提示及列表动画
     */
    public final void refreshPageView() {
        if (footerLoadingLayout != null)
            footerLoadingLayout.setVisibility(View.VISIBLE);
        pullRefreshList.onRefreshComplete();
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.mHeaderLoadingView.setRefreshingLabel(this
                .getString(R.string.isloading));
        // On page 1, pull-down refreshing is turned off and both header labels say there is no
        // previous page. On later pages, the labels name the neighbouring pages: on page 3 the
        // header offers page 2 and the footer offers page 4.
        if (currentPage == 1) {
            // 当前第1页 需要显示的效果
            pullRefreshList.hideImageHead();
            pullRefreshList.setNeedRefreshing(false);
            pullRefreshList
                    .setHeaderText(this.getString(R.string.first_page_no_last_apage), this.getString(R.string.first_page_no_last_apage),
                            this.getString(R.string.isloading));
            pullRefreshList
                    .setFooterText(this.getString(R.string.first_page_pull_to_second_page), this.getString(R.string.release_to_second_page),
                            this.getString(R.string.isloading));
        } else {
            // 非第1页效果
            pullRefreshList.showImageHead();
            pullRefreshList.setNeedRefreshing(true);
            pullRefreshList
                    .setHeaderText(String.format(this
                                    .getString(R.string.pull_down_to_loading_next_page),
                            this.currentPage - 1), String.format(this
                            .getString(R.string.release_to_next_page),
                            this.currentPage - 1), this
                            .getString(R.string.isloading));
            pullRefreshList.setFooterText(String.format(this
                            .getString(R.string.pull_up_to_next_page), this.currentPage
                            + 1),
                    String.format(this.getString(R.string.release_to_next_page),
                            this.currentPage + 1),
                    this.getString(R.string.isloading));
        }
        // 刷新动画
        if (isPullDown) {
            listView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.autonavi_top_in));
        } else {
            listView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.autonavi_bottom_in));
        }
    }


    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            cancelAndFinish();
        }
    }

    Handler handler = new Handler();
    /**
     * Extends AvoidDoubleItemClickListener, so the handling is written in onViewItemClick.
     */
    AdapterView.OnItemClickListener itemClickListener = new AvoidDoubleItemClickListener() {
        @Override
        public final void onViewItemClick(AdapterView<?> adapterView,
                                          View view, int position, long id) {
            // List positions count the header row, so with one header a tap at position 1 becomes
            // adapter item 0.
            position = position - listView.getHeaderViewsCount();

            TrackRecord cityObj = (TrackRecord) adapter.getItem(position);
            if (cityObj != null) {
                // 返回数据
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("city_name", cityObj.title);
                bundle.putString("city_code", cityObj.email);

                // The OK result with the bundle is set before the listener receives the code;
                // setResult(OK) is then called again without a bundle before finishing.
                setResult(ResultType.OK, bundle);
                if (citySelectedListener != null) {
                    citySelectedListener.onCitySelected(cityObj.email);
                }
                setResult(ResultType.OK);
                finishFragment();
            }
        }
    };
    public OnCitySelectedListener citySelectedListener;

    /**
     * 根据最新的查询结果、更新页脚View内容
     */
    public final void updateFooterState() {
        // Reached on the last page, or beyond it when totalPages is below 1; with a single page
        // this runs right after the first load. The footer image is hidden, both footer labels say
        // the current page has no next page, and the mode allows only pull-down, so pull-up is
        // turned off.
        if (currentPage >= totalPages) {
            this.pullRefreshList.hideImageFoot();
            this.pullRefreshList.setFooterText(
                    String.format(
                            this
                                    .getString(R.string.current_page_no_next_page),
                            currentPage), String.format(
                            this
                                    .getString(R.string.current_page_no_next_page),
                            currentPage), this
                            .getString(R.string.isloading));
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            this.pullRefreshList.showImageFoot();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // The back key is consumed and reported as handled after cancelling; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * finishFragment, and set result CANCEL
     */
    private void cancelAndFinish() {
        setResult(ResultType.CANCEL);
        finishFragment();
    }

    /**
     * Called with the chosen record's email field, the same value returned as city_code.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(String cityCode);
    }
}
