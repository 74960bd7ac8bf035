package com.autonavi.minimap.life.nearby.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;

import java.util.List;

import unnamed.ActionCallback;
import unnamed.ClassifyItem;
import unnamed.Listener;
import unnamed.NearbyQuickSearchAdapter;

/**
 * Header section of the nearby page: a grid of quick search words, shown collapsed (first rows,
 * a "more" button) or expanded (all rows, a "less" button). A word with children opens them under
 * its row on a tap and closes them on the next; any other word goes to itemClickListener.
 */
public class NearbyQuickSearchView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String MORE = "更多";
    private static final String LESS = "收起";
    /** Rows shown while collapsed. */
    private static final int COLLAPSED_ROWS = 2;
    public RecyclerView itemList;
    public NearbyQuickSearchAdapter adapter;
    public int columnCount;
    /** An item to open when the page comes back; see NearbyMainFragment.onResume. */
    public ClassifyItem pendingItem;
    public View moreButton;
    public View lessButton;
    public ActionCallback<Object> expandListener;
    public ActionCallback<Object> collapseListener;
    public Listener<ClassifyItem> itemClickListener;

    public NearbyQuickSearchView(Context context) {
        this(context, null);
    }

    public NearbyQuickSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemList = new RecyclerView(context);
        addView(itemList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView more = new TextView(context);
        more.setText(MORE);
        moreButton = more;
        TextView less = new TextView(context);
        less.setText(LESS);
        lessButton = less;
        addView(moreButton);
        addView(lessButton);
        moreButton.setOnClickListener(this);
        lessButton.setOnClickListener(this);
    }

    /** Shows all rows (true) or only the first ones (false), and the button that switches back. */
    public void setExpanded(boolean expanded) {
        moreButton.setVisibility(expanded ? GONE : VISIBLE);
        lessButton.setVisibility(expanded ? VISIBLE : GONE);
        int shown = columnCount * COLLAPSED_ROWS;
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (expanded || columnCount <= 0 || count <= shown) {
            itemList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            if (count <= shown) {
                moreButton.setVisibility(GONE);
            }
        } else {
            View first = itemList.getChildAt(0);
            if (first != null) {
                itemList.getLayoutParams().height = first.getHeight() * COLLAPSED_ROWS;
            }
        }
        itemList.requestLayout();
    }

    /** Brings the row of the item at the given position on screen. */
    public void scrollToItem(int position) {
        View child = itemList.getChildAt(position);
        if (child != null) {
            child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            setExpanded(true);
            if (expandListener != null) {
                expandListener.onCallback(null);
            }
        } else if (v == lessButton) {
            setExpanded(false);
            if (collapseListener != null) {
                collapseListener.onCallback(null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null || adapter.items == null || position < 0 || position >= adapter.items.size()) {
            return;
        }
        ClassifyItem item = adapter.items.get(position);
        if (item == null) {
            return;
        }
        List<ClassifyItem> children = item.children;
        if (children != null && children.size() > 0) {
            if (item.expanded) {
                item.expanded = false;
                adapter.removeItems(children);
            } else {
                item.expanded = true;
                item.arrowRes = R.drawable.nearby_quick_search_arrow;
                adapter.findPosition(children);
            }
            adapter.notifyItemChanged(position);
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onAction(item, position);
        }
    }
}
