/*
 * Panel for the around tab of the real-time bus page. The constructor inflates
 * realbus_position_around into this layout and caches its child views, leaving the public
 * busListView, refreshText and topTipLayout for other code to fill. setRealtimeInfoVisible
 * switches between the bus-info layout and the no-bus layout.
 */
package com.autonavi.minimap.route.bus.realtimebus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;

public class RealBusPositionAroundView extends RelativeLayout {
    public ListView busListView;
    public Context context;
    private View noRealtimeBusLayout;
    private View realtimeBusInfoLayout;
    private View refreshView;
    public TextView refreshText;
    public RelativeLayout topTipLayout;
    private ImageView topTipCloseView;
    private View searchView;
    /**
     * Backed by the user_route_method_info preference file, where the tip close button records its
     * state.
     */
    private MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.user_route_method_info);

    public RealBusPositionAroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.realbus_position_around, this, true);
        this.noRealtimeBusLayout = findViewById(R.id.around_show_no_realtimebus_info_layout);
        this.searchView = findViewById(R.id.around_search);
        this.realtimeBusInfoLayout = findViewById(R.id.around_show_realtimebus_info_layout);
        this.busListView = (ListView) findViewById(R.id.around_ls_realtimebus_position);
        this.refreshView = findViewById(R.id.around_refresh_realtimebus);
        this.refreshText = (TextView) findViewById(R.id.around_refresh_realtimebus_text);
        this.topTipLayout = (RelativeLayout) findViewById(R.id.realbus_position_around_top_tip);
        this.topTipCloseView = (ImageView) findViewById(R.id.realbus_top_tip_close);
        this.topTipCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing the tip also stores false under
                // realbus_position_bluetip_show, so the choice persists beyond this view.
                RealBusPositionAroundView.this.topTipLayout.setVisibility(View.GONE);
                RealBusPositionAroundView.this.sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.realbus_position_bluetip_show, false);
            }
        });
    }

    /**
     * After each call exactly one of the two layouts is visible; the other is set to GONE so it
     * takes no space.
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
