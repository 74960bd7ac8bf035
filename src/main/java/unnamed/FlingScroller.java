/*
 * Abstract fling-animation API, so callers can drive either a Scroller or an OverScroller backend
 * the same way.
 */
package unnamed;

public abstract class FlingScroller {
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

    public abstract boolean computeScrollOffset();

    public abstract void abortAnimation();

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
