/*
 * A base map page that attaches itself to the shared map container while resumed and detaches on
 * pause. On resume it registers for map events, restores saved overlays, applies the overlay rules
 * declared by the runtime class's OverlayPageProperty annotation, installs poiDelegate on the
 * overlay manager, restores the saved map focus and starts the orientation sensor; onPause undoes
 * these steps. poiDelegate turns POI taps into one footer at a time inside a TipContainer built
 * from the bottom interactive view, or into a traffic dialog, and each footer request is gated by
 * a token the container checks. The tip views, the dialog and the saved focus key are fields
 * shared across these paths and the lifecycle methods.
 */
package com.autonavi.map.fragmentcontainer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.map.core.MapCustomizeManager;
import com.autonavi.map.core.MapManager;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.basemap.errorback.inter.ITrafficReportController;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.traffic.TrafficTopic;
import com.autonavi.minimap.callbacks.IMapEventReceiver;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.MapLabelItem;
import com.autonavi.minimap.map.mapinterface.AbstractGpsTipView;
import com.autonavi.minimap.map.mapinterface.AbstractPoiDetailView;
import com.autonavi.minimap.map.mapinterface.AbstractPoiTipView;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.autonavi.minimap.map.overlayholder.OverlayHolderImpl;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.map.overlayholder.OverlayUtil;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.ChildStationPOI;
import com.autonavi.server.data.SearchPOI;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PoiFooterHost;
import unnamed.OrientationManager;
import unnamed.ErrorReporter;

/**
 * Every map event handler here returns false except onMapSingleClick, which returns true, so
 * subclasses override only the events they care about.
 */
public class MapInteractiveFragment extends NodeFragment implements IMapEventReceiver, OrientationManager.OrientationListener {
    /**
     * The three tip views are created lazily by poiDelegate on first use and then reused;
     * onConfigurationChanged refreshes whichever ones already exist.
     */
    private AbstractPoiDetailView poiDetailView;
    private AbstractPoiTipView poiTipView;
    private AbstractGpsTipView gpsTipView;
    private MapCustomizeManager mMapCustomizeManager;
    /**
     * Stays null when the layout lacks mapBottomInteractiveView or that view is not a ViewGroup,
     * so every footer path and the delegate install check it first.
     */
    private TipContainer tipsContainer;
    /**
     * At most one traffic dialog is kept; showPoiFooter dismisses the old one before creating
     * another, and the dismiss listener clears this field.
     */
    private Dialog trafficItemDialog;

    private OverlayHolder overlayHolder;
    /**
     * Filled on the first resume from the class annotation, or the default property when there is
     * none, and reused on later resumes.
     */
    private OverlayPage.OverlayPageProperty overlayPropertys;
    private boolean processUniversalOverlayByOwn = false;
    /**
     * Key returned by saveFocus in onPause and handed back to solveSavedFocusWithKey in onResume;
     * it keeps its last value when a pause saves nothing.
     */
    private int saveOverlayFocusKey = 0;

