/*
 * Keeps a narrow anchor list in step with a wide list of rows grouped by type tag. An anchor tap
 * checks that anchor, logs it through actionLogListener and scrolls the list to the first row with
 * the anchor's type. Scrolling the list checks the anchor whose type equals the tag of the top
 * visible row. currentAnchor is the state both paths write. Neither path does anything until
 * bindAnchorAdapter and the public listAdapter field are both set, and initAnchors must run after
 * listAdapter is set so that row taps are forwarded.
 */
package com.autonavi.map.widget.anchor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.AnchorEntityAdapter;
import unnamed.AnchorListItemAdapter;

/**
 * Anchors beside a list of categories: tapping an anchor scrolls the list to its kind, scrolling
 * the list selects the anchor of the kind on top, and tapping a category reports its row and
 * column.
 */
public class AnchorListWidget extends LinearLayout {
    /**
     * Receives the row and column of a tapped category, forwarded by the listener that initAnchors
     * installs on listAdapter.
     */
    public interface OnAnchorItemClickListener {
        void onAnchorItemClick(int row, int column);
    }

    public interface OnAnchorActionLogListener {
        void onAnchorActionLog(String name, int kind);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int column);
    }

    /** Finds the first row of a kind. */
    public interface TypeTagIndexer {
        int indexOfTypeTag(String tag);
    }

    /**
     * The anchor column takes weight 1 of 4 and the row list weight 3, so the anchors get a
     * quarter of the width.
     */
    public final ListView anchorView;
    public final AnchorListView listView;
    public AnchorEntityAdapter anchorAdapter;
    public AnchorListItemAdapter listAdapter;
    public OnAnchorActionLogListener actionLogListener;
    /**
     * Index of the checked anchor; onScroll compares against it so an anchor is re-checked only
     * when the top row's kind changes.
     */
    public int currentAnchor;
    private OnAnchorItemClickListener anchorItemClickListener;

    public AnchorListWidget(Context context) {
        this(context, null);
    }

    public AnchorListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        anchorView = new ListView(context);
        listView = new AnchorListView(context);
        addView(anchorView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(listView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        anchorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kind 0 is passed, so every anchor tap reaches the action log listener with kind
                // 0 when an anchor adapter is bound.
                selectItem(position, 0);
                scrollToAnchor(position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list has no first visible row to read a tag from.
                if (anchorAdapter == null || listAdapter == null || totalItemCount == 0) {
                    return;
                }
                String tag = listAdapter.getTypeTag(firstVisibleItem);
                // Example: rows tagged A,A,B,B,B and anchors A,B; with row 2 on top the tag is B,
                // so anchor 1 becomes current and checked.
                for (int i = 0; i < anchorAdapter.getCount(); i++) {
                    if (tag.equals(anchorAdapter.getTypeAt(i)) && i != currentAnchor) {
                        currentAnchor = i;
                        anchorView.setItemChecked(i, true);
                    }
                }
            }
        });
    }

    public void setOnAnchorItemClickListener(OnAnchorItemClickListener listener) {
        this.anchorItemClickListener = listener;
    }

    public void bindAnchorAdapter(AnchorEntityAdapter adapter) {
        this.anchorAdapter = adapter;
        anchorView.setAdapter(adapter);
        // Single choice mode makes setItemChecked move the highlight to one anchor instead of
        // adding to it.
        anchorView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /** Marks an anchor as current; a kind of 0 or 1 is reported to the action log listener. */
    public void selectItem(int position, int kind) {
        currentAnchor = position;
        anchorView.setItemChecked(position, true);
        // Any kind of 0 or more is reported; the position must fall inside the anchor adapter for
        // its type to be read.
        if (actionLogListener != null && anchorAdapter != null && kind >= 0 && position < anchorAdapter.getCount()) {
            actionLogListener.onAnchorActionLog(anchorAdapter.getTypeAt(position), kind);
        }
    }

    /** Passes category taps of the list on to the anchor item listener. */
    public void initAnchors() {
        if (listAdapter != null) {
            // The inner listener reads anchorItemClickListener at tap time, so
            // setOnAnchorItemClickListener may be called before or after this.
            listAdapter.itemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(int position, int column) {
                    if (anchorItemClickListener != null) {
                        anchorItemClickListener.onAnchorItemClick(position, column);
                    }
                }
            };
        }
    }

    /** Scrolls the list to the first row of the anchor's kind. */
    public void scrollToAnchor(int anchor) {
        if (anchorAdapter == null || listAdapter == null || anchor < 0 || anchor >= anchorAdapter.getCount()) {
            return;
        }
        // The anchor's type is mapped to the first matching row, and setSelection puts that row at
        // the top, which in turn makes onScroll pick this anchor.
        listView.setSelection(listAdapter.indexOfTypeTag(anchorAdapter.getTypeAt(anchor)));
    }
}
