/*
 * Backs FlingScroller with the platform OverScroller and allows no overscroll distance.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerCompat extends FlingScroller {

    protected final OverScroller scroller;
    /**
     * When set, the next computeScrollOffset runs one extra step before the step whose result it
     * returns, then clears the flag.
     */
    private boolean flingPending = false;

    public OverScrollerCompat(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if(this.flingPending) {
            this.scroller.computeScrollOffset();
            this.flingPending = false;
        }

        return this.scroller.computeScrollOffset();
    }

    @Override
    public final void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Zero overscroll on both axes keeps the fling inside the given bounds.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    @Override
    public final void abortAnimation() {
        // Stops the animation at its current position.
        this.scroller.forceFinished(true);
    }

    @Override
    public final boolean isFinished() {
        return this.scroller.isFinished();
    }

    @Override
    public final int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public final int getCurrY() {
        return this.scroller.getCurrY();
    }
}
