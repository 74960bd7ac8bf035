/*
 * Panel for the attention tab of the real-time bus page, built like the around panel but without a
 * top tip. The constructor inflates realbus_position_attention into this layout and caches its
 * children, and setRealtimeInfoVisible toggles between the bus-info and no-bus layouts.
 */
package com.autonavi.minimap.route.bus.realtimebus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public class RealBusPositionAttentionView extends RelativeLayout {
    public ListView busListView;
    public Context context;
    private View noRealtimeBusLayout;
    private View realtimeBusInfoLayout;
    private View refreshView;
    public TextView refreshText;
    private View searchView;

    public RealBusPositionAttentionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.realbus_position_attention, this, true);
        this.noRealtimeBusLayout = findViewById(R.id.attention_show_no_realtimebus_info_layout);
        this.searchView = findViewById(R.id.attention_search);
        this.realtimeBusInfoLayout = findViewById(R.id.attention_show_realtimebus_info_layout);
        this.busListView = (ListView) findViewById(R.id.attention_ls_realtimebus_position);
        this.refreshView = findViewById(R.id.attention_refresh_realtimebus);
        this.refreshText = (TextView) findViewById(R.id.attention_refresh_realtimebus_text);
    }

    /**
     * true shows the bus list layout and hides the no-bus layout with GONE; false does the
     * reverse.
     */
    public final void setRealtimeInfoVisible(boolean visible) {
        if (visible) {
            this.noRealtimeBusLayout.setVisibility(View.GONE);
            this.realtimeBusInfoLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.noRealtimeBusLayout.setVisibility(View.VISIBLE);
        this.realtimeBusInfoLayout.setVisibility(View.GONE);
    }
}
