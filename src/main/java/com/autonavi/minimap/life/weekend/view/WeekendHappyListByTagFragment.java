/*
 * Lists the weekend articles of one tag. onViewCreated reads the tag name, tag id and ad code from
 * the arguments, shows the name as the title, and makes a single load call to
 * WeekendListDataService from the latest position. A success fills two collections in the same
 * order: articles keeps the items and the adapter keeps their titles, so a row's position picks
 * its article. A tap hands that position and article to WeekendHappyDetailFragment. The empty view
 * shows the loading, failure and empty messages in turn.
 */
package com.autonavi.minimap.life.weekend.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.info.WeekendListInfo;
import com.autonavi.map.life.weekend.model.WeekendListDataService;
import com.autonavi.map.life.weekend.view.WeekendHappyDetailFragment;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.WeekendListCallback;

/**
 * 周末去哪 - 标签下的文章列表 (the weekend articles of one tag in a city): opened with the tag's name
 * and id and the city's ad code; a tap opens the article.
 */
public class WeekendHappyListByTagFragment extends NodeFragment {
    private final WeekendListDataService dataService = new WeekendListDataService();
    /**
     * Must stay the same size and order as the adapter's rows, because onItemClick looks up
     * articles by row position.
     */
    private final List<WeekendArticleItem> articles = new ArrayList<WeekendArticleItem>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weekend_happy_list_by_tag_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle args = getNodeFragmentArguments();
        // Without arguments, all three values are empty strings, and the request goes out with an
        // empty tag id and ad code.
        String tagName = args == null ? "" : args.getString("WeekendHappyListByTagTagName");
        String tagId = args == null ? "" : args.getString("WeekendHappyListByTagTagId");
        String adCode = args == null ? "" : args.getString("WeekendHappyListByTagAdCode");
        ((TextView) view.findViewById(R.id.title_text_name)).setText(tagName);
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        emptyView = (TextView) view.findViewById(R.id.weekend_list_empty);
        ListView list = (ListView) view.findViewById(R.id.weekend_list);
        // The adapter holds only the titles, shown as plain one-line rows.
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // The ListView shows emptyView only while the adapter is empty. The loading, failure and
        // empty texts written to it are therefore seen only while the list has no rows.
        list.setEmptyView(emptyView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("WeekendHappyDetailArticlePosition", position);
                // Relies on articles being in the same order as the adapter, which showArticles
                // keeps.
                bundle.putSerializable("WeekendHappyDetailArticleItem", articles.get(position));
                startFragment(WeekendHappyDetailFragment.class, bundle);
            }
        });
        // Written before the request, so the loading text shows until an answer comes back.
        emptyView.setText(R.string.weekend_list_loading);
        // Only onSuccess and onFailure change the screen; the other callbacks leave it as it is.
        dataService.load(CC.getLatestPosition(), adCode, tagId, "10", 1, new WeekendListCallback<WeekendListInfo>() {
            @Override
            public void onPrepared(WeekendListInfo data) {
            }

            @Override
            public void onSuccess(WeekendListInfo data) {
                showArticles(data.getArticleList());
            }

            @Override
            public void onUpdateCount(int count) {
            }

            @Override
            public void onHasMore(boolean isLastPage) {
            }

            @Override
            public void onFailure() {
                // Guards against a failure that arrives when emptyView has not been set.
                if (emptyView != null) {
                    emptyView.setText(R.string.network_error_message);
                }
            }
        });
    }

    private void showArticles(List<WeekendArticleItem> items) {
        // Returns early when the callback arrives before the adapter is set.
        if (adapter == null) {
            return;
        }
        // Both collections are cleared before refilling, so a second success replaces the rows
        // instead of adding duplicates.
        articles.clear();
        adapter.clear();
        // A null list leaves both collections empty, and the empty view then shows the empty
        // message.
        if (items != null) {
            for (WeekendArticleItem item : items) {
                articles.add(item);
                adapter.add(item.getTitle());
            }
        }
        // The empty message is set after filling. When articles were added, the list hides the
        // empty view, so the message appears only for an empty answer.
        emptyView.setText(R.string.weekend_list_empty);
    }
}
