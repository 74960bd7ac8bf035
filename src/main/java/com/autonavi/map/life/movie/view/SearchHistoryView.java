/*
 * Lists cinema search history with a footer that clears the history after a confirmation dialog.
 * Item clicks and confirmed deletes are forwarded to the HistoryClickListener held in the public
 * historyListener field, which the owning screen assigns.
 */
package com.autonavi.map.life.movie.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.autonavi.map.route.view.ListViewWithHeader;
import com.autonavi.minimap.custom.R;

import unnamed.AlertDialogBuilder;

/**
 * 影院搜索历史View
 */
public class SearchHistoryView extends ListViewWithHeader {
    /**
     * Assigned by the owner; while null, item clicks are ignored.
     */
    public HistoryClickListener historyListener;

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wraps the callback so the listener can be assigned or replaced after construction; the
        // field is read at click time.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(historyListener != null) {
                    historyListener.onItemClick(parent, view, position, id);
                }

            }
        };
        this.setOnItemClickListener(listener);
    }

    @Override
    protected final View createHeaderView() {
        // Returning null means no header view is supplied.
        return null;
    }

    @Override
    protected final View createFooterView() {
        View footerView = inflate(this.getContext(), R.layout.cinema_search_history_clear, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button reaches onDelHistoryClick; the cancel handler does
                // nothing, so the history is kept.
                new AlertDialogBuilder(SearchHistoryView.this.getContext()).setTitle(R.string.prompt_msg).setMessage(R.string.clean_history_).setPositiveButton(R.string.del_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SearchHistoryView.this.historyListener.onDelHistoryClick();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        return footerView;
    }

    @Override
    protected final int createFooterOffset() {
        // Footer offset in pixels, taken from the dimension resource for the height of the
        // clear-history item.
        return this.getContext().getResources().getDimensionPixelSize(R.dimen.cinema_search_history_clear_item_hight);
    }

    /**
     * Callbacks for choosing a history entry and for a confirmed request to delete all history.
     */
    public static interface HistoryClickListener {

        public void onDelHistoryClick();

        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
