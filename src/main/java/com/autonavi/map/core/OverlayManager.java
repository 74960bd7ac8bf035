/*
 * Builds the seven overlays that all map pages share on one GLMapView, wires their tap listeners,
 * and reacts to map events for every page. Taps on saved or GPS items, long presses and label taps
 * each build a POI and pass it to showFooter, which hands it to the page's PoiFooterHost with a
 * fresh token. Traffic and report taps go to the IMapEventListener service instead. Focus can be
 * parked with saveFocus and later put back or dropped with solveSavedFocusWithKey, keyed by a
 * counter. The page must call setPoiDetailDelegate before any footer can appear, because
 * showFooter does nothing while the delegate is null.
 */
package com.autonavi.map.core;

import android.content.Context;
import android.view.MotionEvent;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.GeocodePOI;
import com.autonavi.map.fragmentcontainer.GpsPOI;
import com.autonavi.map.fragmentcontainer.MapPointPOI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.common.inter.IMapEventListener;
import com.autonavi.minimap.callbacks.IMapEventReceiver;
import com.autonavi.minimap.callbacks.MapCallbackManager;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.GpsOverlay;
import com.autonavi.minimap.map.LocalReportOverlay;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.MapLabelItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.TrafficOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PoiFooterHost;

/**
 * The overlays every map page shares: my location, saved places, traffic events, the user's own
 * reports, the tapped map point and the long-pressed (geocoded) point. It receives every map event and
 * shows the footer of what was tapped through the page's footer delegate.
 */
@MapCallbackManager.CallbackProperty(callbackMode = MapCallbackManager.CallbackMode.Always)
public class OverlayManager implements IMapEventReceiver {

    /** Told of the POI of a tapped map label. */
    public interface IMapPointRequestingCallBack {
        /**
         * Called only from onLabelClick, after the map point is marked and focused but before its
         * footer is shown.
         */
        void onPoiRequested(POI poi);
    }

    private final GLMapView mapView;
    private final GpsOverlay gpsOverlay;
    public final SaveOverlay saveOverlay;
    private final TrafficOverlay trafficOverlay;
    private final LocalReportOverlay localReportOverlay;
    private final BasePointOverlay mapPointOverlay;
    private final BasePointOverlay geoCodeOverlay;
    private final POIOverlay indoorOverlay;
    /**
     * Null until the page sets it. While null, taps still mark points but no footer is shown, and
     * the traffic listener is handed null.
     */
    private PoiFooterHost poiDetailDelegate;
    /**
     * Optional: only onLabelClick calls it, and it skips the call when this is null.
     */
    private IMapPointRequestingCallBack mapPointRequestingCallBack;
    /**
     * Focused items per key from saveFocus. Each array is in the fixed order map point, geocode,
     * saved, traffic, report, GPS. Entries stay until solveSavedFocusWithKey removes them.
     */
    private final Map<Integer, BasePointOverlayItem[]> savedFocus = new HashMap<Integer, BasePointOverlayItem[]>();
    /**
     * Last key handed out. It is pre-incremented, so the first key is 1.
     */
    private int focusKey;
    /**
     * Incremented before each footer, so every showFooter call gets a new token and
     * isGpsTokenAvailable checks only the latest one.
     */
    private int footerToken;

