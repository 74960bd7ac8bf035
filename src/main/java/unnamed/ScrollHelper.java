package unnamed;

import android.view.View;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

/**
 * Extent, range and offset must all be computed with the same smoothScrollbarEnabled value, so all
 * three are in one unit: item counts when false, pixels when true.
 */
public final class ScrollHelper {
    /**
     * <p>返回滚动条的extent。如果{@code smoothScrollbarEnabled}是{@code false}，
     * 返回可见item的数量，即<code>abs(lastChild.position-firstChild.position)+1</code>。
     * <p>如果{@code smoothScrollbarEnabled}是{@code true}，返回可见children所占的像素，
     * 但不超过可布局的总空间。
     *
     * @param state                {@link RecyclerView.State} 从RecyclerView来的状态。
     * @param orientationHelper    {@link OrientationHelper} 转变轴。
     * @param firstVisibleChildView {@link View} 可见的(first) child.
     * @param lastVisibleChildView {@link View} 可见的(last) child.
     * @param layoutManager        {@link RecyclerView.LayoutManager}.
     * @param smoothScrollbarEnabled {@code true} 如果使用smooth scrollbar; 
     *                               或者 {@code false} 否则.
     * @return 滚动条的extent。
     */
    public static int computeScrollExtent(final RecyclerView.State state,
                                          final OrientationHelper orientationHelper,
                                          final View firstVisibleChildView,
                                          final View lastVisibleChildView,
                                          final RecyclerView.LayoutManager layoutManager,
                                          final boolean smoothScrollbarEnabled) {
        // If getChildCount() or state.getItemCount() is 0, or either child is null, the extent is 0.
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || firstVisibleChildView == null || lastVisibleChildView == null) {
            return 0;
        }

        if (!smoothScrollbarEnabled) {
            // abs() lets the two children come in either order; RecyclerView.LayoutManager.getPosition values 7 and 3
            // give 5.
            return Math.abs(RecyclerView.LayoutManager.getPosition(firstVisibleChildView) -
                    RecyclerView.LayoutManager.getPosition(lastVisibleChildView)) + 1;
        } else {
            final int extend = orientationHelper.getDecoratedEnd(lastVisibleChildView)
                    - orientationHelper.getDecoratedStart(firstVisibleChildView);
            // Clamped so the extent never exceeds getTotalSpace(), even when children reach past
            // the padding.
            return Math.min(orientationHelper.getTotalSpace(), extend);
        }
    }

    /**
     * <p>返回滚动条的range。如果{@code smoothScrollbarEnabled}是{@code false}，返回item的总数；
     * 否则按可见children的平均像素估算全部item所占的像素。
     *
     * @param state                {@link RecyclerView.State} 有用的信息从{@link RecyclerView}来的.
     * @param orientationHelper    {@link OrientationHelper} 从滚动方向来的.
     * @param fistVisibleChildView {@link View} 可见的(first) child.
     * @param lastVisibleChildView {@link View} 可见的(last) child.
     * @param layoutManager        {@link RecyclerView.LayoutManager}.
     * @param smoothScrollbarEnabled {@code true} 如果使用smooth scrollbar; 或者 {@code false} 其他.
     * @return 滚动条的range。
     */
    public static int computeScrollRange(final RecyclerView.State state,
                                         final OrientationHelper orientationHelper,
                                         final View fistVisibleChildView,
                                         final View lastVisibleChildView,
                                         final RecyclerView.LayoutManager layoutManager,
                                         final boolean smoothScrollbarEnabled) {
        // Same zero cases as computeScrollExtent, so range and extent agree on empty input.
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || fistVisibleChildView == null || lastVisibleChildView == null) {
            return 0;
        }

        if (!smoothScrollbarEnabled) {
            return state.getItemCount();
        } else {
            final int laidOutArea = orientationHelper.getDecoratedEnd(lastVisibleChildView)
                    - orientationHelper.getDecoratedStart(fistVisibleChildView);
            final int laidOutRange = Math.abs(RecyclerView.LayoutManager.getPosition(fistVisibleChildView) -
                    RecyclerView.LayoutManager.getPosition(lastVisibleChildView)) + 1;
            // Float division keeps the fraction before scaling, and the cast truncates. Example:
            // area 600 over 4 items, 100 items in total, gives 15000.
            return (int) ((float) laidOutArea / laidOutRange * state.getItemCount());
        }
    }

    /**
     * <p>返回滚动条的offset。先计算可见children之前的item数量
     * （{@code reverseLayout}时计算可见children之后的item数量）。
     * <p>如果{@code smoothScrollbarEnabled}是{@code true}，再按可见children的平均像素换算成像素，
     * 并加上开始padding与第一个可见child开始位置的差。
     *
     * @param state                 {@link RecyclerView.State} 从{@link RecyclerView}
     *                              来的额外的信息。
     * @param orientationHelper     {@link OrientationHelper} 滚动方向的帮助类。
     * @param fistVisibleChildView  {@link View} 可见的(first) child
     * @param lastVisibleChildView  {@link View} 可见的(last) child
     * @param layoutManager         {@link RecyclerView.LayoutManager}.
     * @param smoothScrollbarEnabled {@code true} 如果平滑滚动条，{@code false} 其他
     * @param reverseLayout         {@code true} 如果布局是反向的
     * @return 滚动条的offset。
     */
    public static int computeScrollOffset(final RecyclerView.State state,
                                          final OrientationHelper orientationHelper,
                                          final View fistVisibleChildView,
                                          final View lastVisibleChildView,
                                          final RecyclerView.LayoutManager layoutManager,
                                          final boolean smoothScrollbarEnabled,
                                          final boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0
                || fistVisibleChildView == null || lastVisibleChildView == null) {
            return 0;
        }

        final int startChildIndex = Math.min(
                RecyclerView.LayoutManager.getPosition(fistVisibleChildView), RecyclerView.LayoutManager.getPosition(lastVisibleChildView));
        final int endChildIndex = Math.max(
                RecyclerView.LayoutManager.getPosition(fistVisibleChildView), RecyclerView.LayoutManager.getPosition(lastVisibleChildView));
        // max(0, …) keeps the count non-negative. Example: state.getItemCount() 50 with endChildIndex 20
        // gives 29 in reverse; startChildIndex 10 gives 10 otherwise.
        final int itemsBefore = reverseLayout ? Math.max(0, state.getItemCount() - endChildIndex - 1)
                : Math.max(0, startChildIndex);
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        // abs() keeps the area positive whichever child lies first on screen.
        final int laidOutArea = Math.abs(orientationHelper.getDecoratedEnd(lastVisibleChildView)
                - orientationHelper.getDecoratedStart(fistVisibleChildView));
        final int laidOutRange = Math.abs(RecyclerView.LayoutManager.getPosition(fistVisibleChildView) -
                RecyclerView.LayoutManager.getPosition(lastVisibleChildView)) + 1;
        final float avgSizePerRow = (float) laidOutArea / laidOutRange;

        // Positive when the first child starts before the start padding; e.g. padding 16 and child
        // start -40 give 56.
        final int startOffset = orientationHelper.getStartAfterPadding() -
                orientationHelper.getDecoratedStart(fistVisibleChildView);
        // Example: 9 items before, 150.0 average, start offset 56 gives round(1406.0) = 1406.
        final int offset = Math.round((itemsBefore * avgSizePerRow) + startOffset);

        return offset;
    }
}
