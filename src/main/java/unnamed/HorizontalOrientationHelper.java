/*
 * Maps the orientation-neutral OrientationHelper queries onto the horizontal axis of the wrapped
 * layout manager. Start and end mean left and right, measurement means width, and the other
 * dimension is height. Each call reads live values from mLayoutManager, so results follow the
 * current width and padding and nothing is cached here.
 */
package unnamed;

import android.view.View;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

final class HorizontalOrientationHelper extends OrientationHelper {

    HorizontalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getEndAfterPadding() {
        return mLayoutManager.getWidth()
                - mLayoutManager.getPaddingRight();
    }

    @Override
    public int getEnd() {
        return mLayoutManager.getWidth();
    }

    @Override
    public void offsetChildren(int amount) {
        mLayoutManager.offsetChildrenHorizontal(amount);
    }

    @Override
    public int getStartAfterPadding() {
        return mLayoutManager.getPaddingLeft();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return RecyclerView.LayoutManager.getDecoratedMeasuredWidth(view)
                + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        final RecyclerView.LayoutParams params
                = (RecyclerView.LayoutParams) view.getLayoutParams();
        return RecyclerView.LayoutManager.getDecoratedMeasuredHeight(view)
                + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedEnd(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return view.getRight() + RecyclerView.LayoutManager.getRightDecorationWidth(view)
                + params.rightMargin;
    }

    @Override
    public int getDecoratedStart(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return view.getLeft() - RecyclerView.LayoutManager.getLeftDecorationWidth(view)
                - params.leftMargin;
    }

    @Override
    public int getTotalSpace() {
        // Equals getEndAfterPadding() minus getStartAfterPadding(); e.g. getWidth() 1080, getPaddingLeft() 32, getPaddingRight() 48
        // gives 1000.
        return mLayoutManager.getWidth()
                - mLayoutManager.getPaddingLeft() - mLayoutManager.getPaddingRight();
    }

    @Override
    public int getEndPadding() {
        return mLayoutManager.getPaddingRight();
    }
}
