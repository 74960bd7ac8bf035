package com.autonavi.minimap.life.nearby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.autonavi.common.PauseOnScrollListener;
import com.autonavi.minimap.life.widget.pullToRefresh.FutureListView;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;

import java.util.List;

import unnamed.ActionCallback;
import unnamed.NearbyContentSummary;

/**
 * The nearby page's pull-to-refresh feed list. Its header holds the scene area: one image per
 * content summary (a tap hands the summary to contentClickListener) under a mask that fades in as
 * the header scrolls up; titleMaskListener hears whether the title mask should show. The list is
 * its own header callback, called with how far the header has scrolled.
 */
public class NearbyPullToRefreshListView extends PullToRefreshBase<FutureListView> implements ActionCallback<Integer>, View.OnClickListener {
    public View traditionLayout;
    public ViewGroup sceneImageLayout;
    public View maskSceneImageLayout;
    public View sceneTitleBg;
    public ActionCallback<Integer> headerCallback;
    public ActionCallback<NearbyContentSummary> contentClickListener;
    public ActionCallback<Boolean> titleMaskListener;
    public PauseOnScrollListener pauseOnScrollListener;
    public List<NearbyContentSummary> contentSummaries;
    public boolean hasBanner;
    /** Scroll distance at which the scene title is covered; measured from the title background. */
    int titleThreshold;

    public NearbyPullToRefreshListView(Context context) {
        this(context, null);
    }

    public NearbyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FutureListView createRefreshableView(Context context, AttributeSet attrs) {
        FutureListView list = new FutureListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        FutureListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        FutureListView list = getRefreshableView();
        int count = list.getCount();
        if (list.getChildCount() == 0 || count == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** Fills the emptied scene area with one image per content summary, in order. */
    void fillScene() {
        if (sceneImageLayout == null || contentSummaries == null || sceneImageLayout.getChildCount() > 0) {
            return;
        }
        for (NearbyContentSummary summary : contentSummaries) {
            ImageView image = new ImageView(getContext());
            if (summary.status != 0) {
                image.setImageResource(summary.status);
            }
            image.setContentDescription(summary.title);
            image.setTag(summary);
            image.setOnClickListener(this);
            sceneImageLayout.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (contentClickListener != null && v.getTag() instanceof NearbyContentSummary) {
            contentClickListener.onCallback((NearbyContentSummary) v.getTag());
        }
    }

    /** Header scrolled by scrollY pixels: fades the scene mask in and tells whether the title is covered. */
    @Override
    public void onCallback(Integer scrollY) {
        int threshold = titleThreshold > 0 ? titleThreshold : 1;
        int alpha = Math.max(0, Math.min(255, scrollY * 255 / threshold));
        if (maskSceneImageLayout != null && maskSceneImageLayout.getBackground() != null) {
            maskSceneImageLayout.getBackground().setAlpha(alpha);
        }
        if (titleMaskListener != null) {
            titleMaskListener.onCallback(Boolean.valueOf(titleThreshold > 0 && scrollY >= titleThreshold));
        }
    }

    /** How far the list header has scrolled up: its top offset, or past the title once it is gone. */
    int headerScroll() {
        FutureListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return 0;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return Math.max(titleThreshold, 1);
        }
        return -list.getChildAt(0).getTop();
    }

    /** Layout of the scene title background: takes its bottom as the scroll at which the title is covered. */
    public static final class TitleBackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final NearbyPullToRefreshListView list;

        public TitleBackgroundLayoutListener(NearbyPullToRefreshListView list) {
            this.list = list;
        }

        @Override
        public void onGlobalLayout() {
            list.sceneTitleBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            list.titleThreshold = list.sceneTitleBg.getBottom();
            if (list.headerCallback != null) {
                list.headerCallback.onCallback(list.headerScroll());
            }
        }
    }

    /** Layout of the scene image area: fills it with the content summaries' images once it is laid out. */
    public static final class SceneImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final NearbyPullToRefreshListView list;

        public SceneImageLayoutListener(NearbyPullToRefreshListView list) {
            this.list = list;
        }

        @Override
        public void onGlobalLayout() {
            list.sceneImageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            list.fillScene();
        }
    }

    /** Scrolling of the feed list: reports the header's scroll to the header callback. */
    public static final class HeaderScrollListener implements AbsListView.OnScrollListener {
        private final NearbyPullToRefreshListView list;

        public HeaderScrollListener(NearbyPullToRefreshListView list) {
            this.list = list;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (list.headerCallback != null) {
                list.headerCallback.onCallback(list.headerScroll());
            }
        }
    }
}
