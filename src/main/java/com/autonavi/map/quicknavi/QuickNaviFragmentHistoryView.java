/*
 * Shows saved quick-navigation history entries in a list with a header and footer, reading them
 * from a QuickNaviHistoryCookie into a QuickNaviHistoryAdapter each time refreshHistory is called.
 * A tap on a row looks up the entry by position and passes it to itemListener, if one is set. The
 * footer opens a confirmation dialog; confirming deletes every stored entry and then calls
 * refreshHistory, so the list shows the emptied store.
 */
package com.autonavi.map.quicknavi;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.route.view.ListViewWithHeader;
import com.autonavi.map.route.view.RouteFragmentHomeAddressView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.QuickNaviHistoryCookie;

import unnamed.AlertDialogBuilder;
import unnamed.QuickNaviHistoryAdapter;
import unnamed.PoiCacheKey;

public class QuickNaviFragmentHistoryView extends ListViewWithHeader {
    private QuickNaviHistoryCookie historyCookie;
    RouteFragmentHomeAddressView headerView;
    private QuickNaviHistoryAdapter historyAdapter;
    /**
     * May be null; row taps are then ignored.
     */
    HistoryItemListener itemListener;
    /**
     * Last array read from the cookie; it may be null, in which case the adapter gets an empty
     * array instead.
     */
    private PoiCacheKey[] historyItems;

    public interface HistoryItemListener {
        void onItemSelected(PoiCacheKey quickNaviItem);
    }

    public QuickNaviFragmentHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.historyCookie = new QuickNaviHistoryCookie(context);
        this.historyAdapter = new QuickNaviHistoryAdapter(context);
        setWrappedAdapter(this.historyAdapter);
        // The position is passed straight to the adapter; a null item, or no listener, makes the
        // tap do nothing.
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PoiCacheKey item = QuickNaviFragmentHistoryView.this.historyAdapter.getQuickNaviItem(position);
                if (QuickNaviFragmentHistoryView.this.itemListener != null && item != null) {
                    QuickNaviFragmentHistoryView.this.itemListener.onItemSelected(item);
                }
            }
        };
    }

    /**
     * Must be called to fill the list, because the constructor sets up the adapter but loads no
     * entries.
     */
    public final void refreshHistory() {
        this.historyItems = this.historyCookie.getQuickNaviList();
        QuickNaviHistoryAdapter adapter = this.historyAdapter;
        PoiCacheKey[] quickNaviItemArr = this.historyItems;
        if (quickNaviItemArr != null) {
            adapter.items = quickNaviItemArr;
        } else {
            // Substituting an empty array keeps the adapter's items non-null, so a missing history
            // shows as an empty list.
            adapter.items = new PoiCacheKey[0];
        }
        // Without this notification the list keeps drawing the previous rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final View createHeaderView() {
        this.headerView = new RouteFragmentHomeAddressView(getContext());
        return this.headerView;
    }

    @Override
    protected final View createFooterView() {
        // The footer row is inflated without a parent and given its own click handler that asks
        // before deleting.
        View inflate = inflate(getContext(), R.layout.route_fragment_clean_history_item, null);
        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                new AlertDialogBuilder(QuickNaviFragmentHistoryView.this.getContext()).setTitle(R.string.prompt_msg).setMessage(R.string.clean_history_).setPositiveButton(R.string.del_now, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        try {
                            // Deletion goes through a fresh cookie, and refreshHistory then
                            // rereads the store; a failure in either step is printed and the
                            // dialog still closes.
                            new QuickNaviHistoryCookie(QuickNaviFragmentHistoryView.this.getContext()).delQuickNaviAllItem();
                            QuickNaviFragmentHistoryView.this.refreshHistory();
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        if (QuickNaviFragmentHistoryView.this.itemListener != null) {
                            HistoryItemListener historyItemListener = QuickNaviFragmentHistoryView.this.itemListener;
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
        return inflate;
    }

    @Override
    protected final int createFooterOffset() {
        // The footer offset comes from a dimension resource and is returned in pixels.
        return getResources().getDimensionPixelSize(R.dimen.route_fragment_home_com_height);
    }
}
