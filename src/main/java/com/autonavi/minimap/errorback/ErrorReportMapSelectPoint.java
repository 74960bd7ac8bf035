/*
 * Lets the user pick a location by dragging the map under its fixed center, then hands the
 * original and the chosen POI to OnPointConfirmedListener. onViewCreated reads an optional title
 * and starting POI from the arguments, falls back to the latest known position or the map center,
 * centers the map there and marks it with a first overlay item. Each time map motion stops,
 * onMapMotionStop replaces a second marker at the new center and, at most once per quiet period,
 * asks GeoDescriptionView for an address, which DescriptionHandler displays. Confirming builds a
 * POI from the map center and attaches that address when one is present.
 */
package com.autonavi.minimap.errorback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.widget.GeoDescriptionView;

import java.util.Calendar;

public class ErrorReportMapSelectPoint extends MapInteractiveFragment implements View.OnClickListener {
    /**
     * Set by the caller before confirmation; when null, confirm just closes the fragment.
     */
    OnPointConfirmedListener listener;
    private BasePointOverlay overlay;
    private POI point;
    private Handler handler;
    private View titleLeftView;
    private Button confirmButton;
    private TextView titleView;
    private GeoDescriptionView descView;
    /**
     * Time of the previous motion stop in ms; starting at 0 makes the first stop always refresh
     * the description.
     */
    private long lastMotionTime = 0;

    public interface OnPointConfirmedListener {
        void onPointConfirmed(POI original, POI selected);
    }

    /**
     * Static so it keeps no reference to the fragment; it shows the description string carried in
     * msg.obj on the view it was built with.
     */
    final static class DescriptionHandler extends Handler {
        private final GeoDescriptionView descView;

        public DescriptionHandler(GeoDescriptionView descView) {
            this.descView = descView;
        }

        @Override
        public final void handleMessage(Message msg) {
            this.descView.setInVisible();
            this.descView.setGeoDescription((String) msg.obj);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_mappoint_header, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleLeftView = view.findViewById(R.id.title_btn_left);
        this.titleLeftView.setBackgroundResource(R.drawable.title_bar_back);
        this.titleLeftView.setOnClickListener(this);
        this.titleView = (TextView) view.findViewById(R.id.title_text_name);
        this.confirmButton = (Button) view.findViewById(R.id.doconfirmmappoint);
        this.confirmButton.setVisibility(View.VISIBLE);
        this.confirmButton.setOnClickListener(this);
        this.confirmButton.setEnabled(false);
        this.confirmButton.setText(R.string.Ok);
        this.descView = (GeoDescriptionView) view.findViewById(R.id.geoDesView);
        view.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        this.handler = new DescriptionHandler(this.descView);
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        String title = null;
        if (nodeFragmentArguments != null) {
            title = nodeFragmentArguments.getString("select_point_title");
            this.point = (POI) nodeFragmentArguments.get("POI");
        }
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        } else {
            this.titleView.setText(R.string.drag_select_new_locate);
        }
        int x;
        int y;
        // Without a passed POI, the latest position is tried; missing or non-positive coordinates
        // fall back to the current map center, so point is set by the end of this block.
        if (this.point == null) {
            if (CC.getLatestPosition(5) != null) {
                x = CC.getLatestPosition().x;
                y = CC.getLatestPosition().y;
            } else {
                y = 0;
                x = 0;
            }
            if (x <= 0 || y <= 0) {
                this.point = POIFactory.createPOI("", getMapView().getMapCenter());
            } else {
                this.point = POIFactory.createPOI("", new GeoPoint(x, y));
            }
        }
        if (this.point != null) {
            this.confirmButton.setEnabled(true);
            GeoPoint center = this.point.getPoint();
            getMapView().setMapCenter(center.x, center.y);
            // The overlay's first item marks the starting point and stays for the fragment's life;
            // onMapMotionStop only swaps the item at index 1.
            this.overlay = (BasePointOverlay) getOverlayHolder().getPointTool().create();
            this.overlay.addItem(new BasePointOverlayItem(center, OverlayMarker.createIconMarker(getMapView(), 70)));
        }
        // Describes the current center right away so an address shows before any drag.
        updateDescription(getMapView().getMapCenter().x, getMapView().getMapCenter().y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back falls through to finishFragment without notifying the listener.
            case R.id.title_btn_left:
                break;
            case R.id.doconfirmmappoint:
                if (this.listener != null) {
                    // The selected point is taken from the map center at confirm time, not from
                    // the marker.
                    POI mappoint = POIFactory.createPOI("", getMapView().getMapCenter());
                    String desc = this.descView.getDesc();
                    if (!TextUtils.isEmpty(desc)) {
                        mappoint.setAddr(desc);
                    }
                    this.listener.onPointConfirmed(this.point, mappoint);
                    break;
                }
                break;
            default:
                // Other ids return without closing.
                return;
        }
        finishFragment();
    }

    private void updateDescription(int mapX, int mapY) {
        // Passes the shared handler and the position to GeoDescriptionView on every request.
        this.descView.setHandler(this.handler);
        this.descView.setGeoDescriptionPos(mapX, mapY);
    }

    @Override
    public boolean onMapMotionStop() {
        // Before the overlay exists there is no marker to move.
        if (this.overlay == null) {
            return super.onMapMotionStop();
        }
        this.overlay.setAnimatorType(3);
        // Dropping index 1 before adding keeps at most two items: the start marker and the latest
        // one.
        if (this.overlay.getSize() > 1) {
            this.overlay.removeItem(1);
        }
        GeoPoint geoPoint = getMapView().getMapCenter();
        this.overlay.addItem(new BasePointOverlayItem(POIFactory.createPOI("newPoi", geoPoint), OverlayMarker.createIconMarker(getMapView(), 71)));
        long curTime = Calendar.getInstance().getTimeInMillis();
        long deltaTime = curTime - this.lastMotionTime;
        this.lastMotionTime = curTime;
        // Address lookups run only when more than 2000 ms passed since the previous stop; stops at
        // 5000 and 6500 ms skip the second lookup. The timestamp updates on every stop, so a run
        // of quick drags keeps deferring it.
        if (deltaTime > 2000) {
            updateDescription(geoPoint.x, geoPoint.y);
            this.confirmButton.setEnabled(true);
        }
        return super.onMapMotionStop();
    }
}
