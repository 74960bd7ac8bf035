/*
 * Lets the user pick a location by panning the map beneath a fixed center marker. The NodeFragment
 * arguments may supply the previous POI, a route line, start and end POIs and a zoom level;
 * onViewCreated reads them and creates overlays, and onResume draws them and centers the map. Each
 * time map motion stops, the new center is stored and a reverse-geocode request is sent through
 * the bottom view. Confirming returns a POI built from the description and that center, while
 * cancel returns CANCEL without data.
 */
package com.autonavi.minimap.basemap.selectpoi.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.selectpoi.view.ChooseFixPointView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.search.model.SearchConst;
import com.autonavi.minimap.search.model.SelectPoiFromMapBean;
import com.sydedex.minimap.map.gmap.GLMapView;

public class SelectFixPoiFromMapFragment extends MapInteractiveFragment implements
		ChooseFixPointView.OnConfirmListener {
	private FragmentActivity activity = null;
	private GLMapView mapView = null;
	ImageView centerIcon = null;
	private GeoPoint mapCenterPoint = null;// 记录地图中心点
	private TextView titleText = null;
	private ChooseFixPointView bottomView = null;
	private POI resultPoi = null;
	private POI oldPoi = null;
	private String placeDescription = SearchConst.MAP_PLACE_DES;
	private TranslateAnimation bounceAnimation;
	private LinerOverlay lineOverlay = null;
	private LineItem lineItem = null;
	private BasePointOverlay pointOverlay = null;
	private BasePointOverlay oldPoiOverlay = null;
	private boolean lineAdded = false;
	private POI fromPoi = null;
	private POI toPoi = null;

	private final Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a FragmentActivity is kept; otherwise activity stays null and onMapMotionStop makes
		// no update.
		if (activity instanceof FragmentActivity) {
			this.activity = (FragmentActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_map_select_fixpoint, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Created once and kept across view recreations: it lifts the center icon 30 pixels upward
		// over 250 ms, accelerating.
		if (bounceAnimation == null) {
			bounceAnimation = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, -30.0f);
			bounceAnimation.setDuration(250);
			bounceAnimation.setInterpolator(new AccelerateInterpolator());
		}

		getMapCustomizeManager().disableView(2048);

		View cancel = view.findViewById(R.id.title_btn_left);
		cancel.setOnClickListener(cancelClickListener);
		mapView = getMapView();
		View des = view.findViewById(R.id.title_btn_right);
		des.setVisibility(View.INVISIBLE);
		titleText = ((TextView) view.findViewById(R.id.title_text_name));
		titleText.setText(R.string.v4_mapclick);
		getMapContainer().getGpsController().unLockGpsButton();

		getMapManager().getGpsOverlay().setShowMode(0);

		NodeFragmentBundle bl = getNodeFragmentArguments();
		if (bl.containsKey("SelectPoiFromMapBean")) {
			SelectPoiFromMapBean item = (SelectPoiFromMapBean) bl
					.getObject("SelectPoiFromMapBean");
			if (item != null) {
				// The starting center is the previous POI's point, and onResume recenters the map
				// on it.
				mapCenterPoint = item.getOldPOI().getPoint();
				oldPoi = item.getOldPOI();
				GeoPoint[] points = item.getPoints();
				LineItem builtLine = null;
				// The route line is only built for a non-empty point array, and its overlay is
				// only created then; the line itself is added in onResume.
				if (points != null && points.length > 0) {
					LineItem routeLine = new LineItem();
					routeLine.points = points;
					routeLine.width = ResUtil.dipToPixel(getContext(), 3);
					routeLine.styleId = 0;
					routeLine.color = 0xFFBEBEBE;
					routeLine.texturedid = 3002;
					builtLine = routeLine;
				}
				lineItem = builtLine;
				if (lineItem != null) {
					lineOverlay = getOverlayHolder().getLineTool().create();
				}

				fromPoi = item.getFromPOI();
				toPoi = item.getToPOI();
				// Start and end markers need both POIs; if either is missing, no overlay is
				// created and no markers are drawn.
				if (fromPoi != null && toPoi != null) {
					pointOverlay = getOverlayHolder().getPointTool().create();
				}

				// A level of 0 or below leaves the current zoom unchanged.
				if (item.getLevel() > 0) {
					getMapView().setMapLevel(item.getLevel());
				}
			}
		}

		bottomView = (ChooseFixPointView) view
				.findViewById(R.id.mapBottomInteractiveView);
		bottomView.confirmListener = this;

		centerIcon = (ImageView) view.findViewById(R.id.iv_center_center);
	}

	@Override
	public void onResume() {
		super.onResume();

		handler.postDelayed(new Runnable() {
			public void run() {
				if (null != centerIcon) {
					centerIcon.setImageResource(R.drawable.b_poi_hl);
				}
			}
		}, 50);

		// Without a stored center, the map moves to the previous POI if there is one, and the
		// point under the view's middle pixel becomes the center.
		if (mapCenterPoint == null) {
			if (oldPoi != null) {
				getMapView().setMapCenter(oldPoi.getPoint().x,
						oldPoi.getPoint().y);
			}

			mapCenterPoint = getMapView().fromPixels(
					getMapView().getWidth() / 2, getMapView().getHeight() / 2);
		} else {
			// With a stored center, the map returns to it; after map motion has stopped, this is
			// the last chosen point.
			mapView.setMapCenter(mapCenterPoint.x, mapCenterPoint.y);
		}

		// The overlay for the previous POI is created once and cleared on each resume, so repeated
		// resumes draw one marker.
		if (oldPoiOverlay == null) {
			oldPoiOverlay = getOverlayHolder().getPointTool().create();
		}
		BasePointOverlay pointOverlay = oldPoiOverlay;
		pointOverlay.clear();
		if (oldPoi != null) {
			BasePointOverlayItem current = new BasePointOverlayItem(oldPoi,
					OverlayMarker.createIconMarker(mapView, 10070, 5));
			pointOverlay.addItem(current);
		}

		if (mapCenterPoint != null) {
			requestAddress(mapCenterPoint);
		}

		// updateCenter sends its own request, and requestAddress calls cancelRequest on the bottom
		// view before each new one.
		if (mapCenterPoint != null) {
			updateCenter(mapCenterPoint);
		}

		// lineAdded keeps the route line from being added again on later resumes.
		if (lineOverlay != null && lineItem != null && !lineAdded) {
			lineOverlay.addItem(lineItem);
			lineAdded = true;
		}

		if (this.pointOverlay != null && fromPoi != null && toPoi != null) {
			// Cleared first so the start and end markers are not duplicated across resumes.
			this.pointOverlay.removeAll();
			BasePointOverlayItem start = new BasePointOverlayItem(fromPoi
					.getPoint(), OverlayMarker.createIconMarker(getMapView(),
					10012, 5));
			BasePointOverlayItem end = new BasePointOverlayItem(toPoi
					.getPoint(), OverlayMarker.createIconMarker(getMapView(),
					10013, 5));
			this.pointOverlay.addItem(start);
			this.pointOverlay.addItem(end);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Ends any reverse-geocode request still held by the bottom view before the view is torn
		// down.
		bottomView.cancelRequest();
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void requestAddress(GeoPoint point) {
		// Skips the request while the fragment is being removed or is inactive; the request handle
		// is stored on bottomView so that its cancelRequest can reach it.
		if (!isRemoving() && isActive()) {
			bottomView.cancelRequest();
			ChooseFixPointView.ReverseGeocodeListener reverseGeocodeListener = new ChooseFixPointView.ReverseGeocodeListener(
					bottomView);
			bottomView.reverseGeocodeRequest = ReverseGeocodeManager.getReverseGeocodeResult(point,
					reverseGeocodeListener);
		}
	}

	private void updateCenter(GeoPoint point) {
		// Resets the description to the default, so a confirm without a new description uses the
		// default.
		placeDescription = SearchConst.MAP_PLACE_DES;

		mapCenterPoint = point;
		requestAddress(mapCenterPoint);
	}

	@Override
	public boolean onMapMotionStop() {
		if (activity != null) {
			// The center update, address request and bounce run on the UI thread through the
			// activity; the method returns true whether or not an activity is held.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateCenter(mapView.getMapCenter());
					if (centerIcon != null && bounceAnimation != null) {
						centerIcon.startAnimation(bounceAnimation);
						bounceAnimation.startNow();
					}
				}
			});
		}
		return true;
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resultPoi = null;
			setResult(NodeFragment.ResultType.CANCEL);
			finishFragment();

		}
	};

	@Override
	public final void onConfirm(String placeDescription) {
		// A null description keeps the current one, which updateCenter last reset to the default.
		if (placeDescription != null) {
			this.placeDescription = placeDescription;
		}

		// Without a center, the result falls back to a default-constructed GeoPoint.
		GeoPoint point = mapCenterPoint != null ? mapCenterPoint
				: new GeoPoint();

		resultPoi = POIFactory.createPOI(this.placeDescription, point);
		// Both the result bundle and the resultPoi field hold a clone of the created POI.
		resultPoi = resultPoi.clone();

		NodeFragmentBundle bl = new NodeFragmentBundle();
		bl.putObject("SelectFixPoiFromMapFragment.MapClickResult", resultPoi);
		setResult(NodeFragment.ResultType.OK, bl);

		finishFragment();
	}
}
