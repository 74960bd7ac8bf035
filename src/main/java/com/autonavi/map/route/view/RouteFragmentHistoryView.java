/*
 * Lists past routes for one route type under a header with a home and company address view and bus
 * line and subway shortcuts, and a footer for clearing the history. loadHistory reads the list
 * from RouteHistoryCookie into the adapter. Row taps, shortcut taps and a confirmed clear go to
 * the public itemListener and busSubwayListener fields, and either of these may be null. Shortcut
 * and clear taps are also logged through LogManager.
 */
package com.autonavi.map.route.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.RouteHistoryCookie;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.HistoryListAdapter;
import unnamed.RouteHistoryItem;

public class RouteFragmentHistoryView extends ListViewWithHeader {
    private HistoryListAdapter adapter;
    public View busSubwayLayout;
    public RouteFragmentHomeAddressView homeAddressView;
    /**
     * Created in a field initializer, which runs after the super constructor, so getContext() is
     * already set.
     */
    public RouteHistoryCookie historyCookie = new RouteHistoryCookie(getContext());
    private List<RouteHistoryItem> historyList;
    private View busLineView;
    private View subwayView;

    public RouteFragmentHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new HistoryListAdapter(context);
        setWrappedAdapter(this.adapter);
        // A tap is ignored when the adapter has no item at that position or no listener is set.
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RouteHistoryItem item = RouteFragmentHistoryView.this.adapter.getItemAt(position);
                if ((RouteFragmentHistoryView.this.itemListener != null) && (item != null)) {
                    RouteFragmentHistoryView.this.itemListener.onHistoryItemClick(item);
                }
            }
        };
    }

    /**
     * Replaces the adapter's items with the stored history for the type. A null result becomes an
     * empty list so the adapter never holds null, and the list is redrawn either way.
     */
    public final void loadHistory(RouteType routeType) {
        this.historyList = this.historyCookie.getRouteHistoryList(routeType);
        if (this.historyList != null) {
            this.adapter.items = this.historyList;
        } else {
            this.adapter.items = new ArrayList<>();
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected final View createHeaderView() {
        View view = inflate(getContext(), R.layout.route_fragment_history, null);
        this.homeAddressView = ((RouteFragmentHomeAddressView) view.findViewById(R.id.home_and_comany_address));


        this.busSubwayLayout = view.findViewById(R.id.lookover_busline_subway_ly);

        this.busLineView = view.findViewById(R.id.lookover_busline_ly);
        this.busLineView.setOnClickListener(new AvoidDoubleClickListener() {

            public void onViewClick(View v) {
                if (busSubwayListener != null) {
                    busSubwayListener.onBusLineClick();
                    RouteFragmentHistoryView.this.onClick(17);
                }
            }
        });
        this.subwayView = view.findViewById(R.id.lookover_subway_ly);
        this.subwayView.setOnClickListener(new AvoidDoubleClickListener() {

            public void onViewClick(View v) {
                if (busSubwayListener != null) {
                    busSubwayListener.onSubwayClick();
                    RouteFragmentHistoryView.this.onClick(18);
                }

            }
        });

        return view;
    }

    @Override
    protected final View createFooterView() {
        // The clear row asks for confirmation first; only the positive button calls
        // onClearHistory, and the cancel handler does nothing.
        View view = inflate(getContext(), R.layout.route_fragment_clean_history_item, null);
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new AlertDialogBuilder(getContext()).setTitle(R.string.prompt_msg)
                        .setMessage(R.string.clean_history_)
                        .setPositiveButton(R.string.del_now, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (itemListener != null) {
                                    itemListener.onClearHistory();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                // Logged when the dialog is shown, whether or not the user confirms.
                RouteFragmentHistoryView.this.onClick(12);

            }
        });
        return view;
    }

    @Override
    protected final int createFooterOffset() {
        return getResources().getDimensionPixelSize(R.dimen.route_fragment_home_com_height);
    }

    public HistoryItemListener itemListener;

    public static abstract interface HistoryItemListener {
        public abstract void onHistoryItemClick(RouteHistoryItem item);

        public abstract void onClearHistory();
    }

    public HistoryBusSubwayListener busSubwayListener;

    /**
     * Records a user action under event 12400 with the given code.
     */
    private static void onClick(int ligType) {
        LogManager.actionLog(12400, ligType);
    }

    /**
     * Dispatches by view id to the matching bus line or subway callback; unlike the header
     * listeners, it logs nothing.
     */
    protected OnClickListener busSubwayClickListener = new AvoidDoubleClickListener() {
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.lookover_busline_ly) {
                if (busSubwayListener != null) {
                    busSubwayListener.onBusLineClick();
                }
            } else if (id == R.id.lookover_subway_ly) {
                if (busSubwayListener != null) {
                    busSubwayListener.onSubwayClick();
                }
            }
        }
    };

    public static abstract interface HistoryBusSubwayListener {
        public abstract void onBusLineClick();

        public abstract void onSubwayClick();
    }
}
