/*
 * Wraps a RecyclerView with a staggered grid and turns scroll and touch activity into callbacks.
 * loadMoreListener fires when forward scrolling nears the end, and topReachedListener fires when a
 * rightward drag ends with item 0 visible. selectionListener fires when the adapter reports a new
 * page in the direction of the last scroll. ScrollListener holds the direction and near-end state
 * that both the load-more check and SelectionTracker read. reset clears that state, and release
 * detaches every listener.
 */
package com.autonavi.minimap.life.realscene.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.common.widget.view.recyclerview.StaggeredGridLayoutManager;
import com.autonavi.minimap.custom.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.ListItem;
import unnamed.PhotoAdapter;
import unnamed.RealSceneAdapter;
import unnamed.TipItem2;

public final class RealSceneStaggeredView extends RelativeLayout {
    private static final int SPAN_COUNT_DEFAULT = 1;
    private static final int ORIENTATION_DEFAULT = 0;

    private RecyclerView recyclerView;
    private RecyclerView.OnItemTouchListener touchListener;
    private StaggeredGridLayoutManager layoutManager;
    private RealSceneAdapter adapter;
    private ScrollListener scrollListener;

    /**
     * Static, so a count set through setSpanCount on one view is also used by the layout manager
     * of every view created afterwards.
     */
    private static int spanCount = SPAN_COUNT_DEFAULT;
    private static int orientation = ORIENTATION_DEFAULT;

    public PhotoAdapter.PhotoSelectListener itemListener;
    public ActionCallback<Void> loadMoreListener;
    public ActionCallback<String> selectionListener;
    public ActionCallback<Void> topReachedListener;

    private float touchStartX;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({0, 1})
    public @interface Orientation {}

