/*
 * Turns the search box's submit into a single TipItem for the page. Setting a listener wraps it in
 * the parent's listener type, forwarding the suggestion-list and search-button events unchanged
 * while the parent's submit callback does nothing. Submission instead goes through onSubmit, which
 * hands over the picked suggestion, or a TipItem named after the typed text. Without a listener,
 * submission behaves as in the parent.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.autonavi.map.db.model.TipItem;

import unnamed.SearchPoi;

/**
 * The search box of the life pages' headers: the same box, telling its page through the
 * listener that receives the chosen suggestion as a TipItem (typed text comes as a TipItem named
 * after it).
 */
public class HeaderSearchView extends PosSearchView {
    private com.autonavi.minimap.widget.PosSearchViewEventListener headerListener;

    public HeaderSearchView(Context context) {
        super(context);
    }

    public HeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The forwarding methods call listener directly, so it must not be null.
     */
    public void setPosSearchViewEventListener(final com.autonavi.minimap.widget.PosSearchViewEventListener listener) {
        headerListener = listener;
        super.setPosSearchViewEventListener(new PosSearchView.PosSearchViewEventListener() {
            @Override
            public void onSuggListShow() {
                listener.onSuggListShow();
            }

            @Override
            public void onSuggListHidden() {
                listener.onSuggListHidden();
            }

            @Override
            public void onSearchButtonUsable() {
                listener.onSearchButtonUsable();
            }

            @Override
            public void onSearchButtonDisable() {
                listener.onSearchButtonDisable();
            }

            @Override
            public void onSubmitClicked(SearchPoi poi) {
            }
        });
    }

    @Override
    protected void onSubmit(TipItem tip, SearchPoi poi) {
        if (headerListener == null) {
            super.onSubmit(tip, poi);
            return;
        }
        // A picked suggestion passes as is; otherwise poi supplies the name, so poi must be
        // non-null in that case.
        TipItem item = tip;
        if (item == null) {
            item = new TipItem();
            item.name = poi.name;
        }
        headerListener.onSubmitClicked(item);
    }
}
