/*
 * Runs the home map page: it wires the header search and voice entries and the bottom route,
 * drive, nearby and more tabs to other pages, reacts to map gestures, and answers actions
 * delivered in a NodeFragmentBundle (switch city, show one POI, move to the current position,
 * return-to-caller, and scheme features). onViewCreated builds the POI, child-POI and
 * child-station overlays, the tourism manager and the child pager, and later callbacks dereference
 * most of these without null checks, so it must run first. A tapped map point becomes currentPoi,
 * and its children are copied into childPois and drawn on the matching child overlay; the pager
 * and childFocusIndex then track which child is focused. The tourism layer button, a city boundary
 * line and a message manager created once the map surface exists are also kept in step across
 * onResume, onPause, onStart, onStop and onDestroyView.
 */
package com.autonavi.map.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.Callback.Cancelable;
import com.autonavi.common.IDefaultFragment;
import com.autonavi.common.KeyValueStorage.WebStorage;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.analysis.performance.PerformanceAnalyzer;
import com.autonavi.map.core.OverlayManager;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.fragmentcontainer.TipContainer;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.map.switchcity.SwitchCityDialogNodeFragment;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.widget.RecyclablePagerAdapter;
import com.autonavi.map.widget.RecyclableViewPager;
import com.autonavi.minimap.VerifyUserFragment;
import com.autonavi.minimap.basemap.common.inter.IMapRequestManager;
import com.autonavi.minimap.basemap.errorback.inter.ITrafficReportController;
import com.autonavi.minimap.basemap.indoor.widget.FloorWidgetView;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;
import com.autonavi.minimap.basemap.msgbox.inter.INewStyleMsgManagerFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.minimap.intent.BaseMapAction;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlay.OnTabItemListener;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.ChildPoiOverlay;
import com.autonavi.minimap.map.ChildStationOverlay;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.MapLabelItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.mapinterface.AbstractPoiDetailView;
import com.autonavi.minimap.map.overlayholder.OverlayPage.OvProperty;
import com.autonavi.minimap.map.overlayholder.OverlayPage.OverlayPageProperty;
import com.autonavi.minimap.map.overlayholder.OverlayPage.UvOverlay;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.inter.ISearchOverlayBinder;
import com.autonavi.minimap.spring.SpringManager;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.ChildStationPOI;
import com.autonavi.server.data.SearchPOI;
import com.autonavi.server.data.template.PoiButtonTemplate;
import com.autonavi.server.data.template.PoiLinkTemplate;
import com.autonavi.server.data.template.PoiTextTemplate;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;
import com.sydedex.minimap.map.gmap.indoor.IndoorBuilding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackSchemeParam;
import unnamed.BoundaryOverlayController;
import unnamed.CategoryConstants;
import unnamed.CityTourismInfo;
import unnamed.IndoorBuildingListener;
import unnamed.IntentUtilImpl;
import unnamed.MainMapMsgListener;
import unnamed.MainMapViewHolder;
import unnamed.MessageRecord;
import unnamed.MsgboxManager;
import unnamed.PoiCallback;
import unnamed.PoiDetailPanel;
import unnamed.PoiDetailPanelFactory;
import unnamed.PoiTipView;
import unnamed.SpringGuideManager;
import unnamed.TourismManager;
import unnamed.TourismPoiOverlayItem;
import unnamed.VoiceNoNetDialog;
import unnamed.VoiceSearchSession;

/**
 * Declares the shared overlays this page uses; all six are visible and clickable, and every entry
 * except the geocode overlay also sets moveToFocus.
 */
@OverlayPageProperty(
        overlays = {
                @OvProperty(
                        overlay = UvOverlay.GpsOverlay,
                        clickable = true,
                        moveToFocus = true,
                        visible = true
                ),
                @OvProperty(
                        overlay = UvOverlay.MapPointOverlay,
                        clickable = true,
                        moveToFocus = true,
                        visible = true
                ),
                @OvProperty(
                        overlay = UvOverlay.SaveOverlay,
                        clickable = true,
                        moveToFocus = true,
                        visible = true
                ),
                @OvProperty(
                        overlay = UvOverlay.TrafficOverlay,
                        clickable = true,
                        moveToFocus = true,
                        visible = true
                ),
                @OvProperty(
                        overlay = UvOverlay.LocalReportOverlay,
                        clickable = true,
                        moveToFocus = true,
                        visible = true
                ),
                @OvProperty(
                        overlay = UvOverlay.GeoCodeOverlay,
                        clickable = true,
                        visible = true
                )
        })
