/*
 * A vertical LinearLayout that holds a header, the view made by createRefreshableView, and a
 * footer. Touches go through startsPull, called from onInterceptTouchEvent or, when no child took
 * the touch, from onTouchEvent. A pull starts once the finger moves past the touch slop in a
 * direction the mode allows and the subclass reports the view ready at its start or end. During a
 * pull, onTouchEvent switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing half the
 * finger distance with a threshold. On release it either enters REFRESHING and calls the
 * listeners, or resets. state changes only through setState, and REFRESHING blocks new pulls until
 * onRefreshComplete.
 */
package com.autonavi.minimap.life.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;

/**
 * A view (the refreshable view) between a header and a footer: pulling down at its start or up at
 * its end past the header's height starts a refresh, which the listener is told of; the caller
 * ends it with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * start() and end() tell whether pulls from the start or from the end are allowed; DISABLED
     * allows neither.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * A pull goes from RESET to PULL_TO_REFRESH, then to RELEASE_TO_REFRESH, and may go back again
     * while the finger moves. Release leads to REFRESHING or RESET, and onRefreshComplete goes
     * back to RESET.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Told of a refresh in either direction. If both listener kinds are set, callRefreshListener
     * calls both.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh();
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Adds nothing to OnRefreshListener2; it is set through the OnRefreshListener2 overload of
     * setOnRefreshListener.
     */
    public interface OnPullRefreshListener<V extends View> extends OnRefreshListener2<V> {
    }

    /** Told when the last item comes into view. */
    public interface OnLastItemVisibleListener<V extends View> {
        void onLastItemVisible();
    }

    /** Told of each state of a pull. */
    public interface OnPullEventListener {
        void onPullEvent(State state);
    }

    /**
     * Created once in the constructor and placed between the header and the footer.
     */
    public T mRefreshableView;
    protected final LoadingLayout headerLayout;
    protected final LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    /**
     * When false, a release past the threshold resets instead of refreshing.
     */
    private boolean needRefreshing = true;
    /**
     * When false, only the footer stays hidden during a pull from the end; the pull can still
     * refresh.
     */
    private boolean footerShown = true;
    /**
     * Direction of the current pull: true for pulling down from the start, which uses the header,
     * and false for pulling up from the end, which uses the footer.
     */
    private boolean pullingStart;
    /**
     * True from the move that starts a pull until up or cancel. While it is set, onTouchEvent
     * handles the gesture.
     */
    private boolean pulling;
    /**
     * Y of the last ACTION_DOWN, measured in this view's coordinates. Both the slop check and the
     * pull distance are measured from it.
     */
    private float downY;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    protected OnLastItemVisibleListener<T> lastItemVisibleListener;
    private OnPullEventListener pullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        // Called from the base constructor before a subclass's own field initialisers run, so the
        // subclass must not rely on its fields inside createRefreshableView.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the refreshable view fill the space left by the header and
        // the footer.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both stay hidden until a pull shows them.
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        // null is stored as DISABLED, so mode is never null.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener listener) {
        pullEventListener = listener;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode != Mode.DISABLED;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener<T> listener) {
        lastItemVisibleListener = listener;
    }

    /** false: pulls show the texts but start no refresh. */
    public void setNeedRefreshing(boolean need) {
        needRefreshing = need;
    }

    public void setFootershowflag(boolean show) {
        footerShown = show;
    }

    public void setHeaderText(String pull, String release, String refreshing) {
        // The labels are given in the order pull, release, refreshing. The shorter overloads
        // repeat a text for the missing states.
        headerLayout.setLabels(pull, release, refreshing);
    }

    public void setHeaderText(String pull, String release) {
        headerLayout.setLabels(pull, release, release);
    }

    public void setHeaderText(String text) {
        headerLayout.setLabels(text, text, text);
    }

    public void setFooterText(String pull, String release, String refreshing) {
        footerLayout.setLabels(pull, release, refreshing);
    }

    public void setFooterText(String pull, String release) {
        footerLayout.setLabels(pull, release, release);
    }

    public void setFooterText(String text) {
        footerLayout.setLabels(text, text, text);
    }

    public void setHeaderTextTextColor(int color) {
        headerLayout.setTextColor(color);
    }

    public void showImageHead() {
        headerLayout.setVisibility(VISIBLE);
    }

    public void hideImageHead() {
        headerLayout.setVisibility(GONE);
    }

    public void showImageFoot() {
        footerLayout.setVisibility(VISIBLE);
    }

    public void hideImageFoot() {
        footerLayout.setVisibility(GONE);
    }

    /** Shows the footer and hands it to the caller, which adds it to the list's own footers. */
    public LoadingLayout changeFooter() {
        // Removes the footer from this layout unless its parent is already an AbsListView. It then
        // gives the footer AbsListView layout params so it can be added as a list footer. A second
        // call after that only makes it visible again.
        if (footerLayout.getParent() instanceof ViewGroup && !(footerLayout.getParent() instanceof AbsListView)) {
            ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            footerLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        footerLayout.setVisibility(VISIBLE);
        return footerLayout;
    }

    public void relayoutHeader() {
        headerLayout.requestLayout();
    }

    public void unRegisterAllListener() {
        onRefreshListener = null;
        onRefreshListener2 = null;
        lastItemVisibleListener = null;
        pullEventListener = null;
    }

    /** Ends the refresh: the header and footer go back. */
    public final void onRefreshComplete() {
        // Also used when a pull is released without refreshing. The pull-event listener therefore
        // hears RESET in both cases.
        setState(State.RESET);
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    private void setState(State s) {
        state = s;
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(s);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsPull(ev);
    }

    /** Notes where a touch goes down; true once it has moved far enough to start a pull. */
    private boolean startsPull(MotionEvent ev) {
        // While disabled or refreshing, no pull starts and false is returned, so the child keeps
        // the touch.
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch forgets any earlier pull.
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Example: with a touch slop of 8 px, a move of 5 px down starts nothing. A move
                // of 10 px down starts a pull from the start, but only if isReadyForPullStart is
                // true.
                if (dy > touchSlop && mode.start() && isReadyForPullStart()) {
                    pulling = true;
                    pullingStart = true;
                } else if (dy < -touchSlop && mode.end() && isReadyForPullEnd()) {
                    pulling = true;
                    pullingStart = false;
                }
                break;
            default:
                break;
        }
        // Returning true from onInterceptTouchEvent takes the rest of the gesture from the child,
        // and later events come to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            // no child took the touch: this view follows it to see whether it becomes a pull
            boolean started = startsPull(ev);
            // On ACTION_DOWN this returns true unless the mode is DISABLED, so the view keeps
            // getting the moves it needs to detect a pull.
            return ev.getAction() == MotionEvent.ACTION_DOWN ? mode != Mode.DISABLED : started || super.onTouchEvent(ev);
        }
        LoadingLayout layout = pullingStart ? headerLayout : footerLayout;
        // The pull distance is half the finger movement. Example: a finger 200 px below downY
        // gives 100.
        float distance = (pullingStart ? ev.getY() - downY : downY - ev.getY()) / 2;
        // The threshold is the layout's height, but at least 48 dp. A hidden layout may measure 0,
        // so at density 2 the threshold is 96 px, and the 100 px from the example above passes it.
        int threshold = Math.max(layout.getHeight(), (int) (48 * getResources().getDisplayMetrics().density));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingStart || footerShown) {
                    layout.setVisibility(VISIBLE);
                }
                if (distance >= threshold) {
                    // Each label change and each event is sent once per state change, not once per
                    // move.
                    if (state != State.RELEASE_TO_REFRESH) {
                        layout.releaseToRefresh();
                        setState(State.RELEASE_TO_REFRESH);
                    }
                } else if (state != State.PULL_TO_REFRESH) {
                    layout.pullToRefresh();
                    setState(State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Release triggers a refresh only past the threshold and when needRefreshing is
                // true. Any other release resets and hides both layouts.
                if (state == State.RELEASE_TO_REFRESH && needRefreshing) {
                    layout.refreshing();
                    setState(State.REFRESHING);
                    // The listeners are called after state becomes REFRESHING, so isRefreshing()
                    // is true inside them.
                    callRefreshListener(pullingStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Both listener kinds are called if both are set. OnRefreshListener2 learns the direction from
     * start.
     */
    private void callRefreshListener(boolean start) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
        if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
