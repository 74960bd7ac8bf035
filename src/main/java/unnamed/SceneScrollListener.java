package unnamed;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

/**
 * Follows the area strip while it scrolls: the area in the middle cell is shown in the large
 * position label; when the strip stops, it snaps that area to the middle and selects it.
 */
public final class SceneScrollListener extends RecyclerView.OnScrollListener {
    private final SceneListAdapter adapter;
    private final int screenSize;
    private int shown = -1;

    public SceneScrollListener(SceneListAdapter adapter, int screenSize) {
        this.adapter = adapter;
        this.screenSize = screenSize;
    }

    /** The index of the item in the middle cell, or -1 while nothing is laid out. */
    private int middle() {
        int first = adapter.layoutManager.findFirstVisibleItemPosition();
        if (first < 0) {
            return -1;
        }
        int last = adapter.layoutManager.findLastVisibleItemPosition();
        int index = (first + last + 1) / 2;
        return Math.max(adapter.offset, Math.min(index, adapter.getCount() - 1));
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int index = middle();
        AreaItem item = adapter.getItem(index);
        if (index != shown && item != null && item.flags == SceneListAdapter.FLAG_AREA && adapter.onItemActionListener != null && screenSize > 0) {
            shown = index;
            adapter.onItemActionListener.onPoiAction(item, 1);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != 0 || shown < 0) {
            return;
        }
        int index = middle();
        AreaItem item = adapter.getItem(index);
        shown = -1;
        if (item == null || item.flags != SceneListAdapter.FLAG_AREA || adapter.onItemActionListener == null) {
            return;
        }
        adapter.scrollBy(index - adapter.offset);
        adapter.onItemActionListener.onPoiAction(item, 99);
        if (index != adapter.position) {
            adapter.setPosition(index);
            adapter.onItemActionListener.onPoiAction(item, 0);
        }
    }
}
