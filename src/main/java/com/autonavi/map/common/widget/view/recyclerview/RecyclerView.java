/*
 * A ViewGroup that shows adapter items through item views it reuses. Touch events first go to the
 * item touch listeners; otherwise a move past the touch slop starts a drag that scrolls through
 * scrollByInternal, and lifting the finger starts a fling that an OverScroller drives, one posted
 * Runnable step per frame. Layout and scrolling go to the layout manager, which takes views from
 * the Recycler (a scrap list plus a pool per view type) and attaches them with attach(). Adapter
 * notifications reach onDataChanged on every list the adapter is set on. The scroll state is 0
 * idle, 1 dragging or 2 settling, and both listeners hear of each change.
 */
package com.autonavi.map.common.widget.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * The app's own list view that recycles item views: an {@link Adapter} makes and binds
 * {@link ViewHolder}s, a layout manager ({@link LayoutManager}) places them and scrolls. Member names are the
 * ones the callers use.
 */
public class RecyclerView extends ViewGroup {
    /** The layout manager. */
    public LayoutManager mLayout;
    /** Scroll listeners: both are told of every scroll. */
    public OnScrollListener onScrollListener;
    public OnScrollListener scrollListener;
    /** Item touch listeners, and the one that took the current gesture. */
    public final ArrayList<OnItemTouchListener> onItemTouchListeners = new ArrayList<OnItemTouchListener>();
    public OnItemTouchListener activeOnItemTouchListener;
    /** Reads the attached children. */
    public final ChildHelper childHelper = new ChildHelper();
    /**
     * When true, a data change on a list that already has a width lays the children out again at
     * once, instead of asking the parent for a new layout pass.
     */
    public boolean hasFixedSize;

