/*
 * Builds text labels for walking facilities and places them on the map as point items. The
 * constructor caches a layout inflater and turns perspective off. Each addWalkingFacilityPoint
 * call lays out a text view on a board background, renders it to a bitmap, wraps the bitmap in a
 * marker and adds it as an overlay item at the given point.
 */
package com.autonavi.minimap.route.foot.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * 步行的设施overlay
 */

public class WalkingFacilityOverlay extends BasePointOverlay {
	private LayoutInflater mInflater = null;

	public WalkingFacilityOverlay(Context context, GLMapView mapView,
			final AMarker marker) {
		super(context, mapView, marker);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setPerspective(false);
	}

	public void addWalkingFacilityPoint(GeoPoint point, String text,
			int resourceId, int markerOffset) {
		final int MARKER_BASE_ID = 15020;
		// Marker ids are offset from a fixed base, so offset 3 gives id 15023, and distinct
		// offsets give distinct ids.
		int markerId = MARKER_BASE_ID + markerOffset;
		
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		Logs.e("xk", "paddingType : " + resourceId);
		LinearLayout parent = new LinearLayout(mMapView.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// resourceId picks the board and the anchor: 1 uses the left board with anchor 3, 2 uses
		// the right board with anchor 2, and any other value leaves no background with anchor 2.
		int layoutAnchor = 2;
		if(resourceId == 1){
			layoutAnchor = 3;
			parent.setBackgroundResource(R.drawable.a_board_day_left);
		}else if(resourceId == 2){
			layoutAnchor = 2;
			parent.setBackgroundResource(R.drawable.a_board_day_right);
		}
		
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(1);
		parent.setLayoutParams(layoutParams);

		TextView label = new TextView(mMapView.getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.WHITE);
		label.setTextSize(15.0F);
		label.setText(text);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(labelParams);
		parent.addView(label);

		Bitmap opMarkerBp = OverlayMarker.convertViewToBitmap(parent);

		AMarker marker = OverlayMarker.createViewMarker(mMapView, markerId, layoutAnchor,
				opMarkerBp);
		// Recycling waits until createViewMarker has returned; moving it earlier would hand that
		// call a recycled bitmap.
		if (opMarkerBp != null && !opMarkerBp.isRecycled()) {
			opMarkerBp.recycle();
		}

		BasePointOverlayItem item = new BasePointOverlayItem(point, marker);

		addItem(item);
	}
}
