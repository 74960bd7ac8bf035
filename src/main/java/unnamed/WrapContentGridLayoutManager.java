/*
 * Measures a grid RecyclerView so it can wrap its content. It measures the item at position 0
 * without size limits, takes that item's width, and sets the height to the row count times that
 * item's height, so every row is assumed to be as tall as the first item. An AT_MOST or EXACTLY
 * spec then replaces the computed size on that axis with the offered size.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.common.widget.view.recyclerview.GridLayoutManager;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

public final class WrapContentGridLayoutManager extends GridLayoutManager {

    private int mSpanCount;
    /**
     * Holds the first item's measured width and height. It keeps its values between passes, so
     * when no child is obtained the previous pass's values, initially 0, are used.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrapContentGridLayoutManager(final int spanCount) {
        super(spanCount);
        mSpanCount = spanCount;
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final int widthSpec, final int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int[] dimension = this.mMeasuredDimension;
        View child = null;

        // Any exception here leaves child null, and measuring falls back to the stored dimensions.
        try {
            child = recycler.getViewForPosition(0);
        } catch (Exception e) {

        }

        if (null != child) {
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // An unspecified parent spec lets a wrap_content child take its natural size, while a
            // fixed params.width or params.height is still honored.
            child.measure(ViewGroup.getChildMeasureSpec(unspecified, getPaddingLeft() + getPaddingRight(), params.width),
                    ViewGroup.getChildMeasureSpec(unspecified, getPaddingTop() + getPaddingBottom(), params.height));
            dimension[0] = child.getMeasuredWidth();
            dimension[1] = child.getMeasuredHeight();
            // Returns the measured view to the recycler so the measuring pass does not keep it.
            recycler.recycleView(child);
        }

        width = mMeasuredDimension[0];
        // Rows round up: 7 items with mSpanCount 3 give 3 rows, and an item 100 high then gives a
        // height of 300.
        int itemCount = getItemCount();
        // 行数乘以第一个child的高度
        height = (itemCount % mSpanCount == 0 ? itemCount / mSpanCount : itemCount / mSpanCount + 1) * mMeasuredDimension[1];

        // AT_MOST is handled like EXACTLY, so the computed size is kept only under UNSPECIFIED;
        // the height switch below works the same way.
        switch (widthMode) {
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        setMeasuredDimension(width, height);
    }
}
