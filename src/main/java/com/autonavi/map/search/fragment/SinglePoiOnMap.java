/*
 * Shows one POI on the map in a full-screen fragment. loadBundle reads the POI and display options
 * from the node bundle, builds a focus overlay and puts either a tip view or a detail panel in the
 * bottom container. onResume adds the POI to the overlay at index 0, refocuses and centres it
 * unless no item was focused at the last pause, and applies a pending floor now or once an indoor
 * building turns active. onPause records the focus state that onResume reads, and tapping the
 * detail panel opens PoiDetailFragment with the tapped POI.
 */
package com.autonavi.map.search.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.MapSupportFullScreenFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.minimap.basemap.indoor.widget.FloorWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.mapinterface.AbstractPoiTipView;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.server.data.SearchPOI;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.indoor.IndoorBuilding;

import unnamed.CategoryConstants;
import unnamed.IndoorBuildingListener;
import unnamed.PoiDetailPanel;

@OverlayPage.OverlayPageProperty(overlays = {@OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.TrafficOverlay, visible = true)})
public class SinglePoiOnMap extends MapSupportFullScreenFragment implements View.OnClickListener, LaunchMode.launchModeSingleInstance {
    // Read from "html_type" in loadBundle; the value 1 picks icon 10161, which the bubble listener
    // matches to choose its bubble icon.
    int htmlType;
    // Integer.MAX_VALUE means no floor is pending to be shown
    private int floor = Integer.MAX_VALUE;
    // Set to -2 in onCreate before any pause, to -1 by onPause when the overlay has no focused
    // item, otherwise to the focused item's index. onResume only tests against -1, so -2 and any
    // real index both refocus item 0.
    private int focusIndex = -2;
    private POIOverlay focusOverlay;
    private ViewGroup bottomContainer;
    private View leftButton;
    private PoiDetailPanel poiDetailView;
    private POI poi;
    private AbstractPoiTipView poiTipView;
    private View rightButton;
    // When true, every onResume sets zoom level 18, after the POI has been centred.
    private boolean showIndoorMap;
    private TextView titleText;
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Resetting here means a newly created instance refocuses the POI on its first resume,
        // because onPause has not yet written -1.
        this.focusIndex = -2;
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.single_poi_on_map_fragment, null);
        this.bottomContainer = (ViewGroup) inflate.findViewById(R.id.mapBottomInteractiveView);
        return inflate;
    }
    
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.leftButton = view.findViewById(R.id.title_btn_left);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        this.rightButton = view.findViewById(R.id.title_btn_right);
        // 8 is View.GONE, so the right button takes no space although it keeps its click listener.
        this.rightButton.setVisibility(8);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        // loadBundle writes to leftButton and titleText, so it must run after the lookups above
        // have assigned them.
        loadBundle(getNodeFragmentArguments());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Focus clearing is switched off while this page is in front and switched back on in
        // onPause, so the two calls stay paired.
        getMapView().enableFocusClear(false);
        getMapContainer().getGpsController().unLockGpsButton();
        // Both fields are set only by a loadBundle call that did not finish the fragment, so a
        // rejected bundle leaves the map untouched here.
        if (!(this.focusOverlay == null || this.poi == null)) {
            this.focusOverlay.addPoi(this.poi, 0);
            // For example, a fragment paused while its POI was focused stores that item's index,
            // and here it refocuses item 0, reopens the panel and recentres the map on the POI's
            // point.
            if (this.focusIndex != -1) {
                this.focusOverlay.setFocus(0);
                showPoi(this.poi);
                getMapView().setMapCenter(this.poi.getPoint().x, this.poi.getPoint().y);
                if (CategoryConstants.flagB) {
                    FloorWidgetView floorWidgetView = getMapContainer().getFloorWidgetView();
                    // A floor number of 0 counts as no floor, so no selection is made for it.
                    if (!(floorWidgetView == null || this.poi == null || this.poi.as(SearchPOI.class).getFloorNo() == 0)) {
                        floorWidgetView.selectFloor(this.poi.as(SearchPOI.class).getFloorNo(), true);
                    }
                }
            }
            if (this.showIndoorMap) {
                getMapView().setZoomLevel(18.0f);
            }
            FloorWidgetView floorWidgetView2 = getMapContainer().getFloorWidgetView();
            // 0 is View.VISIBLE. The pending floor is applied once and then reset to
            // Integer.MAX_VALUE so later resumes do not select it again.
            if (floorWidgetView2 != null && floorWidgetView2.getVisibility() == 0 && this.floor != Integer.MAX_VALUE) {
                floorWidgetView2.selectFloor(this.floor, true);
                this.floor = Integer.MAX_VALUE;
            }
            // If the floor widget was hidden above, this listener applies the pending floor when
            // an indoor building becomes active. Whichever path runs first clears the value, so
            // the floor is selected at most once.
            getMapContainer().setFloorWidgetChangedListener(new IndoorBuildingListener() {
                @Override
                public final void onIndoorBuildingStateChanged(IndoorBuilding indoorBuilding, boolean active, int index) {
                    if (active && SinglePoiOnMap.this.floor != Integer.MAX_VALUE) {
                        SinglePoiOnMap.this.getMapContainer().getFloorWidgetView().selectFloor(SinglePoiOnMap.this.floor, true);
                        SinglePoiOnMap.this.floor = Integer.MAX_VALUE;
                    }
                }

                @Override
                public final void onFloorChanged(FloorWidgetView floorWidgetView, int from, int to) {
                }
            });
        }
        // View flag 65536 is enabled while resumed and disabled again in onPause.
        getMapCustomizeManager().enableView(65536);
    }
    
    @Override
    public void onPause() {
        getMapView().enableFocusClear(true);
        // Captured before super.onPause so the next onResume can tell whether an item was focused
        // when the page left the screen.
        if (this.focusOverlay == null || this.focusOverlay.getFocus() == null) {
            this.focusIndex = -1;
        } else {
            this.focusIndex = this.focusOverlay.getFocus().getIndex();
        }
        getMapCustomizeManager().disableView(65536);
        super.onPause();
    }
    
    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle nodeFragmentBundle) {
        loadBundle(nodeFragmentBundle);
    }
    
    private void loadBundle(NodeFragmentBundle nodeFragmentBundle) {
        // A null bundle, a missing POI, or a POI without a name closes the fragment before any
        // field is changed.
        if (nodeFragmentBundle == null) {
            finishFragment();
            return;
        }
        POI source = (POI) nodeFragmentBundle.getObject("POI");
        // The icon id below is set on the object returned by clone(), not on the object the bundle
        // holds.
        POI clone = source == null ? null : source.clone();
        if (clone == null || clone.getName() == null) {
            finishFragment();
            return;
        }
        this.htmlType = nodeFragmentBundle.getInt("html_type");
        boolean isIndoor = false;
        // The icon is chosen from html_type: 1 gives 10161, any other value gives 10101.
        if (this.htmlType == 1) {
            clone.setIconId(10161);
        } else {
            clone.setIconId(10101);
        }
        this.floor = nodeFragmentBundle.getInt("floor");
        this.showIndoorMap = nodeFragmentBundle.getBoolean("showIndoorMap");
        getMapCustomizeManager().enableView(256);
        getMapContainer().getGpsController().setAnimateToGpsLocation(false);
        // Each loadBundle call creates a new POIOverlay and replaces the field, so a new bundle
        // rebuilds the overlay together with its listeners.
        this.focusOverlay = getOverlayHolder().getPointTool().create(POIOverlay.class);
        this.focusOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                // The focused item always uses icon marker -999 with anchor argument 4, whatever
                // the POI's own icon.
                return OverlayMarker.createIconMarker(SinglePoiOnMap.this.getMapView(), -999, 4);
            }
            
            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                // Returning null means the focused item has no background marker.
                return null;
            }
            
            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                // An item whose marker id is 10161 (html_type 1) gets a bubble with the same icon;
                // all other items get bubble icon 10110.
                if (basePointOverlayItem.getMarker().getMarkerID() == 10161) {
                    return OverlayMarker.createIconMarker(SinglePoiOnMap.this.getMapView(), 10161, 5);
                }
                return OverlayMarker.createIconMarker(SinglePoiOnMap.this.getMapView(), 10110, 5);
            }
        });
        this.focusOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public final void onTipItem(GLMapView gLMapView, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem basePointOverlayItem) {
                // Tapping an item on the overlay rebuilds the footer for that item's POI.
                SinglePoiOnMap.this.showPoi(basePointOverlayItem.getPOI());
            }
        });
        // Stored only after the overlay is ready; onResume needs both to add and focus the POI.
        this.poi = clone;
        boolean fromScheme = nodeFragmentBundle.getBoolean("viewMap_scheme");
        boolean isExternal = nodeFragmentBundle.getBoolean("is_external", true);
        // Defaults to 13. An "indoor" value of 1 forces 18 and zooms at once. The level is applied
        // again below only for scheme launches, so a plain launch with indoor 0 leaves the zoom
        // unchanged.
        int mapLevel = nodeFragmentBundle.getInt("map_level", 13);
        if (nodeFragmentBundle.getInt("indoor") == 1) {
            isIndoor = true;
        }
        if (isIndoor) {
            mapLevel = 18;
            getMapView().setZoomLevel(18.0f);
        }
        if (fromScheme) {
            if (isExternal) {
                // 4 is View.INVISIBLE, which hides the back button but keeps its space in the
                // title bar, for scheme launches marked external. The default for "is_external" is
                // true.
                this.leftButton.setVisibility(4);
            } else {
                this.leftButton.setVisibility(0);
            }
            getMapView().setZoomLevel(mapLevel);
        } else {
            this.leftButton.setVisibility(0);
        }
        this.titleText.setText(clone.getName());
        showPoi(clone);
    }
    
    // The footer is chosen per call: a POI whose SearchPOI form has a template data map gets a tip
    // view, otherwise a detail panel. Each call creates a new view and replaces the footer.
    private void showPoi(POI poiToShow) {
        if (poiToShow != null) {
            if (poiToShow.as(SearchPOI.class).getTemplateDataMap() != null) {
                this.poiTipView = MapInterfaceFactory.getInstance().createPoiTipView(this.bottomContainer, this);
                this.poiTipView.setSingle(true);
                this.poiTipView.setFromSource("singlepoi");
                this.poiTipView.initView(null);
                this.poiTipView.initData(null, poiToShow, 0, "", 0);
                this.poiTipView.setSingle(true);
                // Laid out for the current orientation so the first display matches the screen
                // before any configuration change.
                this.poiTipView.refreshByScreenState(ScreenHelper.isLand(getActivity()));
                showViewFooter(this.poiTipView);
                return;
            }
            this.poiDetailView = MapInterfaceFactory.getInstance().createPoiDetailView(this);
            this.poiDetailView.setPoiClickListener(0, new PoiDetailCallback());
            this.poiDetailView.setPoi(poiToShow);
            this.poiDetailView.setMainTitle(poiToShow.getName());
            this.poiDetailView.setViceTitle(poiToShow.getAddr());
            this.poiDetailView.refreshByScreenState(ScreenHelper.isLand(getActivity()));
            showViewFooter(this.poiDetailView);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Both views are refreshed because
        // after showing different POIs both fields can be set.
        if (this.poiDetailView != null) {
            this.poiDetailView.refreshByScreenState(getResources().getConfiguration().orientation == 2);
        }
        if (this.poiTipView != null) {
            this.poiTipView.refreshByScreenState(getResources().getConfiguration().orientation == 2);
        }
    }
    
    @Override
    public void onClick(View view) {
        if (view == this.leftButton) {
            finishFragment();
        } else if (view == this.rightButton) {
            finishAllFragmentsWithoutRoot();
        }
    }
    
    @Override
    public boolean onMapSingleClick(MotionEvent motionEvent, GeoPoint geoPoint) {
        return super.onMapSingleClick(motionEvent, geoPoint);
    }
    
    // Registered on the detail panel in showPoi, at index 0. It forwards the clicked POI to the
    // full detail page.
    final class PoiDetailCallback implements PoiDetailPanel.PoiClickListener {
        private PoiDetailCallback() {
        }
        
        @Override
        public final void onPoiClick(POI poi) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            // Uses the same "POI" key that loadBundle reads. The "singlepoi" source below matches
            // the source given to the tip view.
            nodeFragmentBundle.putSerializable("POI", poi);
            nodeFragmentBundle.putBoolean("isGeoCode", false);
            nodeFragmentBundle.putBoolean("isGPSPoint", false);
            nodeFragmentBundle.putBoolean("isBack", true);
            nodeFragmentBundle.putString("fromSource", "singlepoi");
            SinglePoiOnMap.this.startFragment(PoiDetailFragment.class, nodeFragmentBundle);
        }
    }
}