    /**
     * Passed to the error report service so its reports come back through doFastReportError, which
     * subclasses may override.
     */
    private ErrorReporter callback = new ErrorReporter() {
        @Override
        public void doReportError(String value) {
            doFastReportError(value);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment but handed to the map container on every resume, so the shared
        // container follows this page's customization while it is in front.
        mMapCustomizeManager = new MapCustomizeManager(getMapContainer());
        // Bound to the map view for the fragment's whole life: saved on pause, restored on resume,
        // cleared and nulled in onDestroy.
        overlayHolder = new OverlayHolderImpl(getMapContainer().getMapView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View bottomContainer = view.findViewById(R.id.mapBottomInteractiveView);
        if (bottomContainer != null && bottomContainer instanceof ViewGroup) {
            tipsContainer = new TipContainer((ViewGroup) bottomContainer);
        }
    }

    /**
     * Runs the same two steps as onResume does when the suspend button view is already
     * initialized, covering the case where the surface is created after the resume.
     */
    public void onMapSurfaceCreated() {
        resumeCustomView();
        bindMapSuspendView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with popMapEventListener in onPause so that only the page in front receives map
        // events.
        getMapManager().pushMapEventListener(this);

        overlayHolder.restore();//恢复overlay

        getMapContainer().setMapCustomizeManager(mMapCustomizeManager);
        getMapContainer().resume();

        // When the suspend button view is not ready yet, onMapSurfaceCreated performs these steps
        // later.
        if (getMapContainer().isSuspendBtnViewinited()) {
            resumeCustomView();
            bindMapSuspendView();
        }

        // Overlay visibility is applied before the focus is restored, so the focus restore works
        // on the page's own overlay set.
        resumeUniversalOverlayCareConfig();

        // The delegate is installed only when there is a container to show footers in.
        if (tipsContainer != null) {
            getMapContainer().getMapManager().getOverlayManager().setPoiDetailDelegate(poiDelegate);
        }

        //恢复地图的Focus相关
        resumeUniversalOverlayFocus();

        // 开启方向传感器监听
        OrientationManager.getInstance().start();
        OrientationManager.getInstance().addOrientationListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();


        // overlayHolder is nulled in onDestroy, hence the check here.
        if (overlayHolder != null) {
            overlayHolder.save();//保存overlay状态操作，比如隐藏等
        }
        unbindMapSuspendView();
        getMapContainer().pause();
        // Puts every overlay back to the default property so the next page starts from defaults
        // rather than this page's rules.
        pauseUniversalOverlay();
        getMapManager().popMapEventListener(this);
        if (tipsContainer != null) {
            getMapContainer().getMapManager().getOverlayManager().setPoiDetailDelegate(null);
        }
        //保存地图的Focus相关，并停止获取地图FOCUS。

        saveUniversalOverlayFocus();
        // 移除方向传感器监听
        OrientationManager.getInstance().removeOrientationListener(this);
        OrientationManager.getInstance().stop();

        // 清理点击监听
        if (getMapContainer().getReportView() != null) {
            getMapContainer().getReportView().setOnClickListener(null);
        }
        if (getMapContainer().getReportErrorView() != null) {
            getMapContainer().getReportErrorView().setOnClickListener(null);
        }
    }


    /**
     * Footer host installed on the overlay manager; it picks a footer kind from the POI's class
     * and delegates display to tipsContainer, using the token to drop stale requests.
     */
    private PoiFooterHost poiDelegate = new PoiFooterHost() {
        // Cached measured height of the detail view, zero until adjustMarker first measures it.
        private int poiDetailViewHeight;

        @Override
        public boolean isTokenAvailable(int token) {
            return tipsContainer != null && tipsContainer.isTokenAvailable(token);
        }

        public void addOnTipChangedListener(TipContainer.OnTipChangedListener listener) {
            if (tipsContainer != null) {
                tipsContainer.addOnTipChangedListener(listener);
            }
        }

        public void removeOnTipChangedListener(TipContainer.OnTipChangedListener listener) {
            if (tipsContainer != null) {
                tipsContainer.removeOnTipChangedListener(listener);
            }
        }

        @Override
        public void refreshPoiFooter(NodeFragmentBundle data, int token) {
            if (MapInteractiveFragment.this.tipsContainer != null
                    && tipsContainer.isTokenAvailable(token)) {
                POI poi = null;
                poi = (POI) data.getObject("POI");

                if (poi != null) {
                    if (GpsPOI.class.isInstance(poi)) {
                        if (gpsTipView != null) {
                            gpsTipView.reset();
                            gpsTipView.setFromPageID(10001);
                        }
                    } else if (MapPointPOI.class.isInstance(poi)) {
                        if (MapInteractiveFragment.this.poiTipView != null) {
                            refreshDomainPoiFooter(data, token);
                        }
                    } else {
                        setPoiFooterDetail(MapInteractiveFragment.this.poiDetailView, data);
                    }
                }
            }
        }

        @Override
        public void dimissFooter() {
            if (tipsContainer != null) {
                tipsContainer.dimissTips();
            }
        }

        @Override
        public void showPoiFooter(final NodeFragmentBundle data,
                                  int token, Callback<Integer> callback) {
            // A traffic topic in the bundle takes precedence over a POI and is shown as a dialog
            // instead of a footer.
            if (data != null && data.containsKey("traffic_topic")) {
                final TrafficTopic trafficTopic = (TrafficTopic) data.getObject("traffic_topic");
                if (trafficTopic != null) {
                    // On dismiss the traffic overlay loses its focus, the map redraw is reset and
                    // the field is cleared so saveUniversalOverlayFocus stops treating a dialog as
                    // open.
                    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getMapManager().getTrafficOverlay().clearFocus();
                            getMapView().resetRenderTime();
                            trafficItemDialog = null;
                        }
                    };
                    if (trafficItemDialog != null && trafficItemDialog.isShowing()) {
                        trafficItemDialog.dismiss();
                        trafficItemDialog = null;
                    }

                    // With no traffic report service registered, no dialog is shown and the
                    // request is dropped.
                    ITrafficReportController service = CC.getService(ITrafficReportController.class);
                    if (service != null) {
                        trafficItemDialog = service.createTrafficItemDialog(getActivity(), trafficTopic, getMapContainer());
                        trafficItemDialog.setOnDismissListener(dismissListener);
                        trafficItemDialog.show();
                    }
                }
            } else if (MapInteractiveFragment.this.tipsContainer != null) {

                final POI poi = (POI) data.getObject("POI");

                if (poi != null) {
                    // Map point POIs get the domain tip, GPS POIs the GPS tip and every other POI
                    // the detail view; the checks run in that order.
                    if (MapPointPOI.class.isInstance(poi)) {
                        showDomainPoiFooter(data, token, callback);
                    } else if (GpsPOI.class.isInstance(poi)) {
                        showGpsFooter(data, token, callback);
                    } else {
                        if (poiDetailView == null) {
                            poiDetailView = MapInterfaceFactory.getInstance().createPoiDetailView(MapInteractiveFragment.this);
                            poiDetailView.adjustMargin();
                        }
                        poiDetailView.refreshByScreenState(ScreenHelper.isLand(getActivity()));
                        // The view's content is filled in only once the container accepts the tip
                        // and calls back, and only then is the caller's callback invoked with the
                        // same value.
                        tipsContainer.showTip(poiDetailView, token, new Callback<Integer>() {

                            @Override
                            public void callback(Integer object) {
                                poiDetailView.reset();
                                setPoiFooterDetail(poiDetailView, data);
                                // Only geocode POIs trigger adjustMarker, which may pan the map so
                                // the marker is not hidden by the panel.
                                if (GeocodePOI.class.isInstance(poi)) {
                                    final GeoPoint geoPoint = poi.getPoint();
                                    adjustMarker(geoPoint);
                                }
                                if (callback != null) {
                                    callback.callback(object);
                                }
                            }

                            // Failures from the container are ignored, so the caller's callback is
                            // not invoked in that case.
                            @Override
                            public void error(Throwable ex, boolean isCallbackError) {

                            }
                        });
                    }
                }
            }
        }


        // Returns early when the GPS tip is already visible, without showing it again or invoking
        // the callback.
        private void showGpsFooter(final NodeFragmentBundle data, int token, Callback<Integer> callback) {
            if (tipsContainer != null) {
                if (gpsTipView == null) {
                    gpsTipView = MapInterfaceFactory.getInstance()
                            .createGpsTipView(MapInteractiveFragment.this, getMapManager().getGpsOverlay());
                    gpsTipView.adjustMargin();
                } else if (gpsTipView.getVisibility() == View.VISIBLE) {
                    return;
                }
                gpsTipView.setFromPageID(10001);
                gpsTipView.refreshByScreenState(ScreenHelper.isLand(getActivity()));
                tipsContainer.showTip(gpsTipView, token, new Callback<Integer>() {

                    @Override
                    public void callback(Integer object) {
                        gpsTipView.reset();
                        gpsTipView.setFromPageID(10001);
                        if (callback != null) {
                            callback.callback(object);
                        }
                    }

                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {

                    }
                });
            }
        }

        // Refreshes the visible domain tip in place when the token is still valid and the new POI
        // matches the shown one by id, or the shown POI has an empty id.
        private void refreshDomainPoiFooter(NodeFragmentBundle data, int token) {
            if (tipsContainer != null && MapInteractiveFragment.this.poiTipView != null
                    && MapInteractiveFragment.this.poiTipView.getVisibility() == View.VISIBLE
                    && tipsContainer.isTokenAvailable(token)) {// 当前有poi
                POI tmpPoi = (POI) data.getObject("POI");
                POI poi = MapInteractiveFragment.this.poiTipView.getPoi();
                if (tmpPoi != null && poi != null && (TextUtils.isEmpty(poi.getId()) || tmpPoi.getId().equals(poi.getId()))) {
                    // The point of the POI already on screen is kept, so a refresh changes the
                    // text but does not move the tip's position.
                    tmpPoi.setPoint(poi.getPoint());
                    MapInteractiveFragment.this.poiTipView.initData(null, tmpPoi, 0, "", 0);
                }
            }
        }

        private void showDomainPoiFooter(final NodeFragmentBundle data, int token, final Callback<Integer> callback) {
            if (MapInteractiveFragment.this.tipsContainer != null && ((POI) data.getObject("POI") != null)) {
                // Configured only on creation; later calls reuse the same view and only refresh
                // its orientation layout.
                if (MapInteractiveFragment.this.poiTipView == null) {
                    MapInteractiveFragment.this.poiTipView = MapInterfaceFactory.getInstance().createPoiTipView(
                            MapInteractiveFragment.this.tipsContainer.getContainer(), MapInteractiveFragment.this);
                    MapInteractiveFragment.this.poiTipView.setSingle(true);
                    MapInteractiveFragment.this.poiTipView.setFromSource("mainmap");
                    MapInteractiveFragment.this.poiTipView.initView(null);
                    poiTipView.adjustMargin();
                }
                poiTipView.refreshByScreenState(ScreenHelper.isLand(getActivity()));
                MapInteractiveFragment.this.tipsContainer.showTip(MapInteractiveFragment.this.poiTipView, token, new Callback<Integer>() {

                    @Override
                    public void callback(Integer object) {
                        if (MapInteractiveFragment.this.poiTipView != null) {
                            POI poi = (POI) data.getObject("POI");
                            MapInteractiveFragment.this.poiTipView.initData(null, poi,
                                    0, "", 0);
                            if (callback != null) {
                                callback.callback(object);
                            }
                        }
                    }

                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {

                    }
                });
            }
        }

        // Fills the detail view: titles from the bundle, or from the POI when both titles are
        // absent, plus the child-station row and the POI to display.
        private void setPoiFooterDetail(AbstractPoiDetailView poiDetailView, NodeFragmentBundle data) {

            if (data == null || poiDetailView == null) {
                return;
            }

            String mainTitle = data.getString("mainTitle");
            String viceTitle = data.getString("viceTitle");
            POI poi = (POI) data.getObject("POI");
            if (poi == null) {
                return;
            }
            if (mainTitle == null && viceTitle == null) {

                // For a saved favorite the custom name is preferred and the stored name is used
                // when the custom name is empty; unsaved POIs use their own name and address.
                if (!poi.as(FavoritePOI.class).isSaved()) {
                    mainTitle = poi.getName();
                    viceTitle = poi.getAddr();
                } else {
                    String name = poi.as(FavoritePOI.class).getCustomName();
                    mainTitle = !TextUtils.isEmpty(name) ? name : poi.as(FavoritePOI.class).getName();
                    viceTitle = poi.as(FavoritePOI.class).getAddr();
                }
            }
            boolean isGpsPOI = GpsPOI.class.isInstance(poi);
            // 如果这个poi是"我的位置",且没有名字,那么设置它的名字为"我的位置"
            View child_station_ll = poiDetailView.findViewById(R.id.child_station_ll);
            TextView station_num = (TextView) poiDetailView.findViewById(R.id.station_num);
            // The child-station row is shown with the bundle's childAlia text only when
            // isChildStation is set, otherwise it is hidden.
            if (data.getBoolean("isChildStation")) {
                child_station_ll.setVisibility(View.VISIBLE);
                station_num.setText(data.getString("childAlia"));
            } else {
                child_station_ll.setVisibility(View.GONE);
            }

            poiDetailView.setMainTitle(mainTitle);
            poiDetailView.setViceTitle(viceTitle);
            Collection<ChildStationPOI> childStationsCol = poi.as(SearchPOI.class).getChildStations();
            // When the POI carries child stations, the first one becomes the view's POI in place
            // of the parent; the non-empty check makes index 0 valid.
            if (childStationsCol == null || childStationsCol.size() <= 0) {
                if (isGpsPOI && TextUtils.isEmpty(poi.getName())) {
                    poi.setName(PluginManager.getApplication().getString(R.string.my_location));
                }
                poiDetailView.setPoi(poi);
            } else {
                ChildStationPOI[] childStations = childStationsCol.toArray(
                        new ChildStationPOI[childStationsCol.size()]);
                poiDetailView.setPoi(childStations[0]);
            }
        }

        // Pans the map when the POI's screen point falls under the detail panel. Example: map
        // height 1000, panel 300, point y 800: the panel rect starts at 700, the visible overlap
        // is 300 - (1000 - 800) = 100, the target y is 500 + 100 + 150 = 750, and centring that
        // point shifts the map up 250 px, moving the POI to y 550, above the panel.
        private void adjustMarker(GeoPoint poiPoint) {
            final int poiDetailViewHeight;
            // Measured once and cached, since the detail view's height is treated as fixed
            // afterwards.
            if (this.poiDetailViewHeight <= 0) {
                this.poiDetailViewHeight = getPoiDetailViewMeasureHeight();
            }
            poiDetailViewHeight = this.poiDetailViewHeight;
            Point point = new Point();
            MapInteractiveFragment.this.getMapView().toPixels(poiPoint, point);
            Rect poiRect = new Rect(0,
                    MapInteractiveFragment.this.getMapView().getHeight() - poiDetailViewHeight,
                    MapInteractiveFragment.this.getMapView().getWidth(),
                    MapInteractiveFragment.this.getMapView().getHeight());

            if (poiRect.contains(point.x, point.y)) {
                int poiInPoiViewVisibleHeight = poiDetailViewHeight - (MapInteractiveFragment.this.getMapView().getHeight() - point.y);
                int y = MapInteractiveFragment.this.getMapView().getHeight() / 2 + poiInPoiViewVisibleHeight + 150;
                GeoPoint newCenter = MapInteractiveFragment.this.getMapView().fromPixels(MapInteractiveFragment.this.getMapView().getWidth() / 2, y);
                MapInteractiveFragment.this.getMapView().animateTo(newCenter);
            }
        }

        // UNSPECIFIED specs in both directions measure the detail view at its natural size; it is
        // called only after poiDetailView has been created.
        private int getPoiDetailViewMeasureHeight() {
            final int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            final int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            MapInteractiveFragment.this.poiDetailView.measure(width, height);
            return MapInteractiveFragment.this.poiDetailView.getMeasuredHeight();
        }
    };