    public RealSceneStaggeredView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.real_scene_staggered_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.photo_user_staggered_view);
        layoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new ScrollListener();
        // Each near-end event is forwarded to loadMoreListener with a null argument, if one is
        // set.
        scrollListener.endListener = new ReachedListener() {
            @Override
            public void onReached() {
                if (loadMoreListener != null) {
                    loadMoreListener.onCallback(null);
                }
            }
        };
        recyclerView.onScrollListener = scrollListener;
        touchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
                // Records the x of each press; on release or cancel after a drag to the right, it
                // checks whether the first item is showing.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = e.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 手势右滑
                        if (e.getX() - touchStartX > 0 && layoutManager != null) {
                            final StaggeredGridLayoutManager manager = layoutManager;
                            // For each span, asks for a visible child by scanning from its first
                            // view, or from its last view when the layout is reversed, and
                            // collects the resulting positions.
                            final int[] firstItemPositions = new int[manager.mSpanCount];
                            for (int index = 0; index < manager.mSpanCount; index++) {
                                final StaggeredGridLayoutManager.Span span = manager.mSpans[index];
                                firstItemPositions[index] = StaggeredGridLayoutManager.isReverseLayout(manager)
                                        ? span.findOneVisibleChild(span.mViews.size() - 1, -1, true)
                                        : span.findOneVisibleChild(0, span.mViews.size(), true);
                            }
                            // topReachedListener fires at most once per gesture, as soon as any
                            // span reports position 0.
                            for (final int position: firstItemPositions) {
                                if (position == 0) {
                                    if (topReachedListener != null) {
                                        topReachedListener.onCallback(null);
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                }
                // Returning false never intercepts, so the RecyclerView keeps handling the touch
                // itself.
                return false;
            }
        };
        recyclerView.addOnItemTouchListener(touchListener);
    }

    public final void setSpanCount(final int count) {
        spanCount = count;
        layoutManager.setSpanCount(count);
    }

    public final void updateItems(@NonNull final List<ListItem> items, final int start, final int count) {
        // The adapter is built once, and itemListener is copied into its delegate only here, so
        // itemListener must be set before the first updateItems; later changes do not reach the
        // delegate.
        if (adapter == null) {
            adapter = new RealSceneAdapter(getContext());
            recyclerView.setAdapter(adapter);
            adapter.itemDelegate.selectListener = itemListener;
            adapter.itemDelegate.pageListener = new SelectionTracker();
        }
        adapter.items = items;
        // Only the range from start to start + count is notified, although the whole list
        // reference is replaced.
        adapter.notifyItemRangeChanged(start, count);
        /** 仅有一个提示项时 */
        if (items.size() == 1 && items.get(0) instanceof TipItem2) {
            layoutManager.scrollToPosition(0);
        }
    }

    public final void reset() {
        touchStartX = 0;
        if (scrollListener != null) {
            final ScrollListener listener = scrollListener;
            // Zeroing maxPosition re-arms load-more: the next onScrolled with any items sets
            // hasScrolled again.
            listener.lastPositions = null;
            listener.hasScrolled = false;
            listener.maxPosition = 0;
        }
    }

    public final void release() {
        itemListener = null;
        loadMoreListener = null;
        selectionListener = null;
        scrollListener = null;
        topReachedListener = null;

        // The touch listener is removed directly from the view's list and also cleared as the
        // active one, so no later event reaches it.
        if (recyclerView != null) {
            recyclerView.onScrollListener = null;
            final RecyclerView.OnItemTouchListener listener = touchListener;
            recyclerView.onItemTouchListeners.remove(listener);
            if (recyclerView.activeOnItemTouchListener == listener) {
                recyclerView.activeOnItemTouchListener = null;
            }
        }

        if (adapter != null) {
            // Clearing the delegate's listeners drops its references to itemListener and to the
            // SelectionTracker, which reads scrollListener.
            final PhotoAdapter delegate = adapter.itemDelegate;
            delegate.selectListener = null;
            delegate.pageListener = null;
            if (delegate.rootView != null) {
                delegate.rootView.setOnClickListener(null);
            }
        }
    }

    interface ReachedListener {
        void onReached();
    }

    static final class ScrollDirection {
        public static final int DIRECTION_NONE = 1;
        public static final int DIRECTION_FORWARD = 2;
        public static final int DIRECTION_BACKWARD = 3;
        private static final int[] VALUES = {DIRECTION_NONE, DIRECTION_FORWARD, DIRECTION_BACKWARD};
    }

    /**
     * Reports a page id only when the position moves the same way as the last scroll and the id
     * differs from the last one reported. E.g. after position 3 and a forward scroll, position 5
     * with a new id is reported, but position 2 is ignored until a backward scroll sets that
     * direction.
     */
    final class SelectionTracker implements PhotoAdapter.PageSelectListener {
        private String lastValue;
        /**
         * Starts at 0 with no id, so the first report can only come from a forward move.
         */
        private int lastPosition;

        @Override
        public void onPageSelected(final int position, final String id) {
            // 向前滚动
            if (position > lastPosition && !TextUtils.equals(id, lastValue)
                    && scrollListener.scrollDirection == ScrollDirection.DIRECTION_FORWARD) {
                lastPosition = position;
                lastValue = id;
                if (selectionListener != null) {
                    selectionListener.onCallback(id);
                }
                /** 向后滚动 */
            } else if (position < lastPosition && !TextUtils.equals(id, lastValue)
                    && scrollListener.scrollDirection == ScrollDirection.DIRECTION_BACKWARD) {
                lastPosition = position;
                lastValue = id;
                if (selectionListener != null) {
                    selectionListener.onCallback(id);
                }
            }
        }
    }

    /**
     * Tracks the scroll direction and fires endListener once each time the item count grows and
     * forward scrolling brings a span's last visible item near the end.
     */
    final class ScrollListener extends RecyclerView.OnScrollListener {
        /** 最近一次滚动的方向 */
        int scrollDirection = ScrollDirection.DIRECTION_NONE;
        /** lastPositions数组，只有StaggeredGridLayoutManager用到 */
        int[] lastPositions;
        ReachedListener endListener;
        boolean hasScrolled;
        /**
         * Largest item count seen so far; it only grows, except when reset sets it back to 0.
         */
        int maxPosition;

        public ScrollListener() {
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A zero dx keeps the previous direction.
            if (dx > 0) {
                scrollDirection = ScrollDirection.DIRECTION_FORWARD;
            } else if (dx < 0) {
                scrollDirection = ScrollDirection.DIRECTION_BACKWARD;
            }

            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.mLayout;
            // Despite the names, firstVisibleItem holds the number of attached children and
            // visibleItemCount holds the adapter's total item count.
            final int firstVisibleItem = layoutManager.getChildCount();
            final int visibleItemCount = layoutManager.getItemCount();

            // Growth in the item count means new items arrived, which arms a single load-more.
            if (visibleItemCount > maxPosition) {
                hasScrolled = true;
                maxPosition = visibleItemCount;
            }

            /** 最后可见项是否已接近末尾 */
            final int threshold = maxPosition - 6;
            final int[] lastVisibleItemPositions = new int[layoutManager.mSpanCount];
            if (lastVisibleItemPositions.length < layoutManager.mSpanCount) {
                throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
                        + layoutManager.mSpanCount + ", array size:" + lastVisibleItemPositions.length);
            }
            // Each span's last visible child is looked up from the end of its views, or from the
            // start when the layout is reversed.
            for (int index = 0; index < layoutManager.mSpanCount; index++) {
                final StaggeredGridLayoutManager.Span span = layoutManager.mSpans[index];
                lastVisibleItemPositions[index] = StaggeredGridLayoutManager.isReverseLayout(layoutManager)
                        ? span.findOneVisibleChild(0, span.mViews.size(), false)
                        : span.findOneVisibleChild(span.mViews.size() - 1, -1, false);
            }
            // True when any span's last visible position is at least maxPosition - 6, e.g. 30
            // items give 24, so a span ending at 25 counts; with six or fewer items the threshold
            // is at most 0.
            final boolean isEndVisible = anyAtLeast(lastVisibleItemPositions, threshold);

            /** 接近末尾时通知加载更多 */
            if (firstVisibleItem > 0 && dx > 0 && isEndVisible && hasScrolled) {
                // Disarming here makes the callback fire once per growth in item count rather than
                // on every scrolled frame.
                hasScrolled = false;
                if (endListener != null) {
                    endListener.onReached();
                }
            }

            // lastPositions is reused and is reallocated only when it is missing or smaller than
            // the span count.
            if (lastPositions == null || lastPositions.length < layoutManager.mSpanCount) {
                lastPositions = new int[layoutManager.mSpanCount];
            }
            layoutManager.findLastVisibleItemPositions(lastPositions);
        }

        /**
         * Returns false for an empty array.
         */
        private boolean anyAtLeast(final int[] value, final int threshold) {
            for (final int i: value) {
                if (i >= threshold) {
                    return true;
                }
            }
            return false;
        }
    }
}
