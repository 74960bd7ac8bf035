/*
 * Shows a pull-to-refresh list of weekend articles and routes both loading and user actions
 * through collaborators. requestData makes this fragment the view of the data source and the
 * action handler, then asks for the first load; results come back through showArticles, showEmpty,
 * showTip, finishRefresh and showNetworkError. Pulling down or up asks the same data source for
 * more with a different mode argument. Tapping a row logs the tap and opens the detail fragment,
 * whose result codes either refresh every item's like state from LikeManager or redraw a single
 * visible row.
 */
package com.autonavi.map.life.weekend.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.common.LifeNodeFragment;
import com.autonavi.map.life.weekend.adapter.WeekendArticleAdapter;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.sdk.log.LogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ArticleActionHandler;
import unnamed.ArticleDataSource;
import unnamed.ArticleInfoView;
import unnamed.ArticleListView;
import unnamed.ArticleRefreshView;
import unnamed.OnItemClickListener;
import unnamed.LikeManager;
import unnamed.LikeRecord;
import unnamed.ResultListener;

public class WeekendHappyPageFragment extends LifeNodeFragment implements ArticleListView, ArticleRefreshView, ArticleInfoView {
    public ResultListener resultListener;
    private View progressLayout;
    private View emptyView;
    private View tipLayout;
    private TextView tipText;
    private PullToRefreshListView listView;
    /**
     * Shared by the data source loads and by the delayed tip and mode runnables; as a no-argument
     * Handler it posts to the looper of the thread that created the fragment.
     */
    private final Handler handler = new Handler();
    private WeekendArticleAdapter adapter;
    /**
     * Milliseconds to wait before showing a tip or changing the pull mode.
     */
    private final int defaultDelay = 200;
    private ArticleDataSource dataSource;
    private final ArticleActionHandler actionHandler = new ArticleActionHandler();

    private GeoPoint location;
    private String areaCode;
    private String keyword;
    private String category;
    /**
     * Passed unchanged as the fifth argument of every load call.
     */
    private final String placeholder = "";