public class DefaultFragment extends MapInteractiveFragment implements IDefaultFragment, LaunchMode.launchModeSingleTask {
    // In-flight detail requests started from a tourism marker tap; the tap handler cancels and
    // clears them before starting a new one, and the request callback clears the list on both
    // success and error, so it holds at most the latest request, which can be null when no request
    // manager was found.
    List<Cancelable> pendingRequests = new ArrayList();
    // Index of the focused child POI or station, with -1 meaning none; onMapLevelChange hides the
    // child overlays below zoom 12 only while it is -1, and the tip listeners read it to choose
    // the point to animate to.
    int childFocusIndex = -1;
    // Children of currentPoi as filled by showChildPois (child POIs for child type 2, child
    // stations otherwise); the pager adapter, focusChildPoi and the zoom animation all index into
    // this one list.
    ArrayList<POI> childPois = new ArrayList();
    // Copy of the boundary paths from the last switch-city bundle, kept so onResume can redraw
    // them; a non-empty list is what the other handlers treat as "boundary shown".
    ArrayList<ArrayList<GeoPoint>> boundaryCoords = new ArrayList();
    // Set only by a back-scheme action whose param is enabled; while set and enabled, back shows a
    // return-or-stay dialog, and either dialog button clears it.
    BackSchemeParam backSchemeParam;
    // Created lazily on the first tourism marker tap and reused for later taps;
    // onConfigurationChanged refreshes it for orientation when present.
    PoiTipView poiTipView;
    // Holds the single POI, traffic point or scheme results shown on the home map; cleared by
    // back, by non-feature taps and before each new content is added.
    POIOverlay poiOverlay;
    // Created on the first switch-city bundle that carries coordinates; null until then, which
    // every reader checks.
    BoundaryOverlayController boundaryOverlay;
    // Detail panel for the single-POI action, created on first use and reset before each reuse.
    private PoiDetailPanel singlePoiPanel;
    private TourismManager tourismManager;
    private SpringManager springManager;
    // POI whose children are currently shown; set by the map point request callback and cleared
    // whenever another kind of content (single POI, traffic point, boundary, label click) takes
    // over, so onResume restores children only for a live selection.
    private POI currentPoi;
    // Pixel coordinates of the first label in the last label click; onResume uses them to put the
    // map point marker back while currentPoi is still set.
    private int labelPixelX = 0;
    private int labelPixelY = 0;
    private ChildStationOverlay childStationOverlay;
    private ChildPoiOverlay childPoiOverlay;
    private RecyclableViewPager childPager;
    // Set by long press, label click and point overlay click; onMapMotionStop removes the boundary
    // only when it is set, so programmatic moves after a city switch keep the boundary.
    private AtomicBoolean mapInteracted = new AtomicBoolean(false);
    // Lets onWindowFocusChanged run its one-time setup only on the first focus change.
    private boolean firstWindowFocus = true;
    // Guards against initializing the performance analyzer more than once.
    private boolean performanceInitialized = false;
    private View voiceDriveTip;
    // Message manager created in onMapSurfaceCreated through a factory; it stays null until then
    // or when no factory is returned, so every use checks for null.
    private MainMapMsgListener msgManager = null;
    private RelativeLayout userReportLayout = null;
    private LinearLayout naviTabWidget;
    private ImageView moreRedFlag;
    private MapSharePreference sharePreference;
    private TextView searchTitle;
    // Registered in onResume and removed in onPause; each requested map point becomes currentPoi
    // and its children are drawn with no child focused.
    private OverlayManager.IMapPointRequestingCallBack mapPointRequestingCallBack = new OverlayManager.IMapPointRequestingCallBack() {
        @Override
        public final void onPoiRequested(POI poi) {
            DefaultFragment.this.currentPoi = poi;
            DefaultFragment.this.showChildPois(poi.as(SearchPOI.class), -1);
        }
    };
    // Registered in onResume and unregistered in onPause; empty keys and unrelated keys are
    // ignored.
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            if (!TextUtils.isEmpty(key)) {
                // The show_tourism and show_scene keys both re-run locateCurrentCity, which
                // refreshes the tourism button for the current city.
                if (!key.equals("show_tourism") && !key.equals("show_scene")) {
                    if (key.equals("spring_hongbao")) {
                        // An empty spring_hongbao value hides the matching map widget and a
                        // non-empty one logs and shows it, the same rule onResume applies.
                        if (TextUtils.isEmpty(preferences.getString(key, ""))) {
                            DefaultFragment.this.getMapCustomizeManager().disableView(16777216);
                        } else {
                            LogManager.actionLogV2("P00001", "B076");
                            DefaultFragment.this.getMapCustomizeManager().enableView(16777216);
                        }
                    }
                } else {
                    DefaultFragment.this.locateCurrentCity();
                }

            }
        }
    };
    // Each tab listener below logs its action, opens its target when the lookup returns a non-null
    // opener, then drops any city boundary through resetChildSelection.
    private final OnClickListener routeClickListener = new OnClickListener() {
        public final void onClick(View v) {
            LogManager.actionLogV2("P00001", "B004");
            IOpenRouteFragment routeFragment = CC.getService(
                    IOpenRouteFragment.class);
            if (routeFragment != null) {
                routeFragment.openRouteFragment((NodeFragmentBundle) null);
            }

            DefaultFragment.this.resetChildSelection();
        }
    };
    private final OnClickListener naviClickListener = new OnClickListener() {
        public final void onClick(View v) {
            LogManager.actionLogV2("P00001", "B005");
            IOpenDriveFragment driveFragment = CC.getService(
                    IOpenDriveFragment.class);
            if (driveFragment != null) {
                driveFragment.startFragment(DefaultFragment.this, 3, null);
            }

            DefaultFragment.this.resetChildSelection();
        }
    };
    private final OnLongClickListener verifyUserLongClickListener = new OnLongClickListener() {
        public final boolean onLongClick(View v) {
            DefaultFragment.this.startFragment(VerifyUserFragment.class);
            return true;
        }
    };
    // Logs the nearby tap with screen orientation and area code before opening the life page.
    private final OnClickListener nearbyClickListener = new OnClickListener() {
        public final void onClick(View v) {
            // The area code stays an empty string when there is no latest position.
            GeoPoint geoPoint = CC.getLatestPosition(5);
            String adCode = "";
            if (geoPoint != null) {
                adCode = String.valueOf(CC.Ext.getLocator().getAddressCode(geoPoint.x, geoPoint.y));
            }

            // Orientation maps to the log value: Configuration.ORIENTATION_PORTRAIT (1) gives "1",
            // ORIENTATION_LANDSCAPE (2) gives "2", anything else stays "-1".
            String screenOrient = "-1";
            if (DefaultFragment.this.getResources().getConfiguration().orientation == 1) {
                screenOrient = "1";
            } else if (DefaultFragment.this.getResources().getConfiguration().orientation == 2) {
                screenOrient = "2";
            }

            JSONObject json = new JSONObject();
            try {
                json.put("scrOrient", screenOrient);
                json.put("adcode", adCode);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            LogManager.actionLogV2("P00001", "B007", json);
            IOpenLifeFragment lifeFragment = CC.getService(
                    IOpenLifeFragment.class);
            if (lifeFragment != null) {
                lifeFragment.openFragment(DefaultFragment.this, 1, null);
            }

            DefaultFragment.this.resetChildSelection();
        }
    };
    private final OnClickListener moreClickListener = new OnClickListener() {
        public final void onClick(View v) {
            LogManager.actionLogV2("P00001", "B001");
            // The message manager is told about the tap before the mine plugin page is opened.
            if (DefaultFragment.this.msgManager != null) {
                DefaultFragment.this.msgManager.onMineClick();
            }

            Intent intent = new Intent("plugin.mine.Main");
            intent.setPackage("com.autonavi.mine");
            DefaultFragment fragment = DefaultFragment.this;
            fragment.startFragment(intent);
            DefaultFragment.this.resetChildSelection();
        }
    };
    private final OnClickListener searchClickListener = new OnClickListener() {
        public final void onClick(View v) {
            LogManager.actionLogV2("P00001", "B002");
            // An empty bundle is passed, so the search page opens without a preset query.
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            IOpenSearchFragment fragment = CC.getService(
                    IOpenSearchFragment.class);
            if (fragment != null) {
                fragment.startFragment(DefaultFragment.this, 5, bundle);
            }

            DefaultFragment.this.resetChildSelection();
        }
    };
    private final OnClickListener voiceClickListener = new OnClickListener() {
        public final void onClick(View v) {
            LogManager.actionLogV2("P00001", "B003");
            // Without a connection only the no-network dialog is shown, and the boundary is left
            // in place because resetChildSelection is skipped.
            if (!CC.isInternetConnected()) {
                VoiceNoNetDialog.showNoNetworkDialog(DefaultFragment.this.getActivity());
            } else {
                VoiceSearchSession session = VoiceSearchSession.getOrCreate(DefaultFragment.this);
                session.startVoiceWithPermission();
                // Hiding the voice drive-mode tip and recording it means onResume will keep it
                // hidden from now on.
                if (DefaultFragment.this.voiceDriveTip.getVisibility() == View.VISIBLE) {
                    DefaultFragment.this.voiceDriveTip.setVisibility(View.GONE);
                    VoiceSharedPref.setShowVoiceDriveModeTip();
                }

                DefaultFragment.this.resetChildSelection();
            }
        }
    };
    // Keeps the static indoor search state in CategoryConstants in step with the floor widget and
    // updates the search title; it is installed on the map container in each onResume.
    private IndoorBuildingListener floorWidgetListener = new IndoorBuildingListener() {
        @Override
        public final void onIndoorBuildingStateChanged(IndoorBuilding building, boolean indoor, int index) {
            // With no floor widget view the building fields and both indoor flags are reset and
            // the plain search hint is shown, whatever the callback arguments say.
            if (DefaultFragment.this.getMapContainer().getFloorWidgetView() == null) {
                CategoryConstants.indoorSearch = false;
                CategoryConstants.indoorMode = false;
                CategoryConstants.buildingName = null;
                CategoryConstants.buildingType = null;
                CategoryConstants.buildingPoiId = null;
                DefaultFragment.this.searchTitle.setText(DefaultFragment.this.getResources().getString(R.string.title_search_hint));
            } else {
                // Both flags follow the indoor argument; building details come from the building
                // when there is one and are all nulled otherwise.
                CategoryConstants.indoorMode = indoor;
                CategoryConstants.indoorSearch = indoor;
                if (building != null) {
                    CategoryConstants.buildingName = building.name_cn;
                    CategoryConstants.buildingType = building.mIndoorBuildType;
                    CategoryConstants.buildingPoiId = building.poiid;
                    CategoryConstants.floorIndex = "" + building.activeFloorIndex;
                } else {
                    CategoryConstants.buildingName = null;
                    CategoryConstants.buildingType = null;
                    CategoryConstants.buildingPoiId = null;
                    CategoryConstants.floorIndex = null;
                }

                // When indoor is true but building was null, buildingName is null and setTitleArea
                // leaves the current title unchanged.
                if (indoor) {
                    DefaultFragment.this.setTitleArea(CategoryConstants.buildingName);
                } else {
                    DefaultFragment.this.searchTitle.setText(DefaultFragment.this.getResources().getString(R.string.title_search_hint));
                }

            }
        }

        // Only the floor index changes on a floor switch; the flags and building fields stay as
        // set by the last state change.
        public final void onFloorChanged(FloorWidgetView view, int oldFloor, int newFloor) {
            CategoryConstants.floorIndex = String.valueOf(newFloor);
        }
    };

    // Removes the city boundary line and its cached coordinates.
    private void resetChildSelection() {
        if (this.boundaryOverlay != null) {
            this.boundaryOverlay.clear();
        }

        if (this.boundaryCoords.size() > 0) {
            this.boundaryCoords.clear();
        }
    }

    // The shared preference wrapper created here is read by onResume and onPause, so it exists
    // before either runs.
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sharePreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the page container attaches the returned view itself.
        return inflater.inflate(R.layout.default_fragment, null);
    }

    // Builds the overlays, tourism manager and child pager, then wires the header and tab views;
    // later handlers assume the objects created here are non-null.
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getMapCustomizeManager().enableView(-31920289);
        this.poiOverlay = this.getOverlayHolder().getPointTool().create(POIOverlay.class);
        this.poiOverlay.setClearWhenLoseFocus(true);
        this.springManager = SpringManager.getInstance();
        // The tourism manager draws its icon and text overlays through the same point tool as the
        // other overlays of this page.
        this.tourismManager = TourismManager.create(this.getMapView(), this.getOverlayHolder().getPointTool());
        TourismManager manager = this.tourismManager;
        // Handles a tap on a tourism icon: zooms to the POI's hit level, shows a locally built
        // tip, then replaces the tip with server detail when it arrives.
        OnTabItemListener tourismTapListener = new OnTabItemListener() {
            public final void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
                if (item instanceof TourismPoiOverlayItem) {
                    CityTourismInfo.TourismPoi tourismPoi = ((TourismPoiOverlayItem)item).poi;

                    DefaultFragment.this.getMapView().animateZoomTo(tourismPoi.hitLevel);
                    // The tip starts from a bare POI carrying only name, point and id taken from
                    // the tourism entry, so it can be shown at once without a network round trip.
                    POI poi = POIFactory.createPOI(tourismPoi.name, new GeoPoint(tourismPoi.x, tourismPoi.y));
                    poi.setId(tourismPoi.poiId);
                    // Tip layout built locally: title, spacer text, detail link and three buttons.
                    HashMap templates = new HashMap();
                    PoiTextTemplate titleTemplate = new PoiTextTemplate();
                    titleTemplate.setValue(tourismPoi.name);
                    titleTemplate.setId(2001);
                    titleTemplate.setType("text");
                    templates.put(titleTemplate.getId(), titleTemplate);
                    PoiTextTemplate spacerTemplate = new PoiTextTemplate();
                    if (NetworkUtil.isNetworkConnected(CC.getApplication())) {
                        spacerTemplate.setValue("                      ");
                    } else {
                        spacerTemplate.setValue("");
                    }

                    spacerTemplate.setId(2009);
                    spacerTemplate.setType("text");
                    templates.put(spacerTemplate.getId(), spacerTemplate);
                    PoiLinkTemplate linkTemplate = new PoiLinkTemplate();
                    linkTemplate.setAction("detail");
                    linkTemplate.setId(1002);
                    linkTemplate.setType("link");
                    templates.put(linkTemplate.getId(), linkTemplate);
                    PoiButtonTemplate buttonTemplate = new PoiButtonTemplate();
                    buttonTemplate.setValue("");
                    buttonTemplate.setAction("sebxy");
                    buttonTemplate.setId(1003);
                    buttonTemplate.setType("button");
                    templates.put(1003, buttonTemplate);
                    buttonTemplate = new PoiButtonTemplate();
                    buttonTemplate.setValue("");
                    buttonTemplate.setAction("route");
                    buttonTemplate.setId(2003);
                    buttonTemplate.setType("button");
                    templates.put(2003, buttonTemplate);
                    buttonTemplate = new PoiButtonTemplate();
                    buttonTemplate.setValue("");
                    buttonTemplate.setAction("nav");
                    buttonTemplate.setId(1005);
                    buttonTemplate.setType("button");
                    templates.put(1005, buttonTemplate);
                    poi.as(SearchPOI.class).setTemplateDataMap(templates);
                    // The tip view is created once and its margin adjusted only at creation; later
                    // taps reuse it with new data.
                    if (DefaultFragment.this.poiTipView == null) {
                        DefaultFragment.this.poiTipView = new PoiTipView(DefaultFragment.this.getTipContainer().getContainer(), DefaultFragment.this, false);
                        DefaultFragment.this.poiTipView.adjustMargin();
                    }

                    DefaultFragment.this.poiTipView.initData(null, poi, 0, "", 0);
                    DefaultFragment.this.showViewFooter(DefaultFragment.this.poiTipView);
                    // Cancelling from a copy keeps the loop valid even if a cancel reaches a
                    // callback that clears pendingRequests; null entries from failed lookups are
                    // skipped.
                    Cancelable[] cancelables = new Cancelable[DefaultFragment.this.pendingRequests.size()];
                    DefaultFragment.this.pendingRequests.toArray(cancelables);
                    int count = cancelables.length;

                    for(int index = 0; index < count; ++index) {
                        Cancelable pending = cancelables[index];
                        if (pending != null) {
                            pending.cancel();
                        }
                    }

                    DefaultFragment.this.pendingRequests.clear();
                    // The result is applied only while the tip is still visible and only if the
                    // first result has a non-empty name; either way the whole pending list is
                    // cleared.
                    Callback<List<POI>> poiCallback = new Callback<List<POI>>() {
                        public void callback(List<POI> result) {
                            if (result != null && result.size() > 0 && DefaultFragment.this.poiTipView != null && DefaultFragment.this.poiTipView.getVisibility() == View.VISIBLE) {
                                POI detail = result.get(0);
                                if (detail != null && !TextUtils.isEmpty(detail.getName())) {
                                    DefaultFragment.this.poiTipView.initData(null, detail, 0, "", 0);
                                }
                            }

                            DefaultFragment.this.pendingRequests.clear();
                        }

                        public void error(Throwable e, boolean isCallbackError) {
                            DefaultFragment.this.pendingRequests.clear();
                        }
                    };
                    IMapRequestManager requestManager = CC.getService
                            (IMapRequestManager.class);
                    Cancelable request = null;
                    // A request by POI id and area code is used when the tourism entry had an id;
                    // otherwise a lookup by name and point is sent.
                    if (requestManager != null) {
                        if (!TextUtils.isEmpty(poi.getId())) {
                            request = requestManager.idPoi(poi.getId(), poi.getPoint()
                                    .getAdCode(), 0, poiCallback);
                        } else {
                            request = requestManager.xyPoi(poi.getName(), poi.getPoint(), poiCallback);
                        }
                    }

                    // The request is added even when it is null (no request manager), which the
                    // cancel loop tolerates.
                    DefaultFragment.this.pendingRequests.add(request);
                    // Other overlay focus is cleared so only the tourism tip stays highlighted.
                    DefaultFragment.this.getMapManager().getOverlayManager().clearAllFocus();
                    JSONObject json = new JSONObject();

                    try {
                        json.put("adcode", poi.getAdCode());
                        json.put("poiId", tourismPoi.poiId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogManager.actionLogV2("P00001", "B054", json);
                }

            }
        };
        // The listener is attached only when the tourism manager created an icon overlay;
        // otherwise tourism taps go unhandled here.
        if (manager.iconOverlay != null) {
            manager.iconOverlay.setOnTabItemListener(tourismTapListener);
        }

        // Child POIs and child stations get separate overlays, each bound with its own tip
        // listener that opens the child pager.
        this.childPoiOverlay = this.getOverlayHolder().getPointTool().create(
                ChildPoiOverlay.class);
        ISearchOverlayBinder binder = CC.getService(
                ISearchOverlayBinder.class);
        // The binder result is used without a null check, so the overlay binding service must be
        // present when the view is created.
        binder.bindOverlay(this.getMapView(), this.childPoiOverlay, new ChildPoiTipListener());
        this.childStationOverlay = this.getOverlayHolder().getPointTool().create(
                ChildStationOverlay.class);
        binder.bindOverlay(this.getMapView(), this.childStationOverlay, new ChildStationTipListener());
        // The pager shows one panel per child with neighbours visible at the sides; loop mode is
        // off so paging stops at the first and last child.
        this.childPager = (RecyclableViewPager)view.findViewById(R.id.child_station_pager);
        this.childPager.loopEnabled = false;
        RecyclableViewPager pager = this.childPager;
        int sideWidth = this.getResources().getDimensionPixelSize(R.dimen.childs_pager_side_width);
        pager.setSideWidth(sideWidth);
        // Blocking descendant focus keeps the detail panels inside the pager from taking focus
        // from the map page.
        this.childPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.childPager.pageListener = new RecyclableViewPager.PageListener() {
            private int lastPosition = 0;
            private boolean scrollingForward = false;

            @Override
            public final void onPageSelected(int position) {
                // Swiping to a page focuses the child with the same index on the map overlay.
                DefaultFragment.this.focusChildPoi(position);
            }

            @Override
            public final void onPageScrolled(int position) {
                if (position > this.lastPosition) {
                    this.scrollingForward = true;
                } else {
                    this.scrollingForward = false;
                }

                this.lastPosition = position;
            }
        };
        // The page starts with no footer shown, so a recreated view drops any footer left from
        // before.
        this.dimissViewFooter();
        view.findViewById(R.id.tab_route).setOnClickListener(this.routeClickListener);
        FrameLayout naviTab = (FrameLayout)view.findViewById(R.id.tab_navi);
        naviTab.setOnClickListener(this.naviClickListener);
        this.getActivity();
        view.findViewById(R.id.tab_nearby).setOnClickListener(this.nearbyClickListener);
        view.findViewById(R.id.tab_more).setOnClickListener(this.moreClickListener);
        this.searchTitle = (TextView)view.findViewById(R.id.head_search_main);
        this.searchTitle.setOnClickListener(this.searchClickListener);
        View voiceView = view.findViewById(R.id.head_voice);
        voiceView.setOnClickListener(this.voiceClickListener);
        // These views are handed to the message manager: rebound here when it already exists, or
        // passed to its factory in onMapSurfaceCreated when it does not yet.
        this.voiceDriveTip = view.findViewById(R.id.voice_drive_tips);
        this.userReportLayout = (RelativeLayout)view.findViewById(R.id.mapPageUserReportLayout);
        this.naviTabWidget = (LinearLayout)view.findViewById(R.id.mapNaviTabWidget);
        this.moreRedFlag = (ImageView)view.findViewById(R.id.tab_more_red_flag);
        if (this.msgManager != null) {
            this.msgManager.bindViews(this.naviTabWidget, this.userReportLayout, this.moreRedFlag);
        }

    }

    // Re-lays out orientation-dependent pieces: message manager, layer tip, detail panel, tip view
    // and pager height.
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.msgManager != null) {
            this.msgManager.setPortrait(this.getResources().getConfiguration().orientation == 1);
        }

        // A visible layer tip is shown again with the tourism guide so it matches the new layout.
        if (this.getMapContainer().isLayerTipVisible()) {
            this.getMapContainer().showLayerTip(3, this.getString(R.string.tourism_user_guide), R.drawable.tourism_user_guide);
        }

        super.onConfigurationChanged(newConfig);
        if (this.singlePoiPanel != null) {
            // Orientation 2 is landscape, so panels receive true only in landscape.
            this.singlePoiPanel.refreshByScreenState(this.getResources().getConfiguration().orientation == 2);
        }

        if (this.poiTipView != null) {
            PoiTipView tipView = this.poiTipView;
            boolean landscape = this.getResources().getConfiguration().orientation == 2;
            tipView.refreshByScreenState(landscape);
        }

        // The pager height uses the tip height for the new orientation, the same rule the tip
        // listeners apply when they open the pager.
        this.childPager.getLayoutParams().height = this.getResources().getConfiguration().orientation == 2 ? AbstractPoiDetailView.TIPSHEIGHTINLAND : AbstractPoiDetailView.TIPSHEIGHTINPORT;
    }

    // Work here runs only on the first window focus change; later focus changes only reach the
    // superclass.
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.firstWindowFocus) {
            this.firstWindowFocus = false;
            new PermissionUtil.PermissionRequestCallback() {
                protected final void run() {
                    // The performanceInitialized flag makes the analyzer initialization happen at
                    // most once even if this callback runs again.
                    if (!DefaultFragment.this.performanceInitialized) {
                        DefaultFragment.this.performanceInitialized = true;
                        PerformanceAnalyzer.initialize();
                    }

                }
            };
        }

    }

    // Showing the page reactivates the message manager; hiding it changes nothing here.
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (this.msgManager != null) {
                this.msgManager.setActive(true);
            }
        }

    }

    // Stops the message manager and spring banner and resets the static building state so other
    // pages do not see this page's indoor building.
    public void onDestroyView() {
        if (this.msgManager != null) {
            this.msgManager.destroy();
        }

        if (this.springManager != null) {
            SpringManager spring = this.springManager;
            // Marking the spring manager stopped and cancelling its task ends any pending banner
            // work before the view goes away.
            spring.stopped = true;
            if (spring.task != null) {
                spring.task.cancel();
            }
        }

        CategoryConstants.buildingName = null;
        CategoryConstants.indoorSearch = false;
        CategoryConstants.buildingType = null;
        CategoryConstants.buildingPoiId = null;
        super.onDestroyView();
    }

    // Returns TYPE_IGNORE when back was consumed: first by closing a shown footer, then by the
    // return-to-caller dialog; only when neither applies does back proceed normally.
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        super.onBackPressed();
        NodeFragment.ON_BACK_TYPE backType;
        // When a footer was open, the POI and child overlays are also cleared and child focus
        // reset, so back clears the whole selection at once.
        if (this.dimissViewFooter()) {
            if (this.poiOverlay != null) {
                this.poiOverlay.clear();
            }

            if (this.childPoiOverlay != null) {
                this.childPoiOverlay.clear();
                this.childFocusIndex = -1;
            }

            if (this.childStationOverlay != null) {
                this.childStationOverlay.clear();
                this.childFocusIndex = -1;
            }

            backType = NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
        } else if (this.backSchemeParam != null && this.backSchemeParam.enabled) {
            if (this.backSchemeParam != null && this.backSchemeParam.enabled) {
                NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(this.getActivity());
                // The negative button returns to the calling app with the intent from the param; a
                // failed launch is caught and the param is cleared either way.
                builder.setNegativeButton(this.getString(R.string.back_scheme_return_to, this.backSchemeParam.sourceName),
                        new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                            public final void onClick(NodeAlertDialogFragment dialog) {
                                dialog.finishFragment();
                                Intent intent = DefaultFragment.this.backSchemeParam.buildIntent();
                                if (intent != null) {
                                    try {
                                        DefaultFragment.this.getActivity().startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                DefaultFragment.this.backSchemeParam = null;
                            }
                        });
                // Staying clears the param, so the next back press follows the normal path.
                builder.setPositiveButton(this.getString(R.string.back_scheme_stay),
                        new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                            public final void onClick(NodeAlertDialogFragment dialog) {
                                DefaultFragment.this.backSchemeParam = null;
                                dialog.finishFragment();
                            }
                        });
                builder.setTitle(this.getString(R.string.back_scheme_title));
                CC.startAlertDialogFragment(builder);
            }

            backType = NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
        } else {
            backType = NodeFragment.ON_BACK_TYPE.TYPE_NORMAL;
        }

        return backType;
    }

    // Dispatches on key_action: switch city, show single POI, move to current and back scheme each
    // return after handling, and the base-map scheme action falls through to the switch on
    // key_scheme_feature.
    protected void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);
        if (bundle != null && bundle.containsKey("key_action")) {
            String action = bundle.getString("key_action");
            if (!"action_base_map_scheme".equals(action)) {
                // A city switch drops the footer and focus, unlocks the GPS button, then applies
                // whichever of center, level, area name, boundary and city code the bundle holds.
                if ("action_switch_city".equals(action)) {
                    this.dimissViewFooter();
                    this.getMapManager().getOverlayManager().clearAllFocus();
                    this.getMapContainer().getGpsController().unLockGpsButton();
                    if (bundle.containsKey("key_map_center")) {
                        GeoPoint center = (GeoPoint)bundle.get("key_map_center");
                        this.getMapView().setMapCenter(center.x, center.y);
                        // Tourism state is refreshed for the new center's area code; a
                        // key_city_adcode entry later in the bundle refreshes it again.
                        this.refreshTourism(String.valueOf(center.getAdCode()));
                        int adCode = center.getAdCode();
                        String city = center.getCity();
                        IMessageBoxManagerProxy msgBoxProxy = CC.getService(IMessageBoxManagerProxy.class);
                        boolean offlineFinished;
                        // A missing message box service counts as offline finished, and a missing
                        // offline manager counts as downloaded, so the offline map prompt is saved
                        // only when both services answer that way.
                        if (msgBoxProxy == null) {
                            offlineFinished = true;
                        } else {
                            offlineFinished = msgBoxProxy.getFinishOfflineMapBoolean();
                        }

                        if (offlineFinished && !TextUtils.isEmpty(city) && MapInterfaceFactory.getInstance() != null) {
                            IOfflineManager offlineManager = CC.getService(IOfflineManager.class);
                            boolean downloaded;
                            if (offlineManager == null) {
                                downloaded = true;
                            } else {
                                downloaded = offlineManager.checkCityDownloadMapStatus(adCode);
                            }

                            // The prompt is saved as a message record whose content is the message
                            // serialized to JSON, tagged with the city's area code and short name.
                            if (!downloaded) {
                                AmapMessage message = new AmapMessage();
                                message.category = "offlineDownCity";
                                StringBuilder builder = (new StringBuilder()).append("离线地图，没网没流量出行就靠它！");
                                message.title = builder.toString();
                                builder = (new StringBuilder()).append("离线地图，没网没流量出行就靠它！");
                                message.content = builder.append("点击查看").toString();
                                message.priority = 261;
                                message.createdOn = System.currentTimeMillis();
                                message.type = "type_activity";
                                message.tag = -1;
                                message.action = "";
                                message.adcode = String.valueOf(adCode);
                                message.shortNameCity = city;
                                MessageRecord record = new MessageRecord();
                                record.category = message.category;
                                record.version = message.version;
                                JSONObject messageJson = message.toJSON();
                                record.content = messageJson.toString();
                                MsgboxManager msgboxManager = MsgboxManager.getInstance(CC.getApplication().getApplicationContext());
                                msgboxManager.save(record);
                            }
                        }
                    }

                    if (bundle.containsKey("key_map_level")) {
                        this.getMapView().setMapLevel(bundle.getInt("key_map_level"));
                    }

                    if (bundle.containsKey("key_area_name")) {
                        StringBuilder toastText = (new StringBuilder())
                                .append(CC.getApplication().getString(R.string.switch_to));

                        String areaName = bundle.getString("key_area_name");
                        ToastHelper.showLongToast(toastText.append(areaName).toString());
                    }

                    // The boundary overlay is created on first use; the paths are copied into
                    // boundaryCoords so onResume and onMapStop logic can see and redraw them.
                    if (bundle.containsKey("key_coords")) {
                        if (this.boundaryOverlay == null) {
                            this.boundaryOverlay = new BoundaryOverlayController(this.getOverlayHolder().getLineTool().create(), null);
                        }

                        ArrayList coords = (ArrayList)bundle.get("key_coords");
                        this.boundaryCoords.clear();
                        this.boundaryCoords.addAll(coords);
                        this.boundaryOverlay.clear();
                        this.boundaryOverlay.lineOffset = 3010;
                        this.boundaryOverlay.lineWidth = 3;
                        this.boundaryOverlay.lineType = 0;
                        this.boundaryOverlay.setPaths(coords);
                        // The boundary replaces any child selection, so currentPoi, child focus
                        // and both child overlays are reset.
                        this.currentPoi = null;
                        this.childFocusIndex = -1;
                        this.childPoiOverlay.clear();
                        this.childStationOverlay.clear();
                    }

                    if (bundle.containsKey("key_city_adcode")) {
                        String cityAdcode = bundle.getString("key_city_adcode");
                        this.refreshTourism(cityAdcode);
                    }

                    return;
                }

                // Shows one POI: the reused panel gets its titles from name and address, the POI
                // is the only item on poiOverlay and the map centers on it; nothing happens if
                // key_single_poi is absent.
                if ("action_show_single_poi".equals(action)) {
                    if (bundle.containsKey("key_single_poi")) {
                        this.getMapManager().getOverlayManager().clearAllFocus();
                        this.getMapContainer().getGpsController().unLockGpsButton();
                        POI poi = (POI)bundle.getObject("key_single_poi");
                        if (this.singlePoiPanel == null) {
                            this.singlePoiPanel = PoiDetailPanelFactory.create(this);
                        }

                        this.singlePoiPanel.reset();
                        this.singlePoiPanel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        this.singlePoiPanel.setPoi(poi);
                        PoiDetailPanel panel = this.singlePoiPanel;
                        String title = poi.getName();
                        panel.setMainTitle(title);
                        panel = this.singlePoiPanel;
                        title = poi.getAddr();
                        panel.setViceTitle(title);
                        poi.setIconId(10400);
                        if (this.poiOverlay != null) {
                            this.poiOverlay.clear();
                            this.poiOverlay.addPoi(poi, 0);
                            this.getMapView().setMapCenter(poi.getPoint().x, poi.getPoint().y);
                        }

                        panel = this.singlePoiPanel;
                        boolean land = ScreenHelper.isLand(this.getActivity());
                        panel.refreshByScreenState(land);
                        this.showViewFooter(this.singlePoiPanel);
                        // The child selection is dropped so onResume does not redraw children over
                        // the single POI.
                        this.currentPoi = null;
                        this.childFocusIndex = -1;
                        this.childPoiOverlay.clear();
                        this.childStationOverlay.clear();
                    }

                    return;
                }

                if ("action_move_to_current".equals(action)) {
                    // Needs a latest position; when one exists the GPS overlay is made clickable
                    // and tapped before the map centers on it, otherwise a no-location toast is
                    // shown.
                    if (CC.getLatestPosition(5) != null) {
                        this.getMapManager().getGpsOverlay().setClickable(true);
                        this.getMapManager().getGpsOverlay().onTap();
                        this.getMapView().setMapCenter(CC.getLatestPosition().x, CC.getLatestPosition().y);
                    } else {
                        ToastHelper.showToast(this.getString(R.string.has_no_location));
                    }

                    return;
                }

                if ("actiono_back_scheme".equals(action)) {
                    BackSchemeParam param = (BackSchemeParam)bundle.getObject("key_back_scheme_param");
                    // Only an enabled param replaces the stored one; a disabled or missing param
                    // leaves the previous value.
                    if (param != null && param.enabled) {
                        this.backSchemeParam = param;
                    }
                }

                return;
            }

            Intent intent = null;
            BaseMapAction feature = (BaseMapAction)bundle.getObject("key_scheme_feature");
            switch(feature) {
                case MY_LOCATION:
                    this.getMapContainer().getGpsController().doLocation();
                    return;
                // Traffic view: GPS animation is turned off so it does not pull the map away,
                // traffic is turned on and the zoom level applied, then the map centers on the
                // given POI or else on the latest position.
                case OPEN_TRAFFIC_CONDITION:
                    POI trafficPoi = (POI)bundle.getObject("POI");
                    int level = bundle.getInt("level");
                    this.getMapContainer().getGpsController().setAnimateToGpsLocation(false);
                    this.getMapContainer().setTrafficConditionState(true, true);
                    this.getMapView().setZoomLevel(level);
                    if (trafficPoi != null) {
                        this.getMapContainer().getGpsController().setAnimateToGpsLocation(false);
                        this.getMapContainer().getGpsController().unLockGpsButton();
                        this.getMapContainer().getMapManager().getOverlayManager().clearAllFocus();
                        this.poiOverlay.clear();
                        // The traffic POI is the only item on poiOverlay, drawn with its own icon
                        // marker, and replaces any child selection.
                        BasePointOverlayItem trafficItem = new BasePointOverlayItem(trafficPoi, OverlayMarker.createIconMarker(this.getMapView(), 10110, 5));
                        this.poiOverlay.setItem(trafficItem);
                        if (trafficPoi.getPoint() != null) {
                            this.getMapView().setMapCenter(trafficPoi.getPoint().x, trafficPoi.getPoint().y);
                        }

                        this.currentPoi = null;
                        this.childFocusIndex = -1;
                        this.childPoiOverlay.clear();
                        this.childStationOverlay.clear();
                    } else {
                        GeoPoint latestPosition = CC.getLatestPosition(5);
                        if (latestPosition != null) {
                            this.getMapView().setMapCenter(latestPosition.x, latestPosition.y);
                        }
                    }

                    return;
                case OPEN_TRAFFIC_HELP_DIALOG:
                    ITrafficReportController reportController = CC.
                            getService(ITrafficReportController.class);
                    if (reportController != null) {
                        reportController.openReportDialog();
                    }

                    return;
                // Turns traffic on only when it is off, enabling the matching map widget at the
                // same time.
                case OPEN_TRAFFIC_HELP:
                    if (!this.getMapManager().getTrafficManager().isTrafficOn()) {
                        this.getMapManager().getTrafficManager().setTrafficOn(true);
                        this.getMapCustomizeManager().enableView(1);
                    }

                    return;
                case SWITCH_CITY:
                    // The switch city dialog is opened with SWITCH_CITY_FOR set to 1.
                    NodeFragmentBundle switchBundle = new NodeFragmentBundle();
                    switchBundle.putInt("SWITCH_CITY_FOR", 1);
                    this.startFragment(SwitchCityDialogNodeFragment.class, switchBundle);
                    return;
                case SHORT_URL:
                    intent = (Intent)bundle.getObject("key_schema_short_url_intent");
                    // Short URL intents are processed only when the flag bit 1048576 is clear and
                    // a map container exists; results come back through MapActionCallback.
                    if (intent != null && (intent.getFlags() & 1048576) != 1048576 && this.getMapContainer() != null) {
                        if (this.getMapContainer().getGpsController() != null) {
                            this.getMapContainer().getGpsController().setAnimateToGpsLocation(false);
                        }

                        IntentUtilImpl intentUtil = new IntentUtilImpl(this.getActivity(), intent);
                        MapActionCallback actionCallback = new MapActionCallback();
                        intentUtil.setCallback(actionCallback);
                        intentUtil.processIntent();
                    }

                    return;
                default:
                    break;
            }
        }

    }

    // Shows or hides the tourism button for an area code and, for a tourism city, loads data when
    // the stored switch is on, logs the state and installs the toggle handler; nothing happens
    // when the container has no tourism view.
    private void refreshTourism(String adcode) {
        ImageView tourismView = this.getMapContainer().getTourismView();
        if (tourismView != null) {
            // A non-tourism city hides the tourism widget and its layer tip.
            if (!TourismManager.isTourismCity(adcode)) {
                this.getMapCustomizeManager().disableView(262144);
                this.getMapContainer().dismissLayerTip();
            } else {
                MapSharePreference preference = new MapSharePreference(SharePreferenceName.SharedPreferences);
                boolean tourismOn = preference.getBooleanValue(SharePreferenceKeyEnum.tourism_switch, false);
                if (tourismOn) {
                    if (this.tourismManager != null) {
                        this.tourismManager.setOverlaysVisible(true);
                    }

                    TourismManager manager = this.tourismManager;
                    manager.requestTourismData(adcode);
                }

                // The logged status is 1 when the stored switch is on and 0 otherwise.
                boolean isShow = tourismOn;
                JSONObject json = new JSONObject();

                try {
                    json.put("adcode", adcode);
                    json.put("status", isShow ? 1 : 0);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                LogManager.actionLogV2("P00001", "B053", json);
                // Each tap flips the stored tourism switch; for example a stored false turns the
                // overlays visible, requests data for the map-center city if it is a tourism city,
                // and stores true.
                tourismView.setOnClickListener(new OnClickListener() {
                    public final void onClick(View v) {
                        MapSharePreference mapSharePreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
                        boolean switchOn = mapSharePreference.getBooleanValue(SharePreferenceKeyEnum.tourism_switch, false);
                        if (DefaultFragment.this.tourismManager != null) {
                            DefaultFragment.this.tourismManager.setOverlaysVisible(!switchOn);
                        }

                        if (!switchOn) {
                            GeoPoint mapCenter = DefaultFragment.this.getMapView().getMapCenter();
                            String centerAdcode = String.valueOf(mapCenter.getAdCode());
                            if (!TextUtils.isEmpty(centerAdcode) && TourismManager.isTourismCity(centerAdcode)) {
                                TourismManager tourismManager = DefaultFragment.this.tourismManager;
                                tourismManager.requestTourismData(centerAdcode);
                                ToastHelper.showToast(DefaultFragment.this.getResources()
                                        .getString(R.string.tourism_on));
                            } else {
                                ToastHelper.showToast(DefaultFragment.this.getResources()
                                        .getString(R.string.tourism_empty));
                            }

                            // Turning on also moves the map to the center and zoom level of the
                            // city under the map center, when that city is found.
                            AdCodeMonitor.init(DefaultFragment.this.getContext());
                            GeoPoint point = DefaultFragment.this.getMapView().getMapCenter();
                            AdCity adCity = AdCodeMonitor.getAdCodeInst()
                                    .getAdCity(point.getLongitude(), point.getLatitude());
                            if (adCity != null) {
                                int cityX = Integer.valueOf(adCity.getCityX());
                                int cityY = Integer.valueOf(adCity.getCityY());
                                DefaultFragment.this.getMapView().setMapCenter(cityX, cityY);
                                DefaultFragment.this.getMapView()
                                        .setZoomLevel(Float.parseFloat(adCity.getCityLevel()));
                            }
                        } else {
                            // Turning off clears both tourism overlays rather than only hiding
                            // them.
                            ToastHelper.showToast(DefaultFragment.this.getResources()
                                    .getString(R.string.tourism_off));
                            if (DefaultFragment.this.tourismManager != null) {
                                TourismManager tourismManager = DefaultFragment.this.tourismManager;
                                if (tourismManager.textOverlay != null) {
                                    tourismManager.textOverlay.clear();
                                }

                                if (tourismManager.iconOverlay != null) {
                                    tourismManager.iconOverlay.clear();
                                }
                            }
                        }

                        // The layer tip is dismissed and the button state updated to the flipped
                        // value whichever way the switch went.
                        DefaultFragment.this.getMapContainer().dismissLayerTip();
                        boolean isNew = !switchOn;
                        mapSharePreference.putBooleanValue(SharePreferenceKeyEnum.tourism_switch, isNew);
                        boolean newState = !switchOn;
                        DefaultFragment.this.getMapContainer().updateTourismBtnState(true, newState);
                    }
                });
                this.getMapContainer().updateTourismBtnState(true, tourismOn);
                this.getMapCustomizeManager().enableView(262144);
                // The guide tip shows at most once, tracked by isLayerTipShown, and only while
                // this page is the last fragment; later calls dismiss it.
                if (CC.getLastFragment() instanceof DefaultFragment) {
                    MapSharePreference tipPreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
                    if (!tipPreference.getBooleanValue(SharePreferenceKeyEnum.isLayerTipShown, false)) {
                        this.getMapContainer().showLayerTip(3, this.getString(R.string.tourism_user_guide), R.drawable.tourism_user_guide);
                        tipPreference.putBooleanValue(SharePreferenceKeyEnum.isLayerTipShown, true);
                    } else {
                        this.getMapContainer().dismissLayerTip();
                    }
                }
            }
        }

    }


    // Restores what onPause or another page may have changed: spring banner, tourism layer,
    // redrawn overlays, child selection, traffic radio, voice tip, preference listener, search
    // history counts and indoor title.
    public void onResume() {
        super.onResume();
        // The spring banner is started only when no spring guide is displayed and it is not
        // already showing; stored items are loaded unless the store has expired, and an expired
        // store marks it not showing.
        if (!SpringGuideManager.getInstance().isCurrentGuideDisplayed() && !this.springManager.showing) {
            this.springManager.stopped = false;
            if (!this.springManager.store.isExpired()) {
                this.springManager.items = this.springManager.store.loadItems();
                if (this.springManager.items != null && this.springManager.items.size() > 0) {
                    this.springManager.showing = true;
                    Message msg = this.springManager.obtainMessage(2);
                    this.springManager.sendMessage(msg);
                }
            } else {
                this.springManager.showing = false;
            }
        }

        // Same rule as the preference listener: a non-empty spring_hongbao value shows the widget
        // and sends message 0 to the spring manager.
        if (!TextUtils.isEmpty(this.sharePreference.getStringValue(SharePreferenceKeyEnum.spring_hongbao,
                ""))) {
            Message msg = this.springManager.obtainMessage(0);
            this.springManager.sendMessage(msg);
            this.getMapCustomizeManager().enableView(16777216);
            LogManager.actionLogV2("P00001", "B076");
        } else {
            this.getMapCustomizeManager().disableView(16777216);
        }

        // The tourism city is refreshed from the map center only while the tourism button is
        // visible.
        ImageView tourismView = this.getMapContainer().getTourismView();
        if (tourismView != null && tourismView.getVisibility() == View.VISIBLE) {
            TourismManager manager = this.tourismManager;
            int adCode = this.getMapView().getMapCenter().getAdCode();
            manager.refreshCity(adCode);
        }

        // Because && binds tighter than ||, the task runs when poiOverlay has items or when a
        // boundary overlay exists with saved paths.
        if (this.poiOverlay != null && this.poiOverlay.getSize() > 0 || this.boundaryOverlay != null && this.boundaryCoords.size() > 0) {
            TaskManager.run(new Runnable() {
                public void run() {
                    // Items are copied, the overlay cleared, and each item that still has a marker
                    // re-added after its icon marker is created again; items without a marker are
                    // dropped.
                    if (DefaultFragment.this.poiOverlay != null && DefaultFragment.this.poiOverlay.getSize() > 0) {
                        List items = new ArrayList();
                        items.addAll(DefaultFragment.this.poiOverlay.getItems());
                        DefaultFragment.this.poiOverlay.clear();
                        Iterator iterator = items.iterator();

                        while(iterator.hasNext()) {
                            BasePointOverlayItem item = (BasePointOverlayItem)iterator.next();
                            if (item != null && item.getMarker() != null) {
                                OverlayMarker.createIconMarker(DefaultFragment.this.getMapView(), item.getMarker().getMarkerID(), 5);
                                DefaultFragment.this.poiOverlay.addItem(item);
                            }
                        }
                    }

                    // The boundary is redrawn from the saved copy in boundaryCoords.
                    if (DefaultFragment.this.boundaryOverlay != null && DefaultFragment.this.boundaryCoords.size() > 0) {
                        DefaultFragment.this.boundaryOverlay.setPaths(DefaultFragment.this.boundaryCoords);
                    }

                }
            });
        }

        // A child selection kept across pause is restored: the map point marker goes back to the
        // saved label pixels and children are redrawn with the previous focus index.
        if (this.currentPoi != null) {
            BasePointOverlay mapPointOverlay = this.getMapManager().getOverlayManager().getMapPointOverlay();
            mapPointOverlay.setItem(this.labelPixelX, this.labelPixelY, mapPointOverlay.getDefaultMarker());
            mapPointOverlay.setFocus(0, false, true);
            this.showChildPois(this.currentPoi.as(SearchPOI.class), this.childFocusIndex);
        }

        MapSharePreference mapSharePreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
        IAutoNaviEngine engine = CC.getService(IAutoNaviEngine.class);
        if (engine != null) {
            // The traffic radio follows the stored MapRoadStatus switch, defaulting to off.
            engine.openTrafficeRadio(mapSharePreference.getBooleanValue(SharePreferenceKeyEnum
                    .MapRoadStatus, false));
        }

        PerformanceAnalyzer.show();
        // This callback is set here and cleared in onPause, so map point results reach this page
        // only while it is resumed.
        this.getMapManager().getOverlayManager().setIMapPointRequestingCallBack(this.mapPointRequestingCallBack);
        boolean visible = VoiceSharedPref.isShowVoiceDriveModeTip();
        if (visible) {
            if (this.voiceDriveTip.getVisibility() != View.VISIBLE) {
                this.voiceDriveTip.setVisibility(View.VISIBLE);
            }
        } else if (this.voiceDriveTip.getVisibility() != View.GONE) {
            this.voiceDriveTip.setVisibility(View.GONE);
        }

        if (this.sharePreference.sharedPrefs() != null) {
            this.sharePreference.sharedPrefs().registerOnSharedPreferenceChangeListener(this.preferenceChangeListener);
        }

        MapSharePreference preference = new MapSharePreference(SharePreferenceName.search_history);
        // Both search history counts are set to 20 each time the home map resumes.
        preference.putIntValue(SharePreferenceKeyEnum.max_display_history_count, 20);
        preference.putIntValue(SharePreferenceKeyEnum.current_display_history_count, 20);
        // If either indoor flag was set, both are forced true and the building title shown;
        // otherwise both are cleared and the plain hint shown.
        if (!CategoryConstants.indoorMode && !CategoryConstants.indoorSearch) {
            CategoryConstants.indoorSearch = false;
            CategoryConstants.indoorMode = false;
            this.searchTitle.setText(this.getResources().getString(R.string.title_search_hint));
        } else {
            CategoryConstants.indoorSearch = true;
            CategoryConstants.indoorMode = true;
            this.setTitleArea(CategoryConstants.buildingName);
        }

        this.getMapContainer().setFloorWidgetChangedListener(this.floorWidgetListener);
    }

    // When the stored road status switch is on, the traffic radio is turned off on leaving the
    // page; onResume turns it back on from the same switch.
    public void onTurnPage() {
        super.onTurnPage();
        MapSharePreference mapSharePreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
        boolean isTripOpened = mapSharePreference.getBooleanValue(SharePreferenceKeyEnum
                .MapRoadStatus, false);
        if (isTripOpened) {
            IAutoNaviEngine engine = CC.getService(IAutoNaviEngine.class);
            if (engine != null) {
                engine.openTrafficeRadio(false);
            }
        }

        if (this.msgManager != null) {
            this.msgManager.onPageTurn();
            this.msgManager.refresh();
        }

        this.getMapContainer().dismissLayerTip();
    }

    // Resets and refreshes the message manager after a report view click.
    public void onReportViewClick() {
        if (this.msgManager != null) {
            this.msgManager.resetState();
            this.msgManager.refresh();
        }

    }

    // Badge updates are requested with false here and true in onStop.
    public void onStart() {
        super.onStart();
        IMessageBoxManagerProxy msgBoxProxy = CC.getService(IMessageBoxManagerProxy.class);
        if (msgBoxProxy != null) {
            msgBoxProxy.updateBadgeNumFromNetwork(false);
        }

        if (this.msgManager != null) {
            this.msgManager.start();
        }

    }

    public void onStop() {
        super.onStop();
        if (this.msgManager != null) {
            this.msgManager.stop();
        }

        this.getMapContainer().dismissLayerTip();
        IMessageBoxManagerProxy msgBoxProxy = CC.getService
                (IMessageBoxManagerProxy.class);
        if (msgBoxProxy != null) {
            msgBoxProxy.updateBadgeNumFromNetwork(true);
        }

    }

    // With an empty map point overlay the child selection is dropped, so onResume does not restore
    // it.
    public void onPause() {
        if (this.getMapManager().getMapPointOverlay().getSize() == 0) {
            this.currentPoi = null;
            this.childFocusIndex = -1;
        }

        PerformanceAnalyzer.hide();
        // Cleared so map point results are not delivered while the page is paused.
        this.getMapManager().getOverlayManager().setIMapPointRequestingCallBack(null);
        GLMapView mapView = this.getMapView();
        if (mapView != null) {
            mapView.clearHightSubway();
        }

        if (this.sharePreference != null && this.sharePreference.sharedPrefs() != null) {
            this.sharePreference.sharedPrefs().unregisterOnSharedPreferenceChangeListener(this.preferenceChangeListener);
        }

        // The superclass pause runs last, after this page's listeners are removed.
        super.onPause();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Key code 82 opens the same mine plugin page as the More tab and consumes the event;
        // every other key goes to the superclass.
        if (keyCode != 82) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            Intent intent = new Intent("plugin.mine.Main");
            intent.setPackage("com.autonavi.mine");
            this.startFragment(intent);
            handled = true;
        }

        return handled;
    }

    // A tap on empty map clears the POI and child overlays and the footer before the superclass
    // handles it.
    public boolean onNonFeatureClick() {
        if (this.poiOverlay != null && this.poiOverlay.getSize() > 0) {
            this.poiOverlay.clear();
        }

        if (this.childPoiOverlay != null && this.childPoiOverlay.getSize() > 0) {
            this.childPoiOverlay.clear();
            this.childFocusIndex = -1;
        }

        if (this.childStationOverlay != null && this.childStationOverlay.getSize() > 0) {
            this.childStationOverlay.clear();
            this.childFocusIndex = -1;
        }

        this.dimissViewFooter();
        return super.onNonFeatureClick();
    }

    // Marks user interaction so the next motion stop may remove the boundary; the long press is
    // consumed.
    public boolean onMapLongPress(MotionEvent event, GeoPoint geoPoint) {
        this.mapInteracted.set(true);
        return true;
    }

    // Stores the first label's pixel coordinates and clears currentPoi, so children are shown
    // again only when the map point callback supplies a new POI.
    public boolean onLabelClick(List<MapLabelItem> labelItems) {
        this.mapInteracted.set(true);
        if (labelItems != null && labelItems.size() > 0) {
            MapLabelItem labelItem = labelItems.get(0);
            this.labelPixelX = labelItem.pixel20X;
            this.labelPixelY = labelItem.pixel20Y;
        }

        this.currentPoi = null;
        return true;
    }

    @Deprecated
    public boolean onPointOverlayClick(int pixelX, int pixelY, MapFocusPoints[] mapFocusPoints) {
        this.mapInteracted.set(true);
        return true;
    }

    // The boundary is removed only after a user interaction, and the flag is reset so the next
    // removal needs another interaction.
    public boolean onMapMotionStop() {
        if (this.boundaryOverlay != null && this.boundaryCoords.size() > 0 && this.mapInteracted.get()) {
            this.boundaryOverlay.clear();
            this.boundaryCoords.clear();
            this.mapInteracted.set(false);
        }

        return true;
    }

    public boolean onMapTouchEvent(MotionEvent event) {
        if (this.msgManager != null) {
            this.msgManager.resetState();
        }

        // On touch down, if the overlay manager has a GPS token available, the footer is closed
        // and child focus reset.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            OverlayManager overlayManager = this.getMapContainer().getMapManager()
                    .getOverlayManager();
            if (overlayManager.isGpsTokenAvailable()) {
                this.dimissViewFooter();
                this.childFocusIndex = -1;
            }
        }

        return super.onMapTouchEvent(event);
    }

    // Applies zoom thresholds: boundary hidden above 13, child overlays hidden below 12 unless a
    // child is focused, tourism overlays hidden below 10. At level 11 with no focus the boundary
    // shows and children hide; at level 14 the boundary hides and children show.
    public boolean onMapLevelChange(boolean byGesture) {
        int mapLevel = this.getMapView().getZoomLevel();
        if (this.boundaryOverlay != null && this.boundaryCoords.size() > 0) {
            if (mapLevel > 13) {
                if (this.boundaryOverlay.isVisible()) {
                    this.boundaryOverlay.setVisible(false);
                }
            } else if (!this.boundaryOverlay.isVisible()) {
                this.boundaryOverlay.setVisible(true);
            }
        }

        if (this.getMapView().getZoomLevel() < 12 && this.childFocusIndex == -1) {
            this.childPoiOverlay.setVisible(false);
            this.childStationOverlay.setVisible(false);
        } else {
            this.childPoiOverlay.setVisible(true);
            this.childStationOverlay.setVisible(true);
        }

        TourismManager tourismManager = this.tourismManager;
        int adCode = this.getMapView().getMapCenter().getAdCode();
        if (mapLevel < 10) {
            if (tourismManager.iconOverlay.isVisible()) {
                tourismManager.iconOverlay.setVisible(false);
            }

            if (tourismManager.textOverlay.isVisible()) {
                tourismManager.textOverlay.setVisible(false);
            }
        } else if (!tourismManager.iconOverlay.isVisible() || !tourismManager
                .textOverlay.isVisible()) {
            tourismManager.refreshCity(adCode);
        }

        return true;
    }

    // Locates the current city, then creates the message manager once, starting inactive until
    // onHiddenChanged shows the page.
    public void onMapSurfaceCreated() {
        super.onMapSurfaceCreated();
        this.locateCurrentCity();
        if (this.msgManager == null) {
            MainMapViewHolder viewHolder = new MainMapViewHolder(this.getMapContainer()
                    .getMapZoomLayout(), this.naviTabWidget, this
                    .getMapContainer().getGpsBtnView(), this.userReportLayout, this.moreRedFlag);
            INewStyleMsgManagerFactory factory = CC.getService
                    (INewStyleMsgManagerFactory.class);
            if (factory != null) {
                this.msgManager = factory.createMessageManager(viewHolder, this.getActivity());
            }

            if (this.msgManager != null) {
                this.msgManager.setActive(false);
            }
            // Each newly shown tip resets and refreshes the message manager; dismissal needs no
            // action.
            this.getTipContainer().addOnTipChangedListener(new TipContainer.OnTipChangedListener() {
                public final void onTipShow() {
                    if (DefaultFragment.this.msgManager != null) {
                        DefaultFragment.this.msgManager.resetState();
                        DefaultFragment.this.msgManager.refresh();
                    }

                }

                public final void onTipDimiss() {
                }
            });
        }

    }

    // Forwards GPS button clicks to the message manager and always reports them handled.
    public boolean onGpsBtnClick() {
        if (this.msgManager != null) {
            this.msgManager.onGpsClick();
        }

        return true;
    }

    // Focuses the child at a pager index: clears the stored bus alias, records the index, stores
    // the alias of the matching station for station-type parents, then focuses the same index on
    // the matching child overlay.
    private void focusChildPoi(int uiIndex) {
        this.getMapContainer().getGpsController().unLockGpsButton();
        if (this.currentPoi != null) {
            SearchPOI searchPoi = this.currentPoi.as(SearchPOI.class);
            if (searchPoi != null) {
                this.getMapView().resetRenderTime();
                WebStorage webStorage = CC.getWebStorage("poi_info");
                webStorage.beginTransaction();
                webStorage.set("CURRENT_BUS_ALIAS", "");
                webStorage.commit();
                // Work past this point needs children and a pager tagged CHILD, which the tip
                // listeners set before binding the adapter.
                if (this.childPois.size() > 0 && this.childPager.getTag().toString().equals("CHILD")) {
                    if (searchPoi.getChildType() == 1) {
                        webStorage = CC.getWebStorage("poi_info");
                        webStorage.beginTransaction();
                        webStorage.set("CURRENT_BUS_ALIAS", "");
                        webStorage.commit();
                        if (uiIndex != -1) {
                            Collection childStations = searchPoi.as(SearchPOI.class).getChildStations();
                            if (childStations != null && childStations.size() > 0 && uiIndex >= 0 && uiIndex < childStations.size()) {
                                // The station index follows the collection's toArray order, the
                                // same order showChildPois copied into childPois.
                                ChildStationPOI station = ((ChildStationPOI[])childStations.toArray(new ChildStationPOI[childStations.size()]))[uiIndex];
                                webStorage.beginTransaction();
                                String busAlias = station.getBusinfoAlias();
                                webStorage.set("CURRENT_BUS_ALIAS", busAlias);
                                webStorage.commit();
                            }
                        }
                    }

                    // The index is recorded before clamping, so with 3 children an index of 5
                    // stores 5 in childFocusIndex but focuses child 0.
                    this.childFocusIndex = uiIndex;
                    if (uiIndex >= this.childPois.size()) {
                        uiIndex = 0;
                    }

                    POI item = this.childPois.get(uiIndex);
                    if (item != null) {
                        CC.getService(ISearchManager.class);
                    }

                    // Child type 2 uses the child POI overlay and any other type the station
                    // overlay; focus is set only when it differs from the last focused index,
                    // avoiding a repeat focus.
                    if (searchPoi.getChildType() == 2) {
                        if (this.childPoiOverlay.getLastFocusedIndex() != uiIndex) {
                            this.childPoiOverlay.setFocus(uiIndex, false, true);
                        }
                    } else if (this.childStationOverlay.getLastFocusedIndex() != uiIndex) {
                        this.childStationOverlay.setFocus(uiIndex, false, true);
                    }
                }
            }
        }

    }

    // Replaces the child list and focus index from a parent POI and redraws the matching overlay;
    // both overlays are cleared first so only one type is ever shown.
    protected final void showChildPois(SearchPOI poi, int uiIndex) {
        this.childPois.clear();
        this.childFocusIndex = uiIndex;
        Object object = null;
        if (poi.getChildType() == 2) {
            object = poi.getChildPois();
        } else {
            object = poi.getChildStations();
        }

        if (object != null && ((Collection)object).size() > 0) {
            this.childPois.addAll((Collection) object);
        }

        this.childPoiOverlay.clear();
        this.childStationOverlay.clear();
        if (poi.getChildType() == 2) {
            this.childPoiOverlay.addChildPoi(poi, -1, uiIndex);
        } else {
            this.childStationOverlay.addStation(poi, -1, uiIndex);
        }

    }

    // Shows the indoor search title: building names longer than 8 characters keep their first 7
    // and get "...", and only the name part is colored. With a 10-character name and a 4-character
    // prefix, the name becomes 10 characters again and the color span covers indices 4 to 14.
    private void setTitleArea(String buildingName) {
        if (buildingName != null) {
            String shownName = buildingName;
            if (buildingName != null && buildingName.length() > 8) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(buildingName.substring(0, 7));
                buffer.append("...");
                shownName = buffer.toString();
            }

            StringBuilder buffer = new StringBuilder();
            buffer.append(this.getResources().getString(R.string.title_search_indoor_map_format)).append(shownName);
            buffer.append(this.getResources().getString(R.string.title_search_indoor_format));
            String msg = buffer.toString();
            SpannableString spannableString = new SpannableString(msg);
            int start = this.getResources().getString(R.string.title_search_indoor_map_format).length();
            int end = shownName.length() + start;
            int color = this.getResources().getColor(R.color.black_save);
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.searchTitle.setText(spannableString);
        }
    }

    // The result arrives in AsynGetPointCallback, which refreshes tourism for the found area code
    // or with null on error.
    private void locateCurrentCity() {
        CC.getPosition(new AsynGetPointCallback(this), 20000);
    }

    // On a child POI tap, binds the pager to childPois, selects the overlay's last focused index
    // and shows the pager as the footer; with no children it only refreshes an existing adapter.
    final class ChildPoiTipListener implements OnTabItemListener {
        public final void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?>
                overlay, BasePointOverlayItem item) {
            int lastFocusedIndex = DefaultFragment.this.childPoiOverlay.getLastFocusedIndex();
            if (DefaultFragment.this.currentPoi != null) {
                SearchPOI poi = DefaultFragment.this.currentPoi.as(SearchPOI.class);
                if (poi != null) {
                    if (DefaultFragment.this.childPois.size() > 0) {
                        DefaultFragment.this.childPager.setTag("CHILD");
                        DefaultFragment.this.childPager.bindAdapter(DefaultFragment.this.new ChildStationAdapter(DefaultFragment.this.childPois));
                        DefaultFragment.this.childPager.selectPage(lastFocusedIndex);
                        // Index 0 is focused directly, the only index for which the listener does
                        // not rely on the pager's page callback.
                        if (lastFocusedIndex == 0) {
                            DefaultFragment.this.focusChildPoi(0);
                        }

                        DefaultFragment.this.childPager.getLayoutParams().height = DefaultFragment.this.getResources().getConfiguration().orientation == 2 ? AbstractPoiDetailView.TIPSHEIGHTINLAND : AbstractPoiDetailView.TIPSHEIGHTINPORT;
                        DefaultFragment.this.showViewFooter(DefaultFragment.this.childPager);
                    } else if (DefaultFragment.this.childPager != null && DefaultFragment.this.childPager.pagerAdapter != null) {
                        DefaultFragment.this.childPager.pagerAdapter.notifyDataSetChanged();
                    }

                    // For station parents below zoom 17, a queued map animation zooms to 17 and
                    // centers on the child at childFocusIndex as read when the event runs.
                    if (poi.getChildType() == 1 && DefaultFragment.this.getMapView().getZoomLevel() < 17) {
                        DefaultFragment.this.getMapView().PostQueueEvent(new Runnable() {
                            public final void run() {
                                DefaultFragment.this.getMapView().clearAllMessageAndAnimationSync();
                                ADGLMapAnimGroup group = DefaultFragment.this.getMapView()
                                        .newMapAnimation();
                                DefaultFragment.this.getMapView().addMapDstZoomer(group, 17.0F);
                                DefaultFragment.this.getMapView().addMapDstCenter(group,
                                        DefaultFragment.this.childPois.get(DefaultFragment.this.childFocusIndex)
                                                .getPoint());
                                DefaultFragment.this.getMapView().addMapAnimation(group);
                            }
                        });
                    }

                }
            }
        }
    }

    // Same flow as ChildPoiTipListener but starts from the station overlay's last focused index.
    final class ChildStationTipListener implements OnTabItemListener {
        public final void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?>
                overlay, BasePointOverlayItem item) {
            int lastFocusedIndex = DefaultFragment.this.childStationOverlay.getLastFocusedIndex();
            if (DefaultFragment.this.currentPoi != null) {
                SearchPOI poi = DefaultFragment.this.currentPoi.as(SearchPOI.class);
                if (poi != null) {
                    if (DefaultFragment.this.childPois.size() > 0) {
                        DefaultFragment.this.childPager.setTag("CHILD");
                        DefaultFragment.this.childPager.bindAdapter(DefaultFragment.this.new ChildStationAdapter(DefaultFragment.this.childPois));
                        DefaultFragment.this.childPager.selectPage(lastFocusedIndex);
                        if (lastFocusedIndex == 0) {
                            DefaultFragment.this.focusChildPoi(0);
                        }

                        DefaultFragment.this.childPager.getLayoutParams().height = DefaultFragment.this.getResources().getConfiguration().orientation == 2 ? AbstractPoiDetailView.TIPSHEIGHTINLAND : AbstractPoiDetailView.TIPSHEIGHTINPORT;
                        DefaultFragment.this.showViewFooter(DefaultFragment.this.childPager);
                    } else if (DefaultFragment.this.childPager != null && DefaultFragment.this.childPager.pagerAdapter != null) {
                        DefaultFragment.this.childPager.pagerAdapter.notifyDataSetChanged();
                    }

                    if (poi.getChildType() == 1 && DefaultFragment.this.getMapView().getZoomLevel() < 17) {
                        DefaultFragment.this.getMapView().PostQueueEvent(new Runnable() {
                            public final void run() {
                                DefaultFragment.this.getMapView().clearAllMessageAndAnimationSync();
                                ADGLMapAnimGroup group = DefaultFragment.this.getMapView()
                                        .newMapAnimation();
                                DefaultFragment.this.getMapView().addMapDstZoomer(group, 17.0F);
                                DefaultFragment.this.getMapView().addMapDstCenter(group,
                                        DefaultFragment.this.childPois.get(DefaultFragment.this.childFocusIndex)
                                                .getPoint());
                                DefaultFragment.this.getMapView().addMapAnimation(group);
                            }
                        });
                    }

                }
            }
        }
    }

    // Pager adapter that builds one detail panel per child; its constructor also points childPois
    // at the given list, which in the shown calls is that same list.
    public class ChildStationAdapter extends RecyclablePagerAdapter<POI> {
        public ChildStationAdapter(ArrayList<POI> list) {
            super(list);
            DefaultFragment.this.childPois = list;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds a panel with the child's name, address and bus alias; the alias row is hidden
         * when the alias is null or empty, and an out-of-range position yields a null page whose
         * addView failure is caught.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            PoiDetailPanel panel = PoiDetailPanelFactory.create(DefaultFragment.this);
            if (position >= 0 && position <= DefaultFragment.this.childPois.size() - 1) {
                POI poi = DefaultFragment.this.childPois.get(position);
                PoiDetailPanel target = panel;
                String text = poi.getName();
                target.setMainTitle(text);
                target = panel;
                text = poi.getAddr();
                target.setViceTitle(text);
                panel.setPoi(poi);
                View aliasLine = panel.findViewById(R.id.line_child_alias);
                TextView aliasText = (TextView)panel.findViewById(R.id.txt_child_alias);
                String busAlias = DefaultFragment.this.childPois.get(position).as(ChildStationPOI.class).getBusinfoAlias();
                if (busAlias != null && !busAlias.toString().equals("")) {
                    aliasLine.setVisibility(View.VISIBLE);
                    aliasText.setText(busAlias.toString());
                } else {
                    aliasLine.setVisibility(View.GONE);
                }
            } else {
                panel = null;
            }

            try {
                container.addView(panel);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            return panel;
        }

        public float getPageWidth(int position) {
            // A lone child takes 0.98 of the width and several take 0.9, so neighbouring pages
            // show at the sides.
            return DefaultFragment.this.childPois.size() == 1 ? 0.98F : 0.9F;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    // Receives results of a processed short URL intent and applies them to the map.
    final class MapActionCallback implements PoiCallback {
        private MapActionCallback() {
        }

        @Override
        public final void onPoiSelected(final POI poi, int level) {
            // The zoom is applied at once and the search page opened with the POI one second
            // later.
            DefaultFragment.this.getMapView().setZoomLevel(level);
            DefaultFragment.this.getMapContainer().postDelayed(new Runnable() {
                public final void run() {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("POI", poi);
                    IOpenSearchFragment searchFragment = CC.getService(
                            IOpenSearchFragment.class);
                    if (searchFragment != null) {
                        searchFragment.startFragment(DefaultFragment.this, 8, bundle);
                    }

                }
            }, 1000L);
        }

        @Override
        public final void onStateChanged(int state) {
            // Any state other than 1 shows the card-not-available toast.
            if (state != 1) {
                ToastHelper.showToast(DefaultFragment.this.getString(R.string.action_card_not_available));
            }

        }

        @Override
        public final void onPoiListLoaded(PoiList poiList) {
            // Focus is cleared and poiOverlay emptied before the list, if any, adds its items.
            DefaultFragment.this.getMapContainer().getMapManager().getOverlayManager()
                    .clearAllFocus();
            DefaultFragment.this.poiOverlay.clear();
            if (poiList != null) {
                poiList.addDataToOverLay(DefaultFragment.this.poiOverlay);
            }
        }

        @Override
        public final void onRangeChanged(final int x, final int y) {
            // Posted to the container so the level change and animation run after current work;
            // the level is fixed at 13.
            DefaultFragment.this.getMapContainer().post(new Runnable() {
                public final void run() {
                    DefaultFragment.this.getMapView().setMapLevel(13);
                    GeoPoint point = new GeoPoint(x, y);
                    DefaultFragment.this.getMapView().animateTo(point);
                }
            });
        }
    }

    // Holds the fragment weakly so a slow position request does not keep it alive; results are
    // dropped once it is gone.
    static class AsynGetPointCallback implements Callback<GeoPoint> {
        private WeakReference<DefaultFragment> weakFragment;

        private AsynGetPointCallback(DefaultFragment fragment) {
            this.weakFragment = new WeakReference(fragment);
        }

        /**
         * A found point refreshes tourism for its area code.
         */
        public void callback(GeoPoint point) {
            if (this.weakFragment != null) {
                DefaultFragment fragment = this.weakFragment.get();
                if (fragment != null) {
                    fragment.refreshTourism(String.valueOf(point.getAdCode()));
                }
            }

        }

        /**
         * On error tourism is refreshed with a null area code.
         */
        public void error(Throwable e, boolean isCallbackError) {
            if (this.weakFragment != null) {
                DefaultFragment fragment = this.weakFragment.get();
                if (fragment != null) {
                    fragment.refreshTourism(null);
                }
            }

        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private one.
         */
        AsynGetPointCallback(DefaultFragment defaultFragment, byte b) {
            this(defaultFragment);
        }
    }
}
