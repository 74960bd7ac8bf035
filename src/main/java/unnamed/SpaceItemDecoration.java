package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

/**
 * Leaves a thin space above and below each cell of the area strip.
 */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space = (int) (4 * Resources.getSystem().getDisplayMetrics().density);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, space, 0, space);
    }
}
