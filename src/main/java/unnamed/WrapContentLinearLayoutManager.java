/*
 * Measures a linear RecyclerView from its first item, which is horizontal by default. It measures
 * position 0 without size limits, takes that item's width, and sets the height to the item's
 * height times the item count, or times one when horizontal. Only the axis matching mOrientation
 * is then widened to an AT_MOST or EXACTLY spec.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.common.widget.view.recyclerview.LinearLayoutManager;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

public final class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Holds the first item's measured width and height. It keeps its values between passes, so
     * when no child is obtained the previous pass's values, initially 0, are used.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrapContentLinearLayoutManager() {
        super();
        // Orientation 0 makes the list horizontal, which the measuring code below checks through
        // mOrientation.
        super.setOrientation(0);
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
        // 方向为0（水平）时只有一行
        int itemCount = this.mOrientation == 0 ? 1 : getItemCount();
        // Example: 5 items 80 high give 400; when this.mOrientation is 0 the height is a single item.
        height = itemCount * mMeasuredDimension[1];

        // Only one axis is ever widened to the offered size: width when this.mOrientation is 0, height
        // otherwise. The other axis keeps the first item's measured size.
        if (this.mOrientation == 0) {

            // AT_MOST is handled like EXACTLY here, so the item width is kept only under
            // UNSPECIFIED. For example, an offered AT_MOST 1080 gives 1080 even when the item is
            // 200 wide.
            switch (widthMode) {
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                    break;
                case View.MeasureSpec.UNSPECIFIED:
                    break;
            }

        } else {

            switch (heightMode) {
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
                case View.MeasureSpec.UNSPECIFIED:
                    break;
            }
        }

        setMeasuredDimension(width, height);
    }
}
