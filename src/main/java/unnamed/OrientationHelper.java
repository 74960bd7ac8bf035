package unnamed;

import android.view.View;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

/**
 * Maps one layout axis onto start, end and size queries, so layout and scroll code can be written
 * once for both orientations. Subclasses read every value from mLayoutManager.
 */
public abstract class OrientationHelper {
    /**
     * 上一次保存的总空间，{@link #getOffset()} 用它计算总空间的变化。
     * 尚未保存时为 Integer.MIN_VALUE。
     */
    public int mOffset = Integer.MIN_VALUE;
    /**
     * Not null-checked here; a null manager only fails when a query first reads from it.
     */
    protected final RecyclerView.LayoutManager mLayoutManager;

    OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * 返回布局显示区域全部的开始部分的像素。
     */
    public abstract int getStartAfterPadding();

    /**
     * 返回布局显示区域全部的结束部分的像素。
     */
    public abstract int getEndAfterPadding();

    /**
     * 返回内容区域结束部分的像素。结束的padding不需要加进来，一般情况下 {@link #getEndAfterPadding}
     * 是你想要的。
     */
    public abstract int getEnd();

    /**
     * 返回item在布局方向上的尺寸，包括decor和margin。
     * 水平方向为宽度，垂直方向为高度。
     */
    public abstract int getDecoratedMeasurement(View view);

    /**
     * 返回item在另一方向上的尺寸，包括decor和margin。
     * 水平方向为高度，垂直方向为宽度。
     */
    public abstract int getDecoratedMeasurementInOther(View view);

    /**
     * 返回item结束位置的像素，包括item的decor和margin。
     * 水平方向为右边界，垂直方向为下边界。
     *
     * @param view 查找结束位置的View
     * @return 根据方向, {@link View#getRight()} 或
     * {@link View#getBottom()} + decorations + margin.
     * @see #getDecoratedStart(View)
     */
    public abstract int getDecoratedEnd(View view);

    /**
     * Returns the laid out start position of the given view. This includes the decorations and
     * the margins. If the orientation is horizontal, this is based on {@link View#getLeft()},
     * otherwise on {@link View#getTop()}.
     *
     * @param child The view for which the laid out position is requested.
     * @return The start position of this child - decorations and margins.
     * @see #getDecoratedEnd(View)
     */
    public abstract int getDecoratedStart(View child);

    /**
     * Returns how much the total space changed since {@link #mOffset} was saved.
     *
     * @return The change of the total space. 0 if nothing was saved.
     */
    public final int getOffset() {
        // Integer.MIN_VALUE marks "not saved", so a real saved total space of MIN_VALUE would read
        // as 0. Example: saved 1000, total space now 1200, result 200.
        return Integer.MIN_VALUE == mOffset ? 0 : getTotalSpace() - mOffset;
    }

    /**
     * Offsets all children's positions by the given amount.
     *
     * @param amount Amount to offset the children by
     */
    public abstract void offsetChildren(int amount);

    /**
     * Returns the total space to layout. This number is the difference between
     * {@link #getEndAfterPadding()} and {@link #getStartAfterPadding()}}.
     *
     * @return Total space to layout children
     */
    public abstract int getTotalSpace();

    /**
     * 返回结束方向上的padding。
     */
    public abstract int getEndPadding();

    /**
     * Creates an OrientationHelper for the provided LayoutManager.
     *
     * @param layoutManager The LayoutManager for which the OrientationHelper
     *                      is required.
     * @param orientation   The orientation for which the OrientationHelper
     *                      is required: 0 horizontal, 1 vertical.
     * @return A new OrientationHelper
     */
    public static OrientationHelper createOrientation(RecyclerView.LayoutManager layoutManager,
                                                      int orientation) {
        // Only 0 and 1 are accepted; anything else throws. Each call builds a new helper and
        // nothing is cached.
        switch (orientation) {
            case 0:
                return new HorizontalOrientationHelper(layoutManager);
            case 1:
                return new VerticalOrientationHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }
}
