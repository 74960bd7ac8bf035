/*
 * Backs FlingScroller with the plain platform Scroller, which has no overscroll, and forwards each
 * call straight to it.
 */
package unnamed;

import android.content.Context;
import android.widget.Scroller;

public final class ScrollerCompat extends FlingScroller {

    private final Scroller scroller;

    public ScrollerCompat(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public final boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }

    @Override
    public final void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Scroller's fling takes no overscroll arguments, so the bounds are hard limits.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }


    @Override
    public final void abortAnimation() {
        // forceFinished(true) stops the scroll where it is, and getCurrX and getCurrY keep that
        // position.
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