    Adapter adapter;
    final Recycler recycler = new Recycler();
    final State state = new State();
    final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    /**
     * 0 idle, 1 dragging, 2 settling (flinging); only setScrollState changes it.
     */
    private int scrollState;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * downX/downY hold where the gesture began and are checked against touchSlop; lastX/lastY hold
     * the point the last drag step scrolled to.
     */
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    /**
     * The old manager is unlinked after the children are removed, so its readers then return 0 or
     * null instead of reading this list.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        if (mLayout != null) {
            removeAllViews();
            mLayout.rv = null;
        }
        mLayout = layoutManager;
        if (layoutManager != null) {
            layoutManager.rv = this;
        }
        requestLayout();
    }

    /**
     * The pool is cleared because its holders were made by the old adapter's onCreateViewHolder;
     * onDataChanged then marks the remaining holders invalid and asks for layout.
     */
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.observers.remove(this);
        }
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.observers.add(this);
        }
        removeAllViews();
        recycler.pool.clear();
        onDataChanged();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        onItemTouchListeners.add(listener);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        // A ViewGroup skips onDraw by default, so drawing must be turned on for the decorations'
        // onDraw to run; the layout request lets the new item offsets take effect.
        setWillNotDraw(false);
        requestLayout();
    }

    /** The adapter position of a child view, or -1. */
    public static int getChildAdapterPosition(View child) {
        ViewHolder holder = holderOf(child);
        return holder == null ? -1 : holder.mPosition;
    }

    /**
     * Returns null for a null child, or for a view whose params are not this class's LayoutParams
     * (for example a view added outside the Recycler).
     */
    static ViewHolder holderOf(View child) {
        ViewGroup.LayoutParams lp = child == null ? null : child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    /**
     * Marks every attached holder invalid so that getViewForPosition binds it again instead of
     * reusing it as it is, then lets the manager drop anything it cached about the items.
     */
    void onDataChanged() {
        for (int n = 0; n < getChildCount(); n++) {
            ViewHolder holder = holderOf(getChildAt(n));
            if (holder != null) {
                holder.invalid = true;
            }
        }
        if (mLayout != null) {
            mLayout.onItemsChanged();
        }
        // The width check makes sure the list has been laid out once; before that, or without a
        // fixed size, a normal layout request is made.
        if (hasFixedSize && mLayout != null && getWidth() > 0) {
            mLayout.layoutChildren(recycler, state);
            invalidate();
        } else {
            requestLayout();
        }
    }

    /**
     * preventRequestLayout is true, so adding children during a layout pass does not start another
     * pass.
     */
    void attach(View child, LayoutParams lp) {
        addViewInLayout(child, -1, lp, true);
    }

    /**
     * Fills and returns the child's own mDecorInsets rect, summing every decoration's offsets; for
     * example, two decorations giving top 4 and top 6 give top 10. tmp is zeroed for each
     * decoration, so a decoration that sets nothing adds 0. The child must carry this class's
     * LayoutParams.
     */
    Rect decorInsets(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration decoration : decorations) {
            tmp.set(0, 0, 0, 0);
            decoration.getItemOffsets(tmp, child, this, state);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    void defaultOnMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
    }

    /**
     * EXACTLY and AT_MOST both take the offered size; UNSPECIFIED takes the padding or the
     * suggested minimum, whichever is larger.
     */
    private static int chooseSize(int spec, int padding, int min) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            return Math.max(padding, min);
        }
        return MeasureSpec.getSize(spec);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
        } else {
            mLayout.onMeasure(recycler, widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without both a manager and an adapter the list shows no children.
        if (mLayout != null && adapter != null) {
            mLayout.layoutChildren(recycler, state);
        } else {
            removeAllViewsInLayout();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both sides.
        return mLayout != null ? mLayout.generateDefaultLayoutParams() : new LayoutParams(-2, -2);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return mLayout != null ? mLayout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return mLayout != null ? mLayout.generateLayoutParams(p) : new LayoutParams(p);
    }

    /** Scrolls the children and tells the scroll listeners; returns whether anything moved. */
    boolean scrollByInternal(int dx, int dy) {
        if (mLayout == null || adapter == null) {
            return false;
        }
        int consumedX = dx != 0 && mLayout.canScrollHorizontally() ? mLayout.scrollHorizontallyBy(dx, recycler, state) : 0;
        int consumedY = dy != 0 && mLayout.canScrollVertical() ? mLayout.scrollVerticallyBy(dy, recycler, state) : 0;
        if (consumedX != 0 || consumedY != 0) {
            invalidate();
            if (onScrollListener != null) {
                onScrollListener.onScrolled(this, consumedX, consumedY);
            }
            // A listener set in both fields is called once, not twice.
            if (scrollListener != null && scrollListener != onScrollListener) {
                scrollListener.onScrolled(this, consumedX, consumedY);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns at once when the state is unchanged, so listeners hear only real changes.
     */
    void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        // Leaving state 2 stops the fling animation, and the pending fling Runnable then sees a
        // state other than 2 and stops.
        if (newState != 2) {
            scroller.abortAnimation();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, newState);
        }
        if (scrollListener != null && scrollListener != onScrollListener) {
            scrollListener.onScrollStateChanged(this, newState);
        }
    }

    /**
     * Listeners are asked in the order they were added; the first that returns true becomes the
     * active listener and gets the rest of the gesture.
     */
    private boolean offerToItemTouchListeners(MotionEvent e) {
        for (OnItemTouchListener listener : onItemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeOnItemTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A listener that takes the gesture ends any drag; returning true sends the rest of the
        // gesture to onTouchEvent, which passes it to that listener.
        if (offerToItemTouchListeners(e)) {
            dragging = false;
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeOnItemTouchListener = null;
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                // A touch down while flinging catches the list at once: the drag starts here, and
                // setScrollState(1) stops the scroller.
                dragging = scrollState == 2;
                if (dragging) {
                    setScrollState(1);
                }
                trackVelocity(e, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(e, false);
                startDragIfMoved(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                releaseVelocityTracker();
                break;
            default:
        }
        // True means the list takes the gesture away from its children.
        return dragging;
    }

    /**
     * A drag starts only on an axis the manager scrolls, and only once the finger is more than
     * touchSlop from the down point; with a slop of 16 on a vertical list, 20 px down starts it
     * and 20 px sideways does not. Resetting lastX/lastY keeps the slop distance out of the first
     * scroll step, and the parent is asked not to take the gesture.
     */
    private void startDragIfMoved(MotionEvent e) {
        if (!dragging && mLayout != null) {
            boolean across = mLayout.canScrollHorizontally() && Math.abs(e.getX() - downX) > touchSlop;
            boolean down = mLayout.canScrollVertical() && Math.abs(e.getY() - downY) > touchSlop;
            if (across || down) {
                dragging = true;
                lastX = e.getX();
                lastY = e.getY();
                setScrollState(1);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    /**
     * A reset on a down event clears the samples left from the previous gesture.
     */
    private void trackVelocity(MotionEvent e, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(e);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        // While a listener owns the gesture, every event goes to its onInterceptTouchEvent, and
        // ownership ends on up or cancel.
        if (activeOnItemTouchListener != null) {
            activeOnItemTouchListener.onInterceptTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeOnItemTouchListener = null;
            }
            return true;
        }
        // Listeners are asked again on later events, so one can take over a gesture that is
        // already under way.
        if (action != MotionEvent.ACTION_DOWN && offerToItemTouchListeners(e)) {
            return true;
        }
        trackVelocity(e, action == MotionEvent.ACTION_DOWN);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(e);
                if (dragging) {
                    // Previous point minus current point, so a finger moving up gives a positive
                    // dy. lastX/lastY move only by the whole pixels used, so fractions carry over:
                    // lastY 100.0 and y 97.6 give dy 2 and lastY 98.0, and the 0.4 left over
                    // counts in the next move.
                    int dx = (int) (lastX - e.getX());
                    int dy = (int) (lastY - e.getY());
                    lastX -= dx;
                    lastY -= dy;
                    scrollByInternal(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at maxFling, negated to match the
                    // dx/dy sign convention.
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    fling((int) -velocityTracker.getXVelocity(), (int) -velocityTracker.getYVelocity());
                }
                dragging = false;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(0);
                releaseVelocityTracker();
                break;
            default:
        }
        return true;
    }

    /**
     * A velocity below minFling, or on an axis the manager does not scroll, counts as 0; if both
     * are 0 the list goes idle. The scroller starts at 0,0 with no bounds, and each frame the
     * Runnable scrolls by the change since the last frame, so the manager's clamping decides where
     * the fling ends: once nothing moves, or the scroller finishes, the state goes back to 0.
     */
    private void fling(int vx, int vy) {
        if (mLayout == null) {
            return;
        }
        vx = mLayout.canScrollHorizontally() && Math.abs(vx) >= minFling ? vx : 0;
        vy = mLayout.canScrollVertical() && Math.abs(vy) >= minFling ? vy : 0;
        if (vx == 0 && vy == 0) {
            setScrollState(0);
            return;
        }
        setScrollState(2);
        scroller.fling(0, 0, vx, vy, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        post(new Runnable() {
            // The scroller position reached by the previous frame of this fling.
            private int lastFlingX, lastFlingY;

            @Override
            public void run() {
                // The state leaves 2 when a new touch, a cancel or detaching stops the fling.
                if (scrollState != 2 || !scroller.computeScrollOffset()) {
                    setScrollState(0);
                    return;
                }
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                boolean moved = scrollByInternal(x - lastFlingX, y - lastFlingY);
                lastFlingX = x;
                lastFlingY = y;
                if (moved && !scroller.isFinished()) {
                    post(this);
                } else {
                    setScrollState(0);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setScrollState(0);
        releaseVelocityTracker();
    }

    /** Reads the attached children: childCount() their count, childAt(i) the i-th. */
    public final class ChildHelper {
        public int childCount() {
            return getChildCount();
        }

        public View childAt(int index) {
            return getChildAt(index);
        }
    }

    /** Makes the item views and binds data into them. */
    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * The lists this adapter is set on; setAdapter adds and removes entries.
         */
        final ArrayList<RecyclerView> observers = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            // Iterates over a copy, so a list that changes adapters while being notified does not
            // alter the list being iterated.
            for (RecyclerView view : new ArrayList<RecyclerView>(observers)) {
                view.onDataChanged();
            }
        }

        /**
         * Each notify method, whatever its position or range, triggers a full data change.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int start, int count) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            notifyDataSetChanged();
        }
    }

    /** Holds an item view and where it stands in the adapter. */
    public abstract static class ViewHolder {
        public final View itemView;
        /**
         * -1 until the holder is first bound; invalid stays true until a bind and becomes true
         * again on each data change.
         */
        int mPosition = -1;
        int mItemViewType;
        long mItemId = -1;
        boolean invalid = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getPosition() {
            return mPosition;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Link from the item view back to its holder, set by getViewForPosition; mDecorInsets is
         * filled again by each decorInsets call for the view.
         */
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    /** Adds space around items or draws under them. */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    /** Touch listener that may take a gesture from the list: onInterceptTouchEvent() returns true to take it. */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e);
    }

    /** Scroll listener: onScrollStateChanged on state changes (0 idle, 1 dragging, 2 settling), onScrolled on scrolls. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** What the list knows while laying out: getItemCount() is the item count. */
    public final class State {
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }
    }

    /** Hands out item views: getViewForPosition(position) a bound view, recycleView(view) takes one back for reuse. */
    public final class Recycler {
        /**
         * scrap holds holders detached at the start of a layout pass or kept after measuring,
         * waiting to be claimed in the same pass; pool holds spare holders by view type.
         */
        final ArrayList<ViewHolder> scrap = new ArrayList<ViewHolder>();
        final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<ArrayList<ViewHolder>>();

        @SuppressWarnings("unchecked")
        public View getViewForPosition(int position) {
            if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position);
            }
            int type = adapter.getItemViewType(position);
            for (int n = 0; n < scrap.size(); n++) {
                ViewHolder holder = scrap.get(n);
                if (holder.mPosition == position && !holder.invalid && holder.mItemViewType == type) {
                    scrap.remove(n);
                    return holder.itemView;
                }
            }
            ViewHolder holder = null;
            // Valid scrap holders for other positions are left alone so their own positions can
            // claim them; taking a holder ends the loop.
            for (int n = 0; n < scrap.size() && holder == null; n++) {
                if (scrap.get(n).invalid && scrap.get(n).mItemViewType == type) {
                    holder = scrap.remove(n);
                }
            }
            ArrayList<ViewHolder> free = pool.get(type);
            if (holder == null) {
                holder = free != null && !free.isEmpty() ? free.remove(free.size() - 1)
                        : adapter.onCreateViewHolder(RecyclerView.this, type);
            }
            holder.mItemViewType = type;
            holder.mPosition = position;
            holder.mItemId = adapter.getItemId(position);
            adapter.onBindViewHolder(holder, position);
            holder.invalid = false;
            View view = holder.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            LayoutParams params;
            // The view always ends up with this class's LayoutParams so holderOf can find the
            // holder; other params are converted through generateLayoutParams, which uses the
            // manager's version when one is set.
            if (lp == null) {
                params = (LayoutParams) generateDefaultLayoutParams();
            } else if (!checkLayoutParams(lp)) {
                params = (LayoutParams) generateLayoutParams(lp);
            } else {
                params = (LayoutParams) lp;
            }
            params.mViewHolder = holder;
            view.setLayoutParams(params);
            return view;
        }

        /**
         * Detaches the view if it is a child, takes its holder out of scrap and puts it in the
         * pool for its type; a view without a holder is only detached.
         */
        public void recycleView(View view) {
            ViewHolder holder = holderOf(view);
            if (view.getParent() == RecyclerView.this) {
                removeViewInLayout(view);
            }
            if (holder != null) {
                scrap.remove(holder);
                ArrayList<ViewHolder> free = pool.get(holder.mItemViewType);
                if (free == null) {
                    free = new ArrayList<ViewHolder>();
                    pool.put(holder.mItemViewType, free);
                }
                free.add(holder);
            }
        }

        /** Keeps a view measured outside layout for the next getViewForPosition() of its position. */
        void keep(View view) {
            ViewHolder holder = holderOf(view);
            if (holder != null) {
                scrap.add(holder);
            }
        }

        /** Detaches every child, keeping their holders for the next pass. */
        void scrapAll() {
            for (int n = 0; n < getChildCount(); n++) {
                keep(getChildAt(n));
            }
            removeAllViewsInLayout();
        }

        /**
         * Any holder not claimed during the pass goes to the pool; iterating over a copy is needed
         * because recycleView removes entries from scrap.
         */
        void clearScrap() {
            for (ViewHolder holder : new ArrayList<ViewHolder>(scrap)) {
                recycleView(holder.itemView);
            }
            scrap.clear();
        }
    }

    /**
     * Places the item views and scrolls them. Readers: getChildCount(), getChildAt(i), getWidth()/getHeight(),
     * getPaddingLeft()..getPaddingBottom(), getItemCount(); static getPosition(view),
     * getDecoratedMeasuredWidth/Height(view), get{Top,Bottom}DecorationHeight(view), get{Left,Right}DecorationWidth(view).
     */
    public abstract static class LayoutManager {
        /**
         * Set by setLayoutManager and set to null when the manager is replaced; the readers then
         * return 0 or null.
         */
        RecyclerView rv;

        /** onMeasure: by default the list takes the offered size. */
        public void onMeasure(Recycler recycler, int widthSpec, int heightSpec) {
            rv.defaultOnMeasure(widthSpec, heightSpec);
        }

        /** setMeasuredDimension of the list. */
        public final void setMeasuredDimension(int width, int height) {
            rv.setMeasuredDimension(width, height);
        }

        /**
         * Called from onLayout only when both a manager and an adapter are set, and from
         * onDataChanged on a fixed-size list.
         */
        abstract void layoutChildren(Recycler recycler, State state);

        /**
         * Called on every data change before the list lays out again.
         */
        void onItemsChanged() {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertical() {
            return false;
        }

        /**
         * Returns the part of dx consumed; the default 0 means nothing scrolls, and
         * scrollByInternal reports no movement.
         */
        int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        public Parcelable onSaveInstanceState() {
            return null;
        }

        public void onRestoreInstanceState(Parcelable state) {
        }

        public LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(-2, -2);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        /**
         * Margins are kept when the source is MarginLayoutParams.
         */
        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return lp instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) lp) : new LayoutParams(lp);
        }

        public final int getChildCount() {
            return rv == null ? 0 : rv.getChildCount();
        }

        public final View getChildAt(int index) {
            return rv == null ? null : rv.getChildAt(index);
        }

        public final int getWidth() {
            return rv == null ? 0 : rv.getWidth();
        }

        public final int getHeight() {
            return rv == null ? 0 : rv.getHeight();
        }

        public final int getPaddingLeft() {
            return rv == null ? 0 : rv.getPaddingLeft();
        }

        public final int getPaddingTop() {
            return rv == null ? 0 : rv.getPaddingTop();
        }

        public final int getPaddingRight() {
            return rv == null ? 0 : rv.getPaddingRight();
        }

        public final int getPaddingBottom() {
            return rv == null ? 0 : rv.getPaddingBottom();
        }

        public final int getItemCount() {
            return rv == null || rv.adapter == null ? 0 : rv.adapter.getItemCount();
        }

        public final void offsetChildrenHorizontal(int dx) {
            for (int n = 0; n < getChildCount(); n++) {
                getChildAt(n).offsetLeftAndRight(dx);
            }
        }

        public final void offsetChildrenVertical(int dy) {
            for (int n = 0; n < getChildCount(); n++) {
                getChildAt(n).offsetTopAndBottom(dy);
            }
        }

        final void requestLayout() {
            if (rv != null) {
                rv.requestLayout();
            }
        }

        /**
         * The rect last filled by decorInsets for this view; it is current only after that call.
         */
        private static Rect insets(View view) {
            return ((LayoutParams) view.getLayoutParams()).mDecorInsets;
        }

        public static int getPosition(View view) {
            return RecyclerView.getChildAdapterPosition(view);
        }

        /**
         * Measured width 100 with insets left 4 and right 6 gives 110; margins are not included.
         */
        public static int getDecoratedMeasuredWidth(View view) {
            Rect r = insets(view);
            return view.getMeasuredWidth() + r.left + r.right;
        }

        public static int getDecoratedMeasuredHeight(View view) {
            Rect r = insets(view);
            return view.getMeasuredHeight() + r.top + r.bottom;
        }

        public static int getTopDecorationHeight(View view) {
            return insets(view).top;
        }

        public static int getBottomDecorationHeight(View view) {
            return insets(view).bottom;
        }

        public static int getLeftDecorationWidth(View view) {
            return insets(view).left;
        }

        public static int getRightDecorationWidth(View view) {
            return insets(view).right;
        }
    }
}
