package unnamed;

import android.view.View;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

/**
 * Horizontal axis: start and end use left and right edges, and the other direction is vertical.
 */
final class HorizontalOrientationHelper extends OrientationHelper {

    HorizontalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getEndAfterPadding() {
        return mLayoutManager.o()
                - mLayoutManager.s();
    }

    @Override
    public int getEnd() {
        return mLayoutManager.o();
    }

    @Override
    public void offsetChildren(int amount) {
        mLayoutManager.e(amount);
    }

    @Override
    public int getStartAfterPadding() {
        return mLayoutManager.q();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        // The cast requires RecyclerView.LayoutParams; any other LayoutParams type throws
        // ClassCastException.
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return RecyclerView.LayoutManager.b(view)
                + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        final RecyclerView.LayoutParams params
                = (RecyclerView.LayoutParams) view.getLayoutParams();
        return RecyclerView.LayoutManager.c(view)
                + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedEnd(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        return view.getRight() + RecyclerView.LayoutManager.g(view)
                + params.rightMargin;
    }

    @Override
    public int getDecoratedStart(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        // Decoration and left margin are subtracted so the start lies outside them, mirroring
        // getDecoratedEnd, which adds them on the right.
        return view.getLeft() - RecyclerView.LayoutManager.f(view)
                - params.leftMargin;
    }

    @Override
    public int getTotalSpace() {
        // Equals getEndAfterPadding() minus getStartAfterPadding(); e.g. o() 1080, q() 32, s() 48
        // gives 1000.
        return mLayoutManager.o()
                - mLayoutManager.q() - mLayoutManager.s();
    }

    @Override
    public int getEndPadding() {
        return mLayoutManager.s();
    }
}