    public OverlayManager(MapContainer mapContainer) {
        mapView = mapContainer.getMapView();
        Context context = mapContainer.getContext();
        trafficOverlay = new TrafficOverlay(context, mapView, null);
        localReportOverlay = new LocalReportOverlay(context, mapView, null);
        saveOverlay = new SaveOverlay(context, mapView, OverlayMarker.createIconMarker(mapView, 11006, 4));
        geoCodeOverlay = new BasePointOverlay(context, mapView, OverlayMarker.createIconMarker(mapView, 10101, 5));
        mapPointOverlay = new BasePointOverlay(context, mapView, OverlayMarker.createIconMarker(mapView, 10101, 5));
        gpsOverlay = new GpsOverlay(context, mapView, OverlayMarker.createIconMarker(mapView, 11012, 4));
        indoorOverlay = new POIOverlay(context, mapView, OverlayMarker.createIconMarker(mapView, 1040, false));
        // Covers every overlay built above. Each is added once to the map view's overlay bundle,
        // which is what clearAllFocus later walks by index.
        BaseMapOverlay<?, ?>[] all = { indoorOverlay, trafficOverlay, localReportOverlay, saveOverlay, geoCodeOverlay, mapPointOverlay, gpsOverlay };
        for (BaseMapOverlay<?, ?> overlay : all) {
            mapView.getOverlayBundle().addOverlay(overlay);
        }
        // Both overlays hold only the single item that onLabelClick or onMapLongPress sets. This
        // flag ties that item to its focus, so clearing the focus also removes the point.
        mapPointOverlay.setClearWhenLoseFocus(true);
        geoCodeOverlay.setClearWhenLoseFocus(true);
        saveOverlay.setMoveToFocus(false);
        saveOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
                showFooter(item.getPOI());
            }
        });
        gpsOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
                // A GPS item carries no POI of its own, so one is built from the item's point with
                // a fixed name and turned into a GpsPOI for the footer.
                POI poi = POIFactory.createPOI("我的位置", item.getPoint());
                showFooter(poi.as(GpsPOI.class));
            }
        });
        // Shared by the traffic and local report overlays. It reads poiDetailDelegate at tap time,
        // so a delegate set after construction is still used.
        BasePointOverlay.OnTabItemListener trafficListener = new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
                IMapEventListener listener = (IMapEventListener) CC.getService(IMapEventListener.class);
                if (listener != null) {
                    listener.onTrafficItemClick(item, poiDetailDelegate);
                }
            }
        };
        trafficOverlay.setOnTabItemListener(trafficListener);
        localReportOverlay.setOnTabItemListener(trafficListener);
    }

    public GpsOverlay getGpsOverlay() {
        return gpsOverlay;
    }

    public SaveOverlay getSaveOverlay() {
        return saveOverlay;
    }

    public TrafficOverlay getTrafficOverlay() {
        return trafficOverlay;
    }

    public LocalReportOverlay getLocalReportOverlay() {
        return localReportOverlay;
    }

    public BasePointOverlay getMapPointOverlay() {
        return mapPointOverlay;
    }

    /** The indoor recommended marks that IndoorManager keeps by map tile. */
    public POIOverlay getIndoorOverlay() {
        return indoorOverlay;
    }

    public BasePointOverlay getGeoCodeOverlay() {
        return geoCodeOverlay;
    }

    public void setPoiDetailDelegate(PoiFooterHost delegate) {
        poiDetailDelegate = delegate;
    }

    public void setIMapPointRequestingCallBack(IMapPointRequestingCallBack callBack) {
        mapPointRequestingCallBack = callBack;
    }

    /** True while the footer this manager showed last (GPS, saved point) is still up. */
    public boolean isGpsTokenAvailable() {
        // False whenever no delegate is set; otherwise the delegate decides whether footerToken,
        // the latest token issued, is still live.
        return poiDetailDelegate != null && poiDetailDelegate.isTokenAvailable(footerToken);
    }

    private void showFooter(POI poi) {
        if (poiDetailDelegate != null && poi != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("POI", poi);
            // The POI goes under the key "POI". The pre-increment makes this footer's token the
            // one that isGpsTokenAvailable later checks.
            poiDetailDelegate.showPoiFooter(bundle, ++footerToken, null);
        }
    }

    /** Takes the focus from the shared overlays; the map point and geocode points go with it. */
    public void clearFocus() {
        mapPointOverlay.clearFocus();
        geoCodeOverlay.clearFocus();
        saveOverlay.clearFocus();
        trafficOverlay.clearFocus();
        localReportOverlay.clearFocus();
        gpsOverlay.clearFocus();
    }

    /** Takes the focus from every point overlay of the map. */
    public void clearAllFocus() {
        // Walks everything in the bundle, including overlays added by pages and not only the seven
        // built here. Overlays that are not point overlays are skipped.
        int count = mapView.getOverlayBundle().getOverlayCount();
        for (int i = 0; i < count; i++) {
            Object overlay = mapView.getOverlayBundle().getOverlay(i);
            if (overlay instanceof BasePointOverlay) {
                ((BasePointOverlay) overlay).clearFocus();
            }
        }
        // Also drops the map view's own selection of map POIs, which is separate from overlay
        // focus.
        mapView.clearSelectMapPois();
    }

    /** Keeps the focused items of the shared overlays under a new key. */
    public int saveFocus() {
        // The order here must match, index for index, the overlay array in solveSavedFocusWithKey.
        // A null entry means that overlay had no focus.
        BasePointOverlayItem[] focus = { mapPointOverlay.getFocus(), geoCodeOverlay.getFocus(), saveOverlay.getFocus(),
                trafficOverlay.getFocus(), localReportOverlay.getFocus(), gpsOverlay.getFocus() };
        savedFocus.put(++focusKey, focus);
        return focusKey;
    }

    /**
     * Settles a saved focus: with restore the items are put back and focused and the map point (or else
     * the first focused item) is returned; without, the saved focus is dropped.
     */
    public BasePointOverlayItem solveSavedFocusWithKey(int key, boolean restore) {
        // Removed before the restore check, so a key can be settled only once; an unknown or
        // already used key returns null.
        BasePointOverlayItem[] focus = savedFocus.remove(key);
        if (focus == null || !restore) {
            return null;
        }
        BasePointOverlay[] overlays = { mapPointOverlay, geoCodeOverlay, saveOverlay, trafficOverlay, localReportOverlay, gpsOverlay };
        BasePointOverlayItem first = null;
        for (int i = 0; i < overlays.length; i++) {
            BasePointOverlayItem item = focus[i];
            if (item == null) {
                continue;
            }
            // An item that left its overlay since the save is added back before it is focused.
            if (overlays[i].getItems().indexOf(item) < 0) {
                overlays[i].addItem(item);
            }
            overlays[i].setFocus(item, false, false);
            // The map point overlay comes first, so it wins when it was focused. For example, a
            // saved focus of [null, geo, save, null, null, gps] returns the geocode item.
            if (first == null) {
                first = item;
            }
        }
        return first;
    }

    public void pauseOverlays() {
        // Pauses rendering of the whole map view, not only these overlays.
        mapView.renderPause();
    }

    public void resumeOverlays() {
        mapView.renderResume();
    }

    /** Empties the map point and geocode points. */
    public void resetOverlays() {
        // Only these two are emptied; saved places, traffic, reports and GPS keep their items.
        mapPointOverlay.clear();
        geoCodeOverlay.clear();
    }

    // ---- map events (received always, before the top page) ----

    public boolean onMapTouchEvent(MotionEvent event) {
        // Every handler in this block returns false, including the ones that act on the event.
        return false;
    }

    public boolean onMapShowPress(MotionEvent event, GeoPoint point) {
        return false;
    }

    /** A long press marks the point and shows its footer. */
    public boolean onMapLongPress(MotionEvent event, GeoPoint point) {
        // A press with no map point is ignored.
        if (point == null) {
            return false;
        }
        // Clears every point overlay first, so only the new point ends up focused.
        clearAllFocus();
        POI poi = POIFactory.createPOI("地图上的点", point).as(GeocodePOI.class);
        // The new item is then focused by index 0, the item just set.
        geoCodeOverlay.setItem(new BasePointOverlayItem(poi, geoCodeOverlay.getDefaultMarker()));
        geoCodeOverlay.setFocus(0, false, false);
        showFooter(poi);
        return false;
    }

    public boolean onMapSingleClick(MotionEvent event, GeoPoint point) {
        return false;
    }

    public boolean onMapDoubleClick(MotionEvent event, GeoPoint point) {
        return false;
    }

    public boolean onMapSizeChange() {
        return false;
    }

    public boolean onMapLevelChange(boolean zoom) {
        return false;
    }

    public boolean onMapCompassClick() {
        return false;
    }

    public boolean onMapMotionFinish() {
        return false;
    }

    public boolean onMapMotionStop() {
        return false;
    }

    public boolean onPointOverlayClick(int overlayCode, int itemIndex, MapFocusPoints[] focusPoints) {
        return false;
    }

    public boolean onLineOverlayClick(int index) {
        return false;
    }

    /** A tap beside every feature takes the focus away. */
    public boolean onNonFeatureClick() {
        // Drops the focus of every point overlay and the map view's selected POIs.
        clearAllFocus();
        return false;
    }

    public boolean onHorizontalMove(float angle) {
        return false;
    }

    public boolean onHorizontalMoveEnd() {
        return false;
    }

    /** A tapped label becomes the map point: marked, its POI handed to the page and its footer shown. */
    public boolean onLabelClick(List<MapLabelItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        // Only the first label is used when several are hit.
        MapLabelItem label = items.get(0);
        clearAllFocus();
        // The label's pixel20X and pixel20Y go straight into the GeoPoint as its coordinates.
        POI poi = POIFactory.createPOI(label.name, new GeoPoint(label.pixel20X, label.pixel20Y)).as(MapPointPOI.class);
        mapPointOverlay.setItem(new BasePointOverlayItem(poi, mapPointOverlay.getDefaultMarker()));
        mapPointOverlay.setFocus(0, false, false);
        // The page hears of the POI before the footer is shown.
        if (mapPointRequestingCallBack != null) {
            mapPointRequestingCallBack.onPoiRequested(poi);
        }
        showFooter(poi);
        return false;
    }

    public boolean onGpsBtnClick() {
        return false;
    }

    public boolean onBlankClick() {
        return false;
    }

    public boolean onNoBlankClick() {
        return false;
    }
}
