/*
 * Shows what a place search offers when it found nothing: each word suggestion as a clickable row
 * in the list header, and the suggested cities as a paged pull-to-refresh list below it.
 * onViewCreated reads the search result from the node arguments and uses page 1 to decide whether
 * the header's city section shows. It then wires page-down and page-up handlers and fills in the
 * header rows. A tapped keyword notifies listener and starts SearchFragment with that keyword. A
 * tapped city goes through itemClickListener, which closes in the voice flow or else replaces this
 * fragment with SearchFragment carrying the city. updateRefreshState and updateFooterState keep
 * the pull labels and modes in step with currentPage; the footer update runs second because it may
 * narrow the mode the refresh update resets.
 */
package com.autonavi.map.search.fragment;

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
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CitySuggestionAdapter;
import unnamed.TrackRecord;

/**
 * 地点搜索：没有地点搜到，建议选择城市
 */
public class SearchErrorCityFragment
    extends NodeFragment
{
    /**
     * After onViewCreated this is the pull-to-refresh view's inner list, which replaces the
     * earlier R.id.list lookup.
     */
    ListView listView;
    
    /**
     * Replaced once during onViewCreated. The pull handlers and click listeners read this field
     * when they run, so they use whichever adapter was installed last.
     */
    CitySuggestionAdapter adapter;
    
    IPoiSearchResultData searchResult;
    
    /**
     * 1-based page index, clamped to 1..totalPages by the pull handlers.
     */
    int currentPage;
    
    /**
     * With 0 or 1 pages, updateFooterState disables pulling up right at startup.
     */
    int totalPages;
    
    PullToRefreshListView pullRefreshListView;
    
    /**
     * Optional and may stay null; when set, it receives the tapped keyword or the city code.
     */
    public ErrorCityListener listener;
    
    private LoadingLayout footerLayout;
    
    private TextView titleText;
    
    /**
     * Read by the header loop in onViewCreated; each string becomes one clickable row.
     */
    private ArrayList<String> wordSuggestions;
    
    /**
     * The whole city suggestion list, not a single page. The adapter installed at the end of
     * onViewCreated shows page 1 of it.
     */
    private ArrayList<TrackRecord> citySuggestions;
    
    /**
     * Holds the keyword rows, one per word suggestion, in list order.
     */
    private LinearLayout errorContainer;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        View viewContent = inflater.inflate(
                R.layout.full_screen_list_dialog_layout, null);
        return viewContent;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Every step below depends on this result: the keyword, the word list, the city pages and
        // the page count all come from it.
        IPoiSearchResultData resultData = (IPoiSearchResultData)getNodeFragmentArguments()
                .get("bundle_key_result");
        wordSuggestions = resultData.getWordSuggestion();
        citySuggestions = resultData.getCitySuggestion();
        searchResult = resultData;
        currentPage = 1;
        // This page-1 adapter only decides whether the header's city section shows. It is swapped
        // below for another page-1 adapter.
        adapter = new CitySuggestionAdapter(getContext(),
                searchResult.getCitySuggestion(currentPage)); // 第一页
        adapter.setCityList(searchResult.getCitySuggestion(currentPage));
        totalPages = searchResult.getCitySuggestionTotalPage();
        View titleLayout = view.findViewById(R.id.title_layout);
        titleLayout.findViewById(R.id.title_btn_right).setVisibility(
                View.INVISIBLE);
        titleText = (TextView)view.findViewById(R.id.title_text_name);
        titleLayout.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SearchErrorCityFragment.this.finishFragment();
            }
        });
        // 添加出错头
        View headerView = getActivity().getLayoutInflater().inflate(
                R.layout.search_listview_error_and_city_suggest_header_view,
                null);
        errorContainer = (LinearLayout)headerView
                .findViewById(R.id.error_info_container);
        LinearLayout cityLayout = (LinearLayout)headerView
                .findViewById(R.id.city_layout);
        listView = (ListView)view.findViewById(R.id.list);
        // The header's city section shows only when page 1 has at least one city; with none, the
        // header holds just the keyword rows.
        if (adapter.getCount() > 0)
        {
            cityLayout.setVisibility(View.VISIBLE);
        } else
        {
            cityLayout.setVisibility(View.GONE);
        }
        pullRefreshListView = (PullToRefreshListView)view
                .findViewById(R.id.vouchers_pull_refresh_list);
        pullRefreshListView.setVisibility(View.VISIBLE);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setFootershowflag(false);
        listView = pullRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setVisibility(View.VISIBLE);
        pullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // Posted on handler to run 10 ms later. On page 1 it only stops the
                        // refresh; on any later page it loads the previous page and resets the
                        // labels.
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (currentPage <= 1)
                                {
                                    currentPage = 1;
                                    pullRefreshListView.onRefreshComplete();
                                    return;
                                } else
                                {
                                    currentPage--;
                                }
                                adapter.setCityList(searchResult.getCitySuggestion(currentPage));
                                updateRefreshState();
                                updateFooterState();
                            }
                            
                        }, 10);
                    }
                    
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // On the last page the page stays put and is loaded again;
                                // updateFooterState usually has pull-up off by then.
                                if (currentPage < totalPages)
                                {
                                    currentPage++;
                                } else
                                {
                                    currentPage = totalPages;
                                }
                                adapter.setCityList(searchResult.getCitySuggestion(currentPage));
                                // Setting the adapter again rebuilds the list for the new page.
                                listView.setAdapter(adapter);
                                updateRefreshState();
                                updateFooterState();
                                // Hides the library's own footer spinner; the footer from
                                // changeFooter stays visible.
                                pullRefreshListView.mFooterLoadingView.setVisibility(View.GONE);
                            }
                            
                        }, 10);
                    }
                });
        // Runs before footerLayout exists, which its null check allows, so the page-1 labels are
        // in place before the list is filled.
        updateRefreshState();
        listView.setOnItemClickListener(itemClickListener);
        // Added before setAdapter and with isSelectable false, so taps on it do not reach the item
        // listener, and list positions are shifted by getHeaderViewsCount.
        listView.addHeaderView(headerView, null, false);
        listView.setDividerHeight(0);
        footerLayout = pullRefreshListView.changeFooter();
        footerLayout.setVisibility(View.VISIBLE);
        listView.addFooterView(footerLayout, null, false);
        listView.setAdapter(adapter);
        // Runs after updateRefreshState so that, with a single page, the mode ends as
        // PULL_FROM_START.
        updateFooterState();
        titleText.setText(searchResult.getSearchKeyword());
        // Builds one header row per word suggestion. Each row shows its top line, and every row
        // but the first also shows a separator; with three suggestions, the second and third rows
        // get one.
        for (int i = 0; i < wordSuggestions.size(); i++)
        {
            View errorItemView = View.inflate(getContext(),
                    R.layout.search_keyword_error_item_xml, null);
            ((TextView)errorItemView.findViewById(R.id.error_info))
                    .setText(wordSuggestions.get(i));
            errorItemView.setTag(wordSuggestions.get(i));
            // Captured as final so each row's click handler keeps its own keyword.
            final String keyword = wordSuggestions.get(i);
            errorItemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener hears of the keyword first, then SearchFragment is started with
                    // the keyword as SEARCH_KEY_WORD.
                    if (listener != null)
                    {
                        listener.onKeywordSelected(keyword);
                    }
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("SEARCH_KEY_WORD", keyword);
                    startFragment(SearchFragment.class, bundle);
                }
            });
            errorItemView.findViewById(R.id.top_line).setVisibility(
                    View.VISIBLE);
            errorContainer.addView(errorItemView);
            if (i != 0)
            {
                errorItemView.findViewById(R.id.sep).setVisibility(
                        View.VISIBLE);
            }
        }
        // From here the list shows page 1 of the city suggestions. The pull
        // handlers swap this adapter's list to other single pages.
        adapter = new CitySuggestionAdapter(getContext(), searchResult.getCitySuggestion(currentPage));
        adapter.setCityList(searchResult.getCitySuggestion(currentPage));
        // Needed because the adapter field now points at a new object. Without this, the list
        // would keep showing the earlier adapter while the pull handlers updated the new one.
        listView.setAdapter(adapter);
        // This listener replaces the fragment with SearchFragment without checking voice_process,
        // so it is swapped for itemClickListener right after, which does check it.
        listView.setOnItemClickListener(new AvoidDoubleItemClickListener()
        {
            @Override
            public void onViewItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                int lastIndex = position - listView.getHeaderViewsCount();
                TrackRecord curbusiness = (TrackRecord)adapter
                        .getItem(lastIndex);
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ItemId", lastIndex);
                    if (curbusiness != null)
                    {
                        jsonObject.put("ItemName", curbusiness.title);
                    }
                } catch (Exception e)
                {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                NodeFragmentBundle toSearchFragmentbundle = new NodeFragmentBundle();
                toSearchFragmentbundle.putString("city_name", curbusiness.title); // 传递城市
                toSearchFragmentbundle.putString("city_code", curbusiness.email); // 传递adcode
                toSearchFragmentbundle.putString(
                        "SEARCH_KEY_WORD",
                        searchResult.getSearchKeyword());// 传递关键字
                replaceFragment(SearchFragment.class, toSearchFragmentbundle);
                if (listener != null && curbusiness != null)
                {
                    listener.onCitySelected(curbusiness.email);
                }
            }
        });
        listView.setOnItemClickListener(itemClickListener);
    }
    
    /**
     * Posts the deferred page changes of both pull handlers.
     */
    Handler handler = new Handler();
    
    AdapterView.OnItemClickListener itemClickListener = new AvoidDoubleItemClickListener()
    {
        @Override
        public void onViewItemClick(AdapterView<?> parent, View view,
                int position, long id)
        {
            // Skips the header: with one header, position 1 is adapter item 0.
            int lastIndex = position - listView.getHeaderViewsCount();
            TrackRecord curbusiness = (TrackRecord)adapter.getItem(lastIndex);
            // Any exception while building the JSON object is printed and swallowed, so the click
            // carries on.
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ItemId", lastIndex);
                if (curbusiness != null)
                {
                    jsonObject.put("ItemName", curbusiness.title);
                }
            } catch (Exception e)
            {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            boolean voice_process;
            // voice_process is false when the arguments are missing or lack the key.
            NodeFragmentBundle arguments = getNodeFragmentArguments();
            if (arguments != null)
            {
                voice_process = arguments.getBoolean("voice_process", false);
            } else
            {
                voice_process = false;
            }
            // In the voice flow the fragment just closes. Otherwise this fragment is replaced by
            // SearchFragment with city_name, city_code and SEARCH_KEY_WORD, and no result is set.
            if (voice_process)
            {
                finishFragment();
            } else
            {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("city_name", curbusiness.title);
                bundle.putString("city_code", curbusiness.email);
                bundle.putString("SEARCH_KEY_WORD",
                        searchResult.getSearchKeyword());
                replaceFragment(SearchFragment.class, bundle);
            }
            // The listener is told after the navigation call, on both paths, and only when the
            // item is non-null.
            if (listener != null && curbusiness != null)
            {
                listener.onCitySelected(curbusiness.email);
            }
        }
    };
    
    /**
     * Finishes the refresh, allows both pull directions again and rewrites the labels for
     * currentPage. On page 1 the header image is hidden, refreshing from the top is turned off and
     * the first-page texts are used. On later pages the image shows and the page number is
     * formatted in, so page 2 fills each format with 2. No animation is played here.
     */
    public void updateRefreshState()
    {
        // Null on the first call from onViewCreated, which happens before the footer is created.
        if (null != footerLayout)
        {
            footerLayout.setVisibility(View.VISIBLE);
        }
        pullRefreshListView.onRefreshComplete();
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.mHeaderLoadingView
                .setRefreshingLabel(getString(R.string.isloading));
        if (currentPage == 1)
        {
            pullRefreshListView.hideImageHead();
            pullRefreshListView.setNeedRefreshing(false);
            pullRefreshListView.setHeaderText(
                    getString(R.string.first_page_no_last_apage),
                    getString(R.string.first_page_no_last_apage),
                    getString(R.string.isloading));
            pullRefreshListView.setFooterText(
                    getString(R.string.first_page_pull_to_second_page),
                    getString(R.string.release_to_next),
                    getString(R.string.isloading));
        } else
        {
            pullRefreshListView.showImageHead();
            pullRefreshListView.setNeedRefreshing(true);
            pullRefreshListView.setHeaderText(String.format(
                    getString(R.string.cur_page_pull_down_to_loading_next),
                    currentPage),
                    getString(R.string.release_to_last), getString(R.string.loading));
            pullRefreshListView.setFooterText(String.format(
                    getString(R.string.cur_page_pull_up_to_loading_next),
                    currentPage),
                    getString(R.string.release_to_next),
                    getString(R.string.isloading));
        }
    }
    
    /**
     * Must run after updateRefreshState. At or past the last page (page 3 of 3, or page 1 of 0),
     * it hides the footer image, shows the no-next-page text and limits pulling to the start.
     * Otherwise it only shows the footer image.
     */
    public void updateFooterState()
    {
        if (currentPage >= totalPages)
        {
            pullRefreshListView.hideImageFoot();
            pullRefreshListView.setFooterText(
                    String.format(
                            getString(R.string.current_page_no_next_page),
                            currentPage),
                    String.format(
                            getString(R.string.current_page_no_next_page),
                            currentPage),
                    getString(R.string.isloading));
            pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else
        {
            pullRefreshListView.showImageFoot();
        }
    }
    
    /**
     * Lets a caller hear which keyword row was tapped, or which city was tapped, given by the
     * item's email field.
     */
    public interface ErrorCityListener
    {
        void onKeywordSelected(String keyword);

        void onCitySelected(String cityCode);
    }
}
