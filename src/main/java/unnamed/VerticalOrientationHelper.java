/*
 * Maps the orientation-neutral OrientationHelper queries onto the vertical axis of the wrapped
 * layout manager. Start and end mean top and bottom, measurement means height, and the other
 * dimension is width. Each call reads live values from mLayoutManager, so results follow the
 * current height and padding and nothing is cached here.
 */
package unnamed;

import android.view.View;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

final class VerticalOrientationHelper extends OrientationHelper {

    VerticalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getEndAfterPadding() {
        return mLayoutManager.getHeight()
                - mLayoutManager.getPaddingBottom();
    }

    @Override
    public int getEnd() {
        return mLayoutManager.getHeight();
    }

    @Override
    public void offsetChildren(int amount) {
        mLayoutManager.offsetChildrenVertical(amount);
    }

    @Override
    public int getStartAfterPadding() {
        return mLayoutManager.getPaddingTop();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return RecyclerView.LayoutManager.getDecoratedMeasuredHeight(view)
                + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        final RecyclerView.LayoutParams params
                = (RecyclerView.LayoutParams) view.getLayoutParams();
        return RecyclerView.LayoutManager.getDecoratedMeasuredWidth(view)
                + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedEnd(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return view.getBottom() + RecyclerView.LayoutManager.getBottomDecorationHeight(view)
                + params.bottomMargin;
    }

    @Override
    public int getDecoratedStart(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return view.getTop() - RecyclerView.LayoutManager.getTopDecorationHeight(view)
                - params.topMargin;
    }

    @Override
    public int getTotalSpace() {
        // Equals getEndAfterPadding() minus getStartAfterPadding(); e.g. getHeight() 1920, getPaddingTop() 40, getPaddingBottom() 80
        // gives 1800.
        return mLayoutManager.getHeight()
                - mLayoutManager.getPaddingTop() - mLayoutManager.getPaddingBottom();
    }


    @Override
    public int getEndPadding() {
        return mLayoutManager.getPaddingBottom();
    }

}
