package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.map.common.widget.view.recyclerview.LinearLayoutManager;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal strip of real-scene areas above the photo grid. Items are offset blank cells (so
 * the first area can stand in the middle cell), the areas (flags 4097) and a last footer cell
 * (flags 4098: more, 4099: loading). The area at position is the selected one; scrollBy(n) makes
 * item n the first cell shown, so item n + offset stands in the middle.
 */
public final class SceneListAdapter extends RecyclerView.Adapter {

    public static final int FLAG_AREA = 4097;
    public static final int FLAG_MORE = 4098;
    public static final int FLAG_LOADING = 4099;
    public static final int FLAG_BLANK = 4100;
    /** Widest a cell may be, in dp; the strip shows an odd number of cells that fill its width. */
    private static final int CELL_DP = 110;

    public interface OnItemActionListener {
        void onPoiClick(AreaItem areaItem);

        void onPoiAction(AreaItem areaItem, int action);

        void onMoreClick();

        void onNoNextPage();
    }

    private final Context context;
    public final LinearLayoutManager layoutManager = new LinearLayoutManager(0);
    public OnItemActionListener onItemActionListener;
    public List<AreaItem> items;
    /** Width of the strip in pixels (the shorter screen side). */
    public int itemSize;
    public int offset;
    public int position;
    /** 4097: idle, 4098: a page of areas is loading. */
    public int loadState = 4097;
    /** False once the presenter has said that no page of areas is left. */
    public boolean busy = true;

    public SceneListAdapter(Context context) {
        this.context = context;
    }

    /** Blank cells before the first area: half of the cells that fit in itemSize, rounded down. */
    public final int calculateOffset() {
        return visibleCells() / 2;
    }

    private int visibleCells() {
        float cell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CELL_DP, context.getResources().getDisplayMetrics());
        int cells = Math.max(1, (int) (itemSize / cell));
        return cells % 2 == 0 ? cells - 1 : cells;
    }

    public final void applyOffset(int offset) {
        this.offset = offset;
        this.position = offset;
        items = copyItemsFrom(offset);
        updateFrom(offset);
    }

    /** A new list that starts with offset blank cells. */
    public static List<AreaItem> copyItemsFrom(int offset) {
        List<AreaItem> list = new ArrayList<AreaItem>();
        for (int i = 0; i < offset; i++) {
            AreaItem blank = new AreaItem();
            blank.flags = FLAG_BLANK;
            list.add(blank);
        }
        return list;
    }

    /** Ends the list after the blank cells and areas with one footer that shows the load state. */
    public final void updateFrom(int offset) {
        if (items == null) {
            return;
        }
        for (int i = items.size() - 1; i >= offset; i--) {
            int flags = items.get(i).flags;
            if (flags == FLAG_MORE || flags == FLAG_LOADING) {
                items.remove(i);
            }
        }
        AreaItem footer = new AreaItem();
        footer.flags = loadState == 4098 ? FLAG_LOADING : FLAG_MORE;
        footer.areaName = busy ? "\u66f4\u591a" : "\u6ca1\u6709\u66f4\u591a\u4e86";
        items.add(footer);
    }

    /** Paging is open again after a page came in. */
    public final void startLoading() {
        busy = true;
    }

    public final boolean isAllLoaded() {
        return !busy;
    }

    /** Blank cells and areas, without the footer. */
    public final int getCount() {
        return items == null ? 0 : Math.max(0, items.size() - 1);
    }

    public final AreaItem getItem(int index) {
        return items == null || index < 0 || index >= items.size() ? null : items.get(index);
    }

    public final void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public final void scrollBy(int first) {
        layoutManager.scrollToPositionWithOffset(Math.max(0, first), 0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        int width = Math.max(1, (itemSize > 0 ? itemSize : parent.getWidth()) / visibleCells());
        text.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        text.setPadding(pad / 2, pad, pad / 2, pad);
        return new CellHolder(text);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        TextView text = (TextView) holder.itemView;
        final AreaItem item = items.get(index);
        switch (item.flags) {
            case FLAG_BLANK:
                text.setText("");
                break;
            case FLAG_LOADING:
                text.setText("\u52a0\u8f7d\u4e2d\u2026");
                break;
            default:
                text.setText(item.areaName);
                break;
        }
        boolean selected = index == position && item.flags == FLAG_AREA;
        text.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        text.setBackgroundColor(selected ? Color.rgb(0x2d, 0x7d, 0xf6) : Color.TRANSPARENT);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCellClick(index, item);
            }
        });
    }

    final void onCellClick(int index, AreaItem item) {
        if (onItemActionListener == null) {
            return;
        }
        if (item.flags == FLAG_AREA) {
            scrollBy(index - offset);
            setPosition(index);
            onItemActionListener.onPoiAction(item, 99);
            onItemActionListener.onPoiClick(item);
        } else if (item.flags == FLAG_MORE) {
            if (isAllLoaded()) {
                onItemActionListener.onNoNextPage();
            } else {
                onItemActionListener.onMoreClick();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(View itemView) {
            super(itemView);
        }
    }
}