    /**
     * Logs a tap on an article in the list.
     */
    private static void logArticleClick(String id, String title, String keyword) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("title", title);
            object.put("keyword", keyword);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        // Same payload as logArticleItemAction; only the second action code differs (4 here, 6
        // there).
        LogManager.actionLog(13008, 4, object);
    }

    /**
     * Logs an action triggered from inside an article item.
     */
    private static void logArticleItemAction(String id, String title, String keyword) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("title", title);
            object.put("keyword", keyword);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLog(13008, 6, object);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != WeekendHappyPageFragment.this.adapter) {
                // the list has a header view, so positions are shifted by one
                Object object = WeekendHappyPageFragment.this.adapter.getItem(position - 1);
                if (object instanceof WeekendArticleItem) {
                    logArticleClick(((WeekendArticleItem) object).getId(),
                            ((WeekendArticleItem) object).getTitle(), WeekendHappyPageFragment.this.keyword);
                    final NodeFragmentBundle args = new NodeFragmentBundle();
                    // The stored index already has the header offset removed; it comes back in the
                    // detail fragment's result bundle under this key, and updateLikeView adds the
                    // offset back.
                    args.putInt("WeekendHappyDetailArticlePosition", position - 1);
                    args.putSerializable("WeekendHappyDetailArticleItem", (WeekendArticleItem) object);
                    NodeFragment weekendHappyArticldFragment = startFragment(WeekendHappyDetailFragment.class, args);
                    // Only a LifeNodeFragment gets the listener, so only then do detail results
                    // reach ActivityResultListener.
                    if (weekendHappyArticldFragment instanceof LifeNodeFragment) {
                        ((LifeNodeFragment) weekendHappyArticldFragment).fragmentResultListener = new ActivityResultListener();
                    }
                }
            }
        }
    }

    class ItemActionListener implements OnItemClickListener {
        @Override
        public void onItemClick(final int position) {
            if (null != WeekendHappyPageFragment.this.adapter) {
                // This position comes from the adapter callback and is used as an adapter index
                // directly, with no header shift.
                Object object = WeekendHappyPageFragment.this.adapter.getItem(position);
                if (object instanceof WeekendArticleItem) {
                    logArticleItemAction(((WeekendArticleItem) object).getId(),
                            ((WeekendArticleItem) object).getTitle(), WeekendHappyPageFragment.this.keyword);
                    WeekendHappyPageFragment.this.actionHandler.handleArticleClick(position, (WeekendArticleItem) object);
                }
            }
        }
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down passes mode 1, pull-up passes 2 and requestData passes 0; every call
            // reuses the constructor's query values.
            dataSource.load(location, areaCode, keyword, category, placeholder,
                    1, handler);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            dataSource.load(location, areaCode, keyword, category, placeholder,
                    2, handler);
        }
    }

    class ActivityResultListener implements ResultListener {
        @Override
        public void onResult(final int resultCode, final NodeFragmentBundle resultData) {
            // Codes other than 2 and 3 are ignored. Code 3 with a null bundle does nothing, and a
            // bundle without a position reads -1 and falls back to refreshing all items.
            switch (resultCode) {
                case 2:
                    refreshLikes();
                    break;
                case 3:
                    if (null != resultData) {
                        final int position = resultData.getInt("WeekendHappyDetailArticlePosition", -1);
                        if (position >= 0) {
                            updateLikeView(position);
                        } else {
                            refreshLikes();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The data source and query values stay fixed for the fragment's life and are reused by every
     * load.
     */
    public WeekendHappyPageFragment(final ArticleDataSource dataSource, final GeoPoint location, final String areaCode, final String keyword
            , final String category) {
        super();
        this.dataSource = dataSource;
        this.location = location;
        this.areaCode = areaCode;
        this.keyword = keyword;
        this.category = category;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.weekend_happy_article_fragment, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressLayout = view.findViewById(R.id.weekend_progressbar_layout);
        listView = (PullToRefreshListView) view.findViewById(R.id.weekend_happy_article_list);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnRefreshListener(new RefreshListener());
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = view.findViewById(R.id.weekend_empty_list);
        tipLayout = view.findViewById(R.id.weekend_happy_tip_layout);
        tipText = (TextView) view.findViewById(R.id.weekend_happy_tip_text);
        // A fragment that is not yet visible requests nothing here, so resetState and requestData
        // have to be called later for it to load.
        if (getUserVisibleHint()) {
            resetState();
            requestData();
        }
    }

    /**
     * 重置页面状态
     */
    @Override
    public final void resetState() {
        setProgressVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 请求数据
     */
    @Override
    public final void requestData() {
        // Results arrive through dataSource.view, so it must be set before load; refreshLikes also
        // calls through it and therefore relies on this having run.
        dataSource.view = this;
        actionHandler.view = this;
        dataSource.load(location, areaCode, keyword, category, placeholder, 0, handler);
    }

    /**
     * 刷新用户点赞操作
     */
    @Override
    public final void refreshLikes() {
        // Does nothing until articles have been shown once.
        if (null != adapter && null != adapter.items) {
            List<WeekendArticleItem> articles = adapter.items;
            for (WeekendArticleItem item : articles) {
                if (null != item) {
                    // Items with no stored record keep their existing like count and state.
                    LikeRecord record = LikeManager.getInstance(CC.getApplication().getApplicationContext())
                            .getRecord(item.getId());
                    if (null != record) {
                        item.setLikeTimes(record.likeTimes);
                        item.setIsLike(record.isLike);
                    }
                }
            }
            // isRefresh is false, so the existing adapter is kept and only notified.
            dataSource.view.showArticles(articles, false);
        }
    }

    @Override
    public final void setProgressVisibility(final int visibility) {
        // Skips setVisibility when the state already matches.
        if (progressLayout.getVisibility() != visibility) {
            progressLayout.setVisibility(visibility);
        }
    }

    @Override
    public final void showArticles(final List<WeekendArticleItem> articles, final boolean isRefresh) {
        emptyView.setVisibility(View.GONE);
        // The first result or a refresh builds a new adapter and rebinds the list; later results
        // only swap the item list and notify.
        if (null != adapter && !isRefresh) {
            adapter.items = articles;
            adapter.notifyDataSetChanged();
        } else {
            adapter = new WeekendArticleAdapter(getContext(), articles);
            adapter.itemClickListener = new ItemActionListener();
            listView.setAdapter(adapter);
        }
    }

    @Override
    public final void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showTip(final String text, final int duration) {
        // With duration 2000, the tip appears 200 ms after the call and hides 2000 ms after that,
        // about 2200 ms after the call.
        Runnable showTipRunnable = new Runnable() {
            @Override
            public void run() {
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText(text);
                Runnable hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        tipLayout.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(hideRunnable, duration);
            }
        };
        handler.postDelayed(showTipRunnable, defaultDelay);
    }

    @Override
    public final void finishRefresh(final boolean canLoadMore) {
        // The spinner stops at once; the mode switch runs 200 ms later on the handler.
        listView.onRefreshComplete();
        // A list that can load more allows both directions, and one that cannot only
        // pull-from-start.
        Runnable modeRunnable = new Runnable() {
            @Override
            public void run() {
                if (canLoadMore) {
                    if (listView.getMode() != PullToRefreshBase.Mode.BOTH) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                if (!canLoadMore) {
                    if (listView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        };
        handler.postDelayed(modeRunnable, defaultDelay);
    }

    @Override
    public final void showNetworkError() {
        // Only stops the spinner and shows a message; the current items and pull mode stay as they
        // were.
        listView.onRefreshComplete();
        CC.showTips(getContext().getString(R.string.network_error_message));
    }

    @Override
    public final void updateLikeView(final int position) {
        // With position 5 and first visible position 3, the child index is 5 + 1 - 3 = 3. Rows
        // scrolled off screen give an index with no child, so getChildAt returns null and nothing
        // is updated.
        ListView refreshableView = (ListView) listView.mRefreshableView;
        final int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
        // +1 skips the list's header view
        final View childAt = refreshableView.getChildAt(position + 1 - firstVisiblePosition);
        if (null != childAt) {
            View dislike = childAt.findViewById(R.id.weekend_happy_dislike);
            View like = childAt.findViewById(R.id.weekend_happy_like);
            TextView likeTimes = (TextView) childAt.findViewById(R.id.happy_weekend_like_times);
            if (null != dislike && null != like) {
                final Object item = adapter.getItem(position);
                if (item instanceof WeekendArticleItem) {
                    if (((WeekendArticleItem) item).isLike()) {
                        like.setVisibility(View.VISIBLE);
                        dislike.setVisibility(View.GONE);
                        final int[] location = new int[2];
                        like.getLocationOnScreen(location);
                        NodeFragmentBundle resultData = new NodeFragmentBundle();
                        resultData.putInt("WeekendHappyPageFragmentLikeX", location[0]);
                        resultData.putInt("WeekendHappyPageFragmentLikeY", location[1]);
                        if (null != resultListener) {
                            // Reports result code 1 with the like view's screen coordinates, only
                            // when the row ends up in the liked state.
                            resultListener.onResult(1, resultData);
                        }
                    } else {
                        like.setVisibility(View.GONE);
                        dislike.setVisibility(View.VISIBLE);
                    }
                    likeTimes.setText(((WeekendArticleItem) item).getLikeTimes());
                }
            }
        }
    }
}