    /**
     * Returns null before the view is created or after it is destroyed, and both getters share
     * that rule.
     */
    public View getTopMapInteractiveView() {
        return getView() == null ? null : getView().findViewById(R.id.mapTopInteractiveView);
    }

    public View getBottomMapInteractiveView() {
        return getView() == null ? null : getView().findViewById(R.id.mapBottomInteractiveView);
    }

    /**
     * Reinstalls this page's delegate on the shared overlay manager when new arguments arrive,
     * provided a tip container exists.
     */
    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle arguments) {
        super.onNewNodeFragmentBundle(arguments);
        if (tipsContainer != null) {
            getMapContainer().getMapManager().getOverlayManager().setPoiDetailDelegate(poiDelegate);
        }
    }

    /**
     * Same delegate reinstall as onNewNodeFragmentBundle, done when a result comes back to this
     * page.
     */
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragment, int sourceCode,
                                 ResultType resultCode, NodeFragmentBundle data) {
        super.onFragmentResult(fragment, sourceCode, resultCode, data);

        if (tipsContainer != null) {
            getMapContainer().getMapManager().getOverlayManager().setPoiDetailDelegate(poiDelegate);
        }
    }

    /**
     * The suspend button view is shared by pages, so it is first removed from its current parent;
     * Android refuses to add a view that still has one.
     */
    private void bindMapSuspendView() {
        if (getView() != null) {
            // 悬浮按钮
            MapInteractiveRelativeLayout relativeLayout = (MapInteractiveRelativeLayout) getView()
                    .findViewById(R.id.mapInteractiveRelativeLayout);
            if (relativeLayout != null) {
                ViewParent parent = getMapContainer().getMapSuspendBtnView().getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(getMapContainer().getMapSuspendBtnView());
                }
                relativeLayout.addView(getMapContainer().getMapSuspendBtnView());
            }
        }
    }

    private void unbindMapSuspendView() {
        if (getView() != null) {
            // 悬浮按钮
            MapInteractiveRelativeLayout relativeLayout = (MapInteractiveRelativeLayout) getView()
                    .findViewById(R.id.mapInteractiveRelativeLayout);
            if (relativeLayout != null) {
                relativeLayout.removeView(getMapContainer().getMapSuspendBtnView());
            }
        }
    }

    //保存地图的Focus相关，并停止获取地图Focus。
    private void saveUniversalOverlayFocus() {
        // Skipped when a subclass handles focus itself. The focus is saved only while a footer or
        // the traffic dialog is shown, and every focus is cleared either way.
        if (!processUniversalOverlayByOwn) {
            if ((tipsContainer != null && tipsContainer.getCurrentTips() != null)
                    || (trafficItemDialog != null && trafficItemDialog.isShowing())) {
                saveOverlayFocusKey = getMapManager().getOverlayManager().saveFocus();
            }
            getMapManager().getOverlayManager().clearAllFocus();
        }
    }

    //恢复地图的FOCUS。
    private void resumeUniversalOverlayFocus() {
        // Three cases: a POI tip restores the saved overlay item and uses its point, the GPS tip
        // uses the latest position, and with no tip the saved focus is resolved with true only if
        // the traffic dialog is still open.
        if (!processUniversalOverlayByOwn) {
            View currentTip = null;
            if (tipsContainer != null) {
                currentTip = tipsContainer.getCurrentTips();
            }
            if (currentTip != null) {
                GeoPoint point = null;
                if (currentTip.equals(poiDetailView) || currentTip.equals(poiTipView)) {
                    BasePointOverlayItem mapPointOverlayItem = getMapManager().getOverlayManager()
                            .solveSavedFocusWithKey(saveOverlayFocusKey, true);
                    if (mapPointOverlayItem != null && mapPointOverlayItem.getPoint() != null) {
                        point = mapPointOverlayItem.getPoint();
                    }
                } else if (currentTip.equals(gpsTipView)) {
                    GeoPoint myPoint = CC.getLatestPosition(5);
                    if (myPoint != null) {
                        point = myPoint;
                    }
                }

                if (point != null) {
                    // If the chosen point lies outside the rect from getPixel20Bound, the map is
                    // recentred on it; a null rect or point leaves the map alone.
                    Rect bound20 = getMapView().getPixel20Bound();
                    if (bound20 != null) {
                        //焦点不在当前地图范围内时，将其移动到地图中心
                        if (!bound20.contains(point.x, point.y)) {
                            getMapView().setMapCenter(point.x, point.y);
                        }
                    }
                }
            } else if (trafficItemDialog != null && trafficItemDialog.isShowing()) {
                getMapManager().getOverlayManager().solveSavedFocusWithKey(saveOverlayFocusKey, true);
            } else {
                getMapManager().getOverlayManager().solveSavedFocusWithKey(saveOverlayFocusKey, false);
            }
        }
    }


    /**
     * 手机横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the current resources rather than newConfig, and only views
        // already created are refreshed.
        super.onConfigurationChanged(newConfig);
        if (poiDetailView != null) {
            poiDetailView.refreshByScreenState(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        if (poiTipView != null) {
            poiTipView.refreshByScreenState(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        if (gpsTipView != null) {
            gpsTipView.refreshByScreenState(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Focus is cleared before the base class handles back, so no overlay keeps a highlighted
        // item after leaving.
        getMapManager().getOverlayManager().clearAllFocus();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, getOverlayHolder returns null.
        overlayHolder.clearAndRemove();
        overlayHolder = null;
    }

    public OverlayHolder getOverlayHolder() {
        return overlayHolder;
    }

    /**
     * When true, saveUniversalOverlayFocus and resumeUniversalOverlayFocus do nothing and the
     * subclass manages focus itself.
     */
    public void setProcessUniversalOverlayByMine(boolean processUniversalOverlayByMine) {
        this.processUniversalOverlayByOwn = processUniversalOverlayByMine;
    }

    public MapManager getMapManager() {
        return getMapContainer().getMapManager();
    }

    public MapCustomizeManager getMapCustomizeManager() {
        return mMapCustomizeManager;
    }

    /**
     * Hook called when the report view is clicked, before the report page is started; empty here.
     */
    public void onReportViewClick() {

    }


    @Override
    public boolean onMapTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMapShowPress(MotionEvent event, GeoPoint point) {
        return false;
    }

    @Override
    public boolean onMapLongPress(MotionEvent event, GeoPoint point) {
        return false;
    }

    @Override
    public boolean onMapSingleClick(MotionEvent event, GeoPoint point) {
        return true;
    }

    @Override
    public boolean onMapDoubleClick(MotionEvent event, GeoPoint point) {
        return false;
    }

    @Override
    public boolean onMapSizeChange() {
        return false;
    }

    @Override
    public boolean onMapLevelChange(boolean zoom) {
        return false;
    }

    @Override
    public boolean onMapCompassClick() {
        return false;
    }

    @Override
    public boolean onMapMotionFinish() {
        return false;
    }

    @Override
    public boolean onMapMotionStop() {
        return false;
    }

    @Override
    @Deprecated
    public boolean onPointOverlayClick(int index, int layerTag, MapFocusPoints[] focusPoints) {
        return false;
    }

    @Override
    public boolean onLineOverlayClick(int index) {
        return false;
    }

    @Override
    public boolean onNonFeatureClick() {
        return false;
    }

    @Override
    public boolean onHorizontalMove(float angle) {
        return false;
    }

    @Override
    public boolean onHorizontalMoveEnd() {
        return false;
    }

    @Override
    public boolean onLabelClick(List<MapLabelItem> items) {
        return false;
    }

    @Override
    public boolean onGpsBtnClick() {
        return false;
    }

    @Override
    public boolean onBlankClick() {
        return false;
    }

    @Override
    public boolean onNoBlankClick() {
        return false;
    }

    /**
     * The else-if means at most one of the two report views gets a listener per resume, and the
     * mask 16384 is checked first.
     */
    private void resumeCustomView() {
        mMapCustomizeManager.resume();
        if (mMapCustomizeManager.isViewEnable(16384)) {  //路况上报按钮是否启用
            getMapContainer().getReportView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogManager.actionLogV2("P00001", "B015");
                    onReportViewClick();
                    Intent intent = new Intent();
                    // The intent targets this app's own package with an action name, is wrapped in
                    // a bundle with from_type 2 and opened as a new page.
                    intent.setAction("plugin.traffic.trafficreport");
                    intent.setPackage(CC.getApplication().getPackageName());
                    NodeFragmentBundle args = new NodeFragmentBundle(intent);
                    args.putInt("from_type", 2);
                    startFragment(args);
                }
            });
        } else if (mMapCustomizeManager.isViewEnable(128)) { //纠错按钮是否启用
            getMapContainer().getReportErrorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReportErrorClick();
                }
            });
        }

    }

    /**
     * Does nothing when no error report service is registered; otherwise the service reports back
     * through callback.
     */
    protected void onReportErrorClick() {
        IErrorReportStarter service = CC.getService(IErrorReportStarter.class);
        if (service != null) {
            service.doReportError(getMapContainer(), callback);

        }
    }
    /**
     * A JSONException is only printed, and the log event is still sent with whatever the object
     * holds.
     */
    public void actionLogReportError(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00001", "B022", jsonObject);
    }
    /**
     * Does nothing when no error report service is registered.
     */
    protected void doFastReportError(String value) {
        IErrorReportStarter service = CC.getService(IErrorReportStarter.class);
        if (service != null) {
            service.doFastReportError(value);

        }
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////逻辑核心代码区域/////////////////////////////////////////////////////////////////////////////////


    //恢复overlay业务配置问题。
    private void resumeUniversalOverlayCareConfig() {
        // getClass reads the annotation from the runtime subclass, so each page declares its own
        // overlay rules; a missing annotation or overlays list falls back to the default.
        if (overlayPropertys == null) {
            OverlayPage.OverlayPageProperty anther = getClass().getAnnotation(OverlayPage.OverlayPageProperty.class);
            if (anther == null || anther.overlays() == null) {
                overlayPropertys = OverlayUtil.getDefaultPageProperty();
            } else {
                overlayPropertys = anther;
            }
        }

        // All overlays are first reset to the default property, and page rules are applied on top
        // only when they differ from it.
        OverlayPage.OverlayPageProperty defaultMapMainPageProperty = OverlayUtil.getDefaultPageProperty();//默认全部操作
        setOverlayProperty(defaultMapMainPageProperty);

        if (!overlayPropertys.equals(OverlayUtil.getDefaultPageProperty())) {
            boolean isRealTimeTraffic = getMapManager().getTrafficManager().isTrafficOn();
            final MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
            // The saved-overlay switch defaults to true when the preference has never been
            // written.
            boolean isShowSave = preference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.isSaveOverLay, true);

            for (OverlayPage.OvProperty proty : overlayPropertys.overlays()) {
                if (proty == null) {
                    continue;
                }
                OverlayPage.UvOverlay overlayEnum = proty.overlay();
                BaseMapOverlay overlay = slectOverlayByEnum(overlayEnum);
                if (overlay == null) {
                    continue;
                }
                // A rule that asks for a visible overlay under CareConfig is overridden by user
                // settings: traffic stays hidden while real-time traffic is off, and the save
                // overlay stays hidden while its preference is false.
                if (overlayEnum == OverlayPage.UvOverlay.TrafficOverlay && isRealTimeTraffic == false &&
                        (proty.visible() && proty.visiblePolicy() == OverlayPage.VisiblePolicy.CareConfig)) {
                    overlay.setVisible(isRealTimeTraffic);
                } else if (overlayEnum == OverlayPage.UvOverlay.SaveOverlay && isShowSave == false &&
                        (proty.visible() && proty.visiblePolicy() == OverlayPage.VisiblePolicy.CareConfig)) {
                    overlay.setVisible(isShowSave);
                } else {
                    // Every other rule is applied as declared.
                    OverlayUtil.setOverlayProperty(overlay, proty);
                }
            }
        }
    }

    //暂停时恢复默认的overlay配置
    private void pauseUniversalOverlay() {
        // Same reset that resume applies before the page's own rules.
        OverlayPage.OverlayPageProperty defaultMapMainPageProperty = OverlayUtil.getDefaultPageProperty();//默认全部操作
        setOverlayProperty(defaultMapMainPageProperty);
    }

    /**
     * Null properties, null entries and overlays the map manager does not provide are skipped.
     */
    private void setOverlayProperty(OverlayPage.OverlayPageProperty overlayPropertys) {
        if (overlayPropertys == null || overlayPropertys.overlays() == null) {
            return;
        }
        for (OverlayPage.OvProperty proty : overlayPropertys.overlays()) {
            if (proty == null) {
                continue;
            }
            BaseMapOverlay overlay = slectOverlayByEnum(proty.overlay());
            if (overlay == null) {
                continue;
            }
            OverlayUtil.setOverlayProperty(overlay, proty);
        }
    }

    /**
     * Maps the annotation enum to the live overlay from the map manager; values with no case
     * return null and callers skip them.
     */
    private BaseMapOverlay slectOverlayByEnum(OverlayPage.UvOverlay overlayEnum) {
        switch (overlayEnum) {
            case GpsOverlay:
                return getMapManager().getGpsOverlay();
            case MapPointOverlay:
                return getMapManager().getMapPointOverlay();
            case SaveOverlay:
                return getMapManager().getSaveOverlay();
            case TrafficOverlay:
                return getMapManager().getTrafficOverlay();
            case LocalReportOverlay:
                return getMapManager().getLocalReportOverlay();
            case GeoCodeOverlay:
                return getMapManager().getGeoCodeOverlay();
            default:
                break;
        }
        return null;
    }


    /**
     * Uses token 0 and no callback.
     */
    public void showViewFooter(View footerview) {
        showViewFooter(footerview, 0, null);
    }

    /**
     * Returns false when there is no tip container, otherwise the container's own result.
     */
    public boolean dimissViewFooter() {
        return tipsContainer == null ? false : tipsContainer.dimissTips();
    }

    private void showViewFooter(View footerview, int token, Callback<Integer> callback) {
        if (tipsContainer != null) {
            tipsContainer.showTip(footerview, token, callback);
        }
    }

    public TipContainer getTipContainer() {
        return tipsContainer;
    }

    // 方向传感器响应
    @Override
    public void sensorChanged(float degree, float pitch, float roll) {
        // The heading goes to the GPS overlay, and also to the navigation engine only when that
        // service exists and reports successful initialization.
        if (getMapContainer() != null) {
            getMapManager().getGpsOverlay().setSensorDegree(degree);
            IAutoNaviEngine autoNaviEngine = CC.getService(IAutoNaviEngine.class);
            if (autoNaviEngine != null && autoNaviEngine.isInitTbtEngineSuccess()) {
                autoNaviEngine.setSensorDegree(degree);
            }
        }
    }
}
