/*
 * The same OverScroller backend for API 14 and later, whose computeScrollOffset skips the extra
 * step of the flingPending path.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public final class OverScrollerCompatApi14 extends OverScrollerCompat {

    public OverScrollerCompatApi14(Context context) {
        super(context);
    }

    @Override
    public final boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }
}
