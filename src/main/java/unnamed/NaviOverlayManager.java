/*
 * Drives the map overlays for turn-by-turn navigation. It registers itself with the navigation
 * engine singleton as position listener and custom voice provider, then turns engine data into
 * car, route, arrow, camera, POI and board drawing on a NaviOverlayController. Car updates come in
 * three ways: onLocationPassed draws at once, onLocationReset either jumps or runs a five-frame
 * timer animation, and onTrackPositions replays a batch on a timer. Each of these ends in
 * drawNaviInfo, which places the car by followCar, panel or simulation state and then redraws the
 * guidance arrow. Host screens must call resume, stop and destroy in step with their own
 * lifecycle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.util.DrivePlanUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.BaseRouteBoardOverlay;
import com.autonavi.minimap.map.CarFootStartOverlayItem;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.vmap.Projection;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.controller.NaviOverlayController;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.minimap.route.car.simulatenavi.SimulteNaviFragment;
import com.autonavi.server.data.SearchPOI;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.TrackPosition;
import com.autonavi.tbt.ViewCameraInfo;
import com.iflytek.tts.TtsService.TtsManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.EdogOverlayManager.EdogItem;

public final class NaviOverlayManager implements NaviPositionListener {
    /**
     * Shared with every helper object; drawNaviInfo and updateNaviArrow do nothing while it is
     * null.
     */
    public GLMapView mapView;
    public NaviOverlayController overlayController;
    public PoiFocusController searchOverlays;
    public RouteBoardUpdater guideBoards;
    public CongestionBoard secondaryBoards;
    private EdogOverlayManager edogOverlay;
    /**
     * Created in the constructor and handed to the engine as its custom voice provider; destroy
     * detaches it again.
     */
    public final OfflineCustomVoiceProvider routeListener;
    public boolean enabled;
    private int screenWidth;
    private int screenHeight;
    /**
     * Read by drawNaviInfo on every draw: true keeps the car at a fixed screen anchor, false
     * centres the map by panel or simulation state.
     */
    private boolean followCar = true;
    private boolean mapLocked = false;
    /**
     * Gates two callbacks: onTrackPositions acts only while this is true, onLocationReset only
     * while it is false. The constructor sets it to false.
     */
    private boolean trackMode = true;
    /**
     * When true, drawNaviInfo only moves the car marker and leaves the map camera alone.
     */
    public boolean suspended = false;
    /**
     * Last matched car position in level-20 pixel coordinates, written by onLocationPassed and
     * onLocationReset; refreshCarPosition treats a zero x or y as missing.
     */
    private GeoPoint lastPoint = null;
    /**
     * Target heading of the latest location fix; used as the end angle of the reset animation and
     * by refreshCarPosition.
     */
    private int carDirection = 0;
    /**
     * While true, onLocationPassed ignores fixes, and drawNaviInfo falls back to the simulation
     * screen when no navigation fragment exists.
     */
    public boolean simulating = false;
    /**
     * Start of the car-to-route connector, taken from the route line items by updateFootPoint; it
     * survives between calls when no item changes it.
     */
    private GeoPoint footPoint = null;
    private Timer trackTimer;
    /**
     * Armed by onLocationReset after a jump and cleared by onLocationPassed, so a reset only
     * animates when the previous fix was also a reset.
     */
    private boolean pendingAnimate = false;
    private Timer moveTimer;
    /**
     * Positions of the current track batch, replayed in order by the track timer; trackIndex is
     * the next one to draw.
     */
    ArrayList<TrackPosition> trackPositions = new ArrayList();
    int trackIndex = 0;
    /**
     * Written on the caller's thread and read by the move timer's thread; stopAnimation clears it
     * so a pending frame skips drawing.
     */
    boolean animating;
    int animStep = 0;
    /**
     * Frame count of the reset animation; the timer period is 1000 / animSteps ms, so 5 frames run
     * 200 ms apart and take about one second.
     */
    int animSteps = 5;
    /**
     * Per-frame offsets in pixel units: the distance from animStartPoint to lastPoint divided by
     * animSteps.
     */
    double stepX;
    double stepY;
    GeoPoint animStartPoint = null;
    /**
     * Heading the animation starts from (the controller's car angle at reset time);
     * onLocationPassed also overwrites it with the fix's heading.
     */
    int carAngle = 0;
    /**
     * Per-frame heading change after wrapping the turn into the range -180 to 180 degrees.
     */
    double stepAngle;

    /**
     * Builds the controller and its helpers, then wires the helpers to the controller's overlays.
     * Setup order matters: the POI focus controller needs both overlays and their listeners before
     * initOverlays runs, and the engine hooks are registered last, once every overlay a callback
     * might touch exists.
     */
    public NaviOverlayManager(Context context, GLMapView mapView) {
        this.mapView = mapView;
        this.overlayController = new NaviOverlayController(context, mapView);
        // Arrow fill and side colours come from the drive-plan settings, so the arrow matches the
        // route plan style.
        this.overlayController.setArrowColor(DrivePlanUtil.getArrowLineFontColor(), DrivePlanUtil.getArrowLineSideColor());
        this.searchOverlays = new PoiFocusController();
        this.guideBoards = new RouteBoardUpdater();
        this.secondaryBoards = new CongestionBoard();
        this.searchOverlays.mapView = mapView;
        this.searchOverlays.context = context;
        final PoiFocusController poiFocusController = this.searchOverlays;
        BasePointOverlay parkingOverlay = this.overlayController.getParkingOverlay();
        BasePointOverlay searchResultOverlay = this.overlayController.getSearchResultOverlay();
        poiFocusController.parkingOverlay = parkingOverlay;
        poiFocusController.searchResultOverlay = searchResultOverlay;
        // Parking focus must not pan the map; only the listener below reacts.
        poiFocusController.parkingOverlay.setMoveToFocus(false);
        // Each time a parking item gains focus, the listener stores its index, flips
        // showAllParking, and redraws both POI lists so the new focus and display mode appear
        // together. Two focus events in a row flip the mode back.
        poiFocusController.parkingOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusItemListener() {
            public final void onShow(BasePointOverlayItem focusItem) {
                if (focusItem != null) {
                    poiFocusController.parkingFocusIndex = poiFocusController.parkingOverlay.getAllItem().indexOf(focusItem);
                    poiFocusController.showAllParking = !poiFocusController.showAllParking;
                    poiFocusController.refreshOverlays();
                    poiFocusController.showParkingPois(poiFocusController.parkingPois);
                    poiFocusController.showSearchPois(poiFocusController.searchPois, poiFocusController.searchFocusType);
                }
            }
        });
        // Focusing a search result stores its index and calls resetFocus before both POI lists are
        // redrawn with the stored lists and focus type.
        poiFocusController.searchResultOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusItemListener() {
            public final void onShow(BasePointOverlayItem focusItem) {
                if (focusItem != null) {
                    poiFocusController.searchFocusIndex = poiFocusController.searchResultOverlay.getAllItem().indexOf(focusItem);
                    poiFocusController.resetFocus();
                    poiFocusController.refreshOverlays();
                    poiFocusController.showParkingPois(poiFocusController.parkingPois);
                    poiFocusController.showSearchPois(poiFocusController.searchPois, poiFocusController.searchFocusType);
                }
            }
        });
        // Must run after both overlays and listeners are set, because it works on those overlays.
        poiFocusController.initOverlays();
        RouteBoardUpdater routeBoardUpdater = this.guideBoards;
        // The route board updater, the congestion board and the speed-camera board manager are
        // each given the controller's guide-board overlay.
        BaseRouteBoardOverlay guideBoardOverlay = this.overlayController.getGuideBoardOverlay();
        routeBoardUpdater.mapView = mapView;
        routeBoardUpdater.routeBoardOverlay = guideBoardOverlay;
        CongestionBoard congestionBoard = this.secondaryBoards;
        BaseRouteBoardOverlay baseRouteBoardOverlay = this.overlayController.getGuideBoardOverlay();
        congestionBoard.mapView = mapView;
        congestionBoard.overlay = baseRouteBoardOverlay;
        BaseRouteBoardOverlay baseRouteBoardOverlay2 = this.overlayController.getGuideBoardOverlay();
        EdogOverlayManager edogOverlayManager = new EdogOverlayManager();
        edogOverlayManager.mapView = mapView;
        edogOverlayManager.overlay = baseRouteBoardOverlay2;
        // Speed-camera boards are tied to map level 14 on that overlay.
        edogOverlayManager.overlay.setEdogMapLevel(14);
        this.edogOverlay = edogOverlayManager;
        // Selects the live-location path: onLocationReset is handled and onTrackPositions is
        // ignored until this flag changes.
        this.trackMode = false;
        // From here on the engine calls back into this object; destroy clears this registration.
        AutoNaviEngine.getInstance().setPositionListener((NaviPositionListener) this);
        this.routeListener = new OfflineCustomVoiceProvider();
        AutoNaviEngine.getInstance().setCustomVoiceProvider(this.routeListener);
    }

    /**
     * The first build voice flag that matches wins and is sent to the engine as voicepackid 1 to
     * 6; when no flag matches, the default pack 0 is used. resume calls this on every resume.
     */
    public static void setVoicePack() {
        if (TtsManager.buildIsGdgVoice()) {
            AutoNaviEngine.getInstance().setOption("voicepackid", "1");
        } else if (TtsManager.buildIsLzlSpecialVoice()) {
            AutoNaviEngine.getInstance().setOption("voicepackid", "2");
        } else if (TtsManager.buildIsChinaGoodVoice()) {
            AutoNaviEngine.getInstance().setOption("voicepackid", "3");
        } else if (TtsManager.buildIsMuchLaughterVoice()) {
            AutoNaviEngine.getInstance().setOption("voicepackid", "4");
        } else if (TtsManager.buildIsZhouXingxingVoice()) {
            AutoNaviEngine.getInstance().setOption("voicepackid", "5");
        } else if (TtsManager.buildIsCLHVoice()) {
            AutoNaviEngine.getInstance().setOption("voicepackid", "6");
        } else {
            AutoNaviEngine.getInstance().setOption("voicepackid", "0");
        }
    }

    public static void setVehicleType(int type) {
        setEngineOption("vehicleType", String.valueOf(type));
    }

    public static void setVehicleHeight(float height) {
        setEngineOption("vehicleHeight", String.valueOf(height));
    }

    /**
     * Thin pass-through to the engine singleton's option setter, which setVehicleType and
     * setVehicleHeight use with their value in string form.
     */
    public static void setEngineOption(String key, String value) {
        AutoNaviEngine.getInstance().setOption(key, value);
    }

    /**
     * Restores everything after the host screen returns: it resumes the controller, rebuilds the
     * POI overlays and their focus, clears congestion marks, removes speed-camera boards, restarts
     * engine guidance and reapplies the voice pack.
     */
    public final void resume() {
        if (this.overlayController != null) {
            this.overlayController.onResume();
        }
        if (this.searchOverlays != null) {
            PoiFocusController poiFocusController = this.searchOverlays;
            // Overlays are rebuilt first and the lists shown again before focus is set, because
            // setFocus indexes into the items just drawn.
            poiFocusController.initOverlays();
            poiFocusController.showParkingPois(poiFocusController.parkingPois);
            // Focus is restored only when the saved index is non-negative, below the list
            // size, and the overlay exists.
            if (poiFocusController.parkingFocusIndex >= 0 && poiFocusController.parkingPois.size() > poiFocusController.parkingFocusIndex && poiFocusController.parkingOverlay != null) {
                poiFocusController.parkingOverlay.setFocus(poiFocusController.parkingFocusIndex);
            }
            poiFocusController.showSearchPois(poiFocusController.searchPois, poiFocusController.searchFocusType);
            // Same bounds rule as for parking: a saved index of -1, or one at or past the list
            // size, leaves the search overlay without focus.
            if (poiFocusController.searchFocusIndex >= 0 && poiFocusController.searchPois.size() > poiFocusController.searchFocusIndex && poiFocusController.searchResultOverlay != null) {
                poiFocusController.searchResultOverlay.setFocus(poiFocusController.searchFocusIndex);
            }
        }
        if (this.secondaryBoards != null) {
            // Congestion boards are dropped rather than restored; they return only when new data
            // is drawn.
            this.secondaryBoards.clearCongestion();
        }
        if (this.edogOverlay != null) {
            EdogOverlayManager edogOverlayManager = this.edogOverlay;
            // The manager passes its own tracked item list to removeEdogItems, clearing the boards
            // it has drawn.
            edogOverlayManager.removeEdogItems(edogOverlayManager.edogItems);
        }
        AutoNaviEngine.getInstance().resumeNavi();
        setVoicePack();
    }

    /**
     * Pauses the controller and takes down the speed-camera boards; unlike resume, the POI and
     * congestion state is left as is.
     */
    public final void stop() {
        if (this.overlayController != null) {
            this.overlayController.onStop();
        }
        if (this.edogOverlay != null) {
            EdogOverlayManager edogOverlayManager = this.edogOverlay;
            edogOverlayManager.removeEdogItems(edogOverlayManager.edogItems);
        }
    }

    /**
     * Listener and voice provider are cleared before the overlays are torn down. The congestion
     * board is then cleared and both of its display flags are set to true.
     */
    public final void destroy() {
        AutoNaviEngine.getInstance().setPositionListener((NaviPositionListener) null);
        AutoNaviEngine.getInstance().setCustomVoiceProvider((OfflineCustomVoiceProvider) null);
        if (this.overlayController != null) {
            this.overlayController.onDestroy();
        }
        if (this.secondaryBoards != null) {
            CongestionBoard congestionBoard = this.secondaryBoards;
            congestionBoard.clearCongestion();
            congestionBoard.isMarkDisplayed = true;
            congestionBoard.isBoardDisplayed = true;
        }
    }

    /**
     * The new value takes effect on the next drawNaviInfo call; the route board is refreshed at
     * once.
     */
    public final void setFollowCar(boolean followCar) {
        this.followCar = followCar;
        if (this.guideBoards != null) {
            this.guideBoards.updateRouteBoard();
        }
    }

    /**
     * Brings the drawn speed-camera boards in line with the engine's edogCameras list by diff.
     * Items that match no current camera are removed, then cameras that match no item are drawn as
     * new boards. Nothing happens when the engine list is null, the map view is null, or both
     * lists are empty. An empty engine list with boards still drawn removes them all. Any
     * exception is printed and ends this call.
     */
    public final void updateEdogItems() {
        if (this.edogOverlay != null) {
            EdogOverlayManager edogOverlayManager = this.edogOverlay;
            List<ViewCameraInfo> arrayList = AutoNaviEngine.getInstance().edogCameras;
            // The engine's current icon code decides which side the first new board uses when none
            // are drawn yet.
            int routeIndex = AutoNaviEngine.getInstance().naviInfo.m_Icon;
            int i;
            int k;
            int j;
            GeoPoint geoPoint;
            int direction;
            int type;
            int resourceid;
            EdogItem edogItem;
            Bitmap bitmap;
            if (arrayList != null) {
                try {
                    if (edogOverlayManager.mapView != null && (arrayList.size() != 0 || edogOverlayManager.edogItems.size() != 0)) {
                        if (arrayList.size() == 0 && edogOverlayManager.edogItems.size() > 0) {
                            edogOverlayManager.removeEdogItems(edogOverlayManager.edogItems);
                            edogOverlayManager.updateZoomLevel(arrayList);
                        } else {
                            edogOverlayManager.updateZoomLevel(arrayList);
                            List<Integer> arrayList2 = new ArrayList<>();
                            // Pass 1: k becomes 1 if the tracked item matches any camera in the
                            // new list; unmatched indices are collected for removal.
                            for (i = 0; i < edogOverlayManager.edogItems.size(); i++) {
                                k = 0;
                                for (ViewCameraInfo candidate : arrayList) {
                                    k = EdogOverlayManager.matchesCamera(edogOverlayManager.edogItems.get(i), candidate) ? 1 : k;
                                }
                                if (k == 0) {
                                    arrayList2.add(Integer.valueOf(i));
                                }
                            }
                            // Remove from the highest index down so earlier removals do not shift later ones
                            for (int n = arrayList2.size() - 1; n >= 0; n--) {
                                edogOverlayManager.removeEdogItem(edogOverlayManager.edogItems.remove(arrayList2.get(n).intValue()));
                            }
                            arrayList2.clear();
                            // Pass 2: the same test the other way, collecting cameras that no
                            // remaining board shows yet.
                            for (i = 0; i < arrayList.size(); i++) {
                                k = 0;
                                for (EdogItem existing : edogOverlayManager.edogItems) {
                                    k = EdogOverlayManager.matchesCamera(existing, arrayList.get(i)) ? 1 : k;
                                }
                                if (k == 0) {
                                    arrayList2.add(Integer.valueOf(i));
                                }
                            }
                            for (Integer intValue2 : arrayList2) {
                                ViewCameraInfo viewCameraInfo = arrayList.get(intValue2.intValue());
                                geoPoint = new GeoPoint(viewCameraInfo.m_CameraLon, viewCameraInfo.m_CameraLat);
                                // Side choice: with no boards, icon codes 2, 4, 6 and 8 give 2 and
                                // all others give 1. Otherwise the new board takes the opposite
                                // side of the last tracked item (status 1 gives 2, status 2 gives
                                // 1, any other status gives 2), so boards alternate.
                                if (edogOverlayManager.edogItems.size() == 0) {
                                    direction = (routeIndex == 2 || routeIndex == 4 || routeIndex == 6 || routeIndex == 8) ? 2 : 1;
                                } else {
                                    edogItem = edogOverlayManager.edogItems.get(edogOverlayManager.edogItems.size() - 1);
                                    direction = edogItem.status == 1 ? 2 : edogItem.status == 2 ? 1 : 2;
                                }
                                type = viewCameraInfo.m_CameraType;
                                resourceid = EdogOverlayManager.getEdogIconRes(direction, type);
                                // j comes from a fixed table per side, keyed by camera type: types
                                // 1 and 3 share a value, and any unknown type uses the type-0
                                // value.
                                if (direction == 1) {
                                    switch (type) {
                                        case 0:
                                            j = 15107;
                                            break;
                                        case 1:
                                            j = 15101;
                                            break;
                                        case 2:
                                            j = 15105;
                                            break;
                                        case 3:
                                            j = 15101;
                                            break;
                                        case 4:
                                            j = 15103;
                                            break;
                                        default:
                                            j = 15107;
                                            break;
                                    }
                                } else {
                                    switch (type) {
                                        case 0:
                                            j = 15108;
                                            break;
                                        case 1:
                                            j = 15102;
                                            break;
                                        case 2:
                                            j = 15106;
                                            break;
                                        case 3:
                                            j = 15102;
                                            break;
                                        case 4:
                                            j = 15104;
                                            break;
                                        default:
                                            j = 15108;
                                            break;
                                    }
                                }
                                edogItem = edogOverlayManager.new EdogItem(resourceid, j, type, viewCameraInfo.m_CameraSpeed, geoPoint, direction);
                                // Three ways to get the bitmap: a nonzero speed uses the item's
                                // type field as a drawable; otherwise a limit of 0 or less uses
                                // the side's icon for camera type 1; otherwise the limit is drawn
                                // as text on a board background.
                                if (edogItem.speed != 0) {
                                    bitmap = EdogOverlayManager.drawableToBitmap(edogOverlayManager.mapView.getContext().getResources().getDrawable(edogItem.type));
                                } else if (edogItem.limit <= 0) {
                                    bitmap = EdogOverlayManager.drawableToBitmap(edogOverlayManager.mapView.getContext().getResources().getDrawable(EdogOverlayManager.getEdogIconRes(edogItem.status, 1)));
                                } else {
                                    Context context = edogOverlayManager.mapView.getContext();
                                    TextView textView = (TextView) View.inflate(context, R.layout.navigation_edog_speed_limits_textview, null);
                                    textView.setText("" + edogItem.limit);
                                    // Three-digit limits get smaller text and more top padding,
                                    // for example 120 gives 17 dp text with 10 dp padding, while
                                    // 60 gives 20 dp with 8 dp.
                                    if (edogItem.limit > 99) {
                                        k = 17;
                                        i = ResUtil.dipToPixel(context, 10);
                                    } else {
                                        k = 20;
                                        i = ResUtil.dipToPixel(context, 8);
                                    }
                                    textView.setPadding(0, i, 0, 0);
                                    textView.setTextSize(1, (float) k);
                                    textView.setBackgroundResource(edogItem.type);
                                    bitmap = OverlayMarker.convertViewToBitmap(textView);
                                }
                                int width = bitmap.getWidth();
                                // Horizontal anchor fraction: status 1 uses (width - inset) /
                                // width, status 2 uses inset / width, and any other status uses 0.
                                // The inset is 0 dp. The vertical anchor is fixed at 0.7.
                                float f = 0.0f;
                                if (edogItem.status == 1) {
                                    f = ((float) (width - ResUtil.dipToPixel(edogOverlayManager.mapView.getContext(), 0))) / (((float) width) * 1.0f);
                                } else if (edogItem.status == 2) {
                                    f = ((float) ResUtil.dipToPixel(edogOverlayManager.mapView.getContext(), 0)) / (((float) width) * 1.0f);
                                }
                                AMarker aMarker = null;
                                if (!(bitmap == null || bitmap.isRecycled())) {
                                    aMarker = OverlayMarker.createRouteBoardMarker(edogOverlayManager.mapView, edogItem.direction, 9, f, 0.7f, bitmap);
                                    // The marker is built from the bitmap, so the bitmap is
                                    // recycled once the marker exists.
                                    bitmap.recycle();
                                }
                                // An item is tracked only if its marker was built. A camera whose
                                // board failed stays unmatched and is tried again on the next
                                // update.
                                if (aMarker != null) {
                                    new StringBuilder("addEdogItemOverlay item.position.x= ").append(edogItem.position.x).append(" item.position.y= ").append(edogItem.position.y);
                                    edogOverlayManager.overlay.addEdogItem(edogItem.position, aMarker);
                                    edogOverlayManager.edogItems.add(edogItem);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the engine's main and other camera points to the controller as fresh lists. A null
     * engine list becomes an empty list, so the controller always receives two non-null lists.
     */
    public final void updateCameras() {
        if (this.overlayController != null) {
            ArrayList<GeoPoint> arrayList = new ArrayList();
            ArrayList<GeoPoint> mainPoints = AutoNaviEngine.getInstance().mainCameraPoints;
            if (mainPoints != null) {
                arrayList.addAll(mainPoints);
            }
            ArrayList<GeoPoint> arrayList2 = new ArrayList();
            ArrayList<GeoPoint> otherPoints = AutoNaviEngine.getInstance().otherCameraPoints;
            if (otherPoints != null) {
                arrayList2.addAll(otherPoints);
            }
            this.overlayController.addCamerasInfo(arrayList, arrayList2);
        }
    }

    /**
     * Builds the turn arrow polyline around the end of the current route segment and hands it to
     * the controller. A null list is sent when there are no route infos or when the current
     * segment is the last one or out of range.
     */
    public final void updateNaviArrow() {
        if (this.overlayController != null && this.mapView != null) {
            // Arrow length per side by zoom: 17 gives 50 m, 16 gives 100 m, 15 or less gives 1000
            // m, and 18 and above keep 20 m.
            int zoomLevel = this.mapView.getZoomLevel();
            int backDistance = 20;
            int forwardDistance = 20;
            if (zoomLevel == 17) {
                backDistance = 50;
                forwardDistance = 50;
            } else if (zoomLevel == 16) {
                backDistance = 100;
                forwardDistance = 100;
            } else if (zoomLevel <= 15) {
                backDistance = 1000;
                forwardDistance = 1000;
            }
            AutoNaviEngine engine = AutoNaviEngine.getInstance();
            RouteInfo[] routeInfos = engine.routeInfos;
            ArrayList<GeoPoint> arrayList;
            if (routeInfos == null) {
                arrayList = null;
            } else {
                int length = routeInfos.length;
                if (length <= 0) {
                    arrayList = null;
                } else {
                    int segIndex = engine.naviInfo.m_CurSegNum;
                    if (segIndex >= 0 && segIndex < length - 1) {
                        // Arrow runs back along the current segment and forward into the next ones
                        arrayList = new ArrayList<>();
                        GeoPoint[] current = routeInfos[segIndex].points;
                        // Metres become map units using the scale at the segment's first point,
                        // for example 100 m at 0.5 m per unit gives 200 units.
                        float scale = AutoNaviEngine.getMetersPerUnit(current[0].x, current[0].y);
                        int backLength = (int) (backDistance / scale);
                        int forwardLength = (int) (forwardDistance / scale);
                        int endX = 0;
                        int currentLength = current.length;
                        int index = currentLength - 1;
                        int passed = 0;
                        int endY = 0;
                        // Walks the current segment backwards from its last point, inserting at
                        // the front so the list stays in route order. Example with a 200-unit
                        // limit and steps of 120 and 150 units: the end point is added, then the
                        // point 120 back, then the 150 step overshoots, so a point is cut on that
                        // step with remainder 120 + 150 - 200 = 70 and the walk stops.
                        while (index > 0) {
                            int x = current[index].x;
                            int y = current[index].y;
                            int x1 = current[index - 1].x;
                            int y1 = current[index - 1].y;
                            if (index == currentLength - 1) {
                                arrayList.add(0, new GeoPoint(x, y));
                                // The segment's end point is remembered so the following segment's
                                // first point is not added twice when it coincides.
                                endY = y;
                                endX = x;
                            }
                            int dist = (int) Math.sqrt((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y));
                            if (passed + dist >= backLength) {
                                arrayList.add(0, AutoNaviEngine.getPointOnLine(x, y, x1, y1, passed + dist - backLength));
                                break;
                            }
                            arrayList.add(0, new GeoPoint(x1, y1));
                            index--;
                            passed += dist;
                        }
                        int covered = 0;
                        // Forward part: follows the next segment until forwardLength units are
                        // covered, cutting the last step with remainder covered - forwardLength.
                        if (segIndex < length - 1) {
                            GeoPoint[] next = routeInfos[segIndex + 1].points;
                            int nextLength = next.length;
                            for (int n = 0; n < nextLength - 1; n++) {
                                int x = next[n].x;
                                int y = next[n].y;
                                int x1 = next[n + 1].x;
                                int y1 = next[n + 1].y;
                                if (n == 0 && (endX != x || endY != y)) {
                                    arrayList.add(new GeoPoint(x, y));
                                }
                                covered += (int) Math.sqrt((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y));
                                if (covered >= forwardLength) {
                                    arrayList.add(AutoNaviEngine.getPointOnLine(x, y, x1, y1, covered - forwardLength));
                                    break;
                                }
                                arrayList.add(new GeoPoint(x1, y1));
                            }
                            // If the next segment is too short, the arrow continues into the
                            // segment after it. On that segment's final step it is capped with a
                            // 50-unit cut when the step is at least 50 units long.
                            if (covered < forwardLength && segIndex < length - 2) {
                                GeoPoint[] after = routeInfos[segIndex + 2].points;
                                int afterLength = after.length;
                                for (int n = 0; n < afterLength - 1; n++) {
                                    int x = after[n].x;
                                    int y = after[n].y;
                                    int x1 = after[n + 1].x;
                                    int y1 = after[n + 1].y;
                                    if (n == 0 && (endX != x || endY != y)) {
                                        arrayList.add(new GeoPoint(x, y));
                                    }
                                    int dist = (int) Math.sqrt((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y));
                                    if (covered + dist >= forwardLength) {
                                        arrayList.add(AutoNaviEngine.getPointOnLine(x, y, x1, y1, dist - (forwardLength - covered)));
                                        break;
                                    }
                                    if (n == afterLength - 2) {
                                        if (dist >= 50) {
                                            arrayList.add(AutoNaviEngine.getPointOnLine(x, y, x1, y1, 50));
                                        } else {
                                            arrayList.add(new GeoPoint(x1, y1));
                                        }
                                    } else {
                                        arrayList.add(new GeoPoint(x1, y1));
                                        covered += dist;
                                    }
                                }
                            }
                        }
                    } else {
                        arrayList = null;
                    }
                }
            }
            this.overlayController.drawNaviArrow(arrayList);
        }
    }

    /**
     * Draws the main route line. z picks the first item set: backup-style items when true,
     * state-based items when false. Plain line items are then appended, the whole list replaces
     * the controller's main route, and the connector from the car to footPoint is drawn when
     * footPoint is set.
     */
    public final void drawMainRoute(boolean z) {
        ArrayList routeData = AutoNaviEngine.getInstance().getRouteLineData(-1);
        ArrayList<LineItem> arrayList = new ArrayList();
        ArrayList<LineItem> lineItems;
        if (z) {
            lineItems = RouteLineBuilder.buildLineItemsWithBackup(routeData, true);
            if (lineItems != null) {
                arrayList.addAll(lineItems);
            }
        } else {
            lineItems = RouteLineBuilder.buildLineItemsByState(routeData);
            if (lineItems != null) {
                arrayList.addAll(lineItems);
            }
        }
        lineItems = RouteLineBuilder.buildLineItems(routeData);
        if (lineItems != null) {
            arrayList.addAll(lineItems);
        }
        this.overlayController.addMainRouteLine(arrayList);
        updateFootPoint(arrayList);
        if (this.footPoint != null && this.overlayController != null && this.footPoint != null) {
            this.overlayController.drawNaviCarToFootPoint(new CarFootStartOverlayItem(this.mapView, new GeoPoint(this.footPoint.x, this.footPoint.y)));
        }
    }

    /**
     * Scans items in order. The first item with texture 3022 sets footPoint to its first point.
     * After that, any item that is neither 3022 nor 3003 clears it, and a later 3022 item sets it
     * again only if it was cleared. Example: 3022(A), 3003, 3022(B) keeps A; 3022(A), other,
     * 3022(B) gives B. With no 3022 or other items, the previous value stays.
     */
    private void updateFootPoint(ArrayList<LineItem> arrayList) {
        Iterator it = arrayList.iterator();
        boolean found = false;
        while (it.hasNext()) {
            LineItem lineItem = (LineItem) it.next();
            if (lineItem.texturedid == 3022) {
                if (!found || this.footPoint == null) {
                    this.footPoint = lineItem.points[0];
                    found = true;
                }
            } else if (lineItem.texturedid != 3003 && this.footPoint != null) {
                this.footPoint = null;
            }
        }
    }

    /**
     * Joins backup-style items with, optionally, plain line items. Null or empty parts are
     * skipped, so the result is never null and may be empty.
     */
    private static ArrayList<LineItem> buildRouteLines(ArrayList routeData, boolean backup, boolean withLineItems) {
        ArrayList<LineItem> arrayList = new ArrayList();
        ArrayList<LineItem> backupItems = RouteLineBuilder.buildLineItemsWithBackup(routeData, backup);
        if (backupItems != null && !backupItems.isEmpty()) {
            arrayList.addAll(backupItems);
        }
        if (withLineItems) {
            ArrayList<LineItem> lineItems = RouteLineBuilder.buildLineItems(routeData);
            if (lineItems != null && !lineItems.isEmpty()) {
                arrayList.addAll(lineItems);
            }
        }
        return arrayList;
    }

    /**
     * Draws the current route (backup-style items only) and the compared route (backup-style plus
     * plain items) as one main-route set, then labels the two farthest-apart points. If either
     * point is missing, only the lines remain and a warning is logged.
     */
    public final void showComparingRouteLine(int compareRoute) {
        int leftAnchor = 8;
        int rightAnchor = 7;
        int leftBitmap;
        int rightBitmap;
        ArrayList currentRoute = AutoNaviEngine.getInstance().getRouteLineData(-1);
        ArrayList otherRoute = AutoNaviEngine.getInstance().getRouteLineData(compareRoute);
        ArrayList<LineItem> arrayList = buildRouteLines(currentRoute, false, false);
        arrayList.addAll(buildRouteLines(otherRoute, true, true));
        this.overlayController.addMainRouteLine(arrayList);
        GeoPoint[] findFarthestPoints = RouteLineBuilder.findFarthestPoints(currentRoute, otherRoute);
        if (findFarthestPoints[0] == null || findFarthestPoints[1] == null) {
            Logs.w("AutoNaviOverRollManager-showComparingRouteLine:", "pArray[0] == null ||  pArray[1] == null");
            return;
        }
        int compareType = AutoNaviEngine.getInstance().compareRouteType;
        // Compare type 1 uses the congestion-style new-route label and type 3 the alternative
        // new-route label; any other type draws no labels.
        if (compareType == 1) {
            NaviOverlayController naviOverlayController = this.overlayController;
            GeoPoint geoPoint = findFarthestPoints[0];
            GeoPoint geoPoint1 = findFarthestPoints[1];
            // The label images and anchors (8 and 7) are swapped when the first point lies to the
            // right of the second, so each label points away from the other.
            if (geoPoint.x < geoPoint1.x) {
                leftBitmap = R.drawable.navi_tmc_line_old_left;
                rightBitmap = R.drawable.navi_tmc_line_new_right;
            } else {
                leftBitmap = R.drawable.navi_tmc_line_old_right;
                rightBitmap = R.drawable.navi_tmc_line_new_left;
                leftAnchor = 7;
                rightAnchor = 8;
            }
            Bitmap bitmap = ((BitmapDrawable) CC.getApplication().getResources().getDrawable(leftBitmap)).getBitmap();
            // Marker ids 35000 and 35001 keep the two labels apart on the overlay.
            AMarker marker = OverlayMarker.createViewMarker(this.mapView, 35000, leftAnchor, bitmap);
            BasePointOverlayItem item = new BasePointOverlayItem(geoPoint, marker);
            Bitmap bitmap1 = ((BitmapDrawable) CC.getApplication().getResources().getDrawable(rightBitmap)).getBitmap();
            AMarker marker1 = OverlayMarker.createViewMarker(this.mapView, 35001, rightAnchor, bitmap1);
            naviOverlayController.drawLineTips(new BasePointOverlayItem[]{item, new BasePointOverlayItem(geoPoint1, marker1)});
        } else if (compareType == 3) {
            NaviOverlayController naviOverlayController = this.overlayController;
            GeoPoint geoPoint = findFarthestPoints[0];
            GeoPoint geoPoint1 = findFarthestPoints[1];
            if (geoPoint.x < geoPoint1.x) {
                leftBitmap = R.drawable.navi_tmc_line_old_left;
                rightBitmap = R.drawable.navi_car_num_line_new_right;
            } else {
                leftBitmap = R.drawable.navi_tmc_line_old_right;
                rightBitmap = R.drawable.navi_car_num_line_new_left;
                leftAnchor = 7;
                rightAnchor = 8;
            }
            Bitmap bitmap = ((BitmapDrawable) CC.getApplication().getResources().getDrawable(leftBitmap)).getBitmap();
            AMarker marker = OverlayMarker.createViewMarker(this.mapView, 35000, leftAnchor, bitmap);
            BasePointOverlayItem item = new BasePointOverlayItem(geoPoint, marker);
            Bitmap bitmap1 = ((BitmapDrawable) CC.getApplication().getResources().getDrawable(rightBitmap)).getBitmap();
            AMarker marker1 = OverlayMarker.createViewMarker(this.mapView, 35001, rightAnchor, bitmap1);
            naviOverlayController.drawLineTips(new BasePointOverlayItem[]{item, new BasePointOverlayItem(geoPoint1, marker1)});
        }
    }

    /**
     * Full route redraw in order: end point, via points, cameras, main route line (isTravel picks
     * the style) and finally the turn arrow.
     */
    public final void refreshRoute(boolean isTravel) {
        if (this.overlayController != null) {
            NaviOverlayController naviOverlayController = this.overlayController;
            AutoNaviEngine engine = AutoNaviEngine.getInstance();
            // When the engine has no end point object, one is built from its stored end x and y.
            naviOverlayController.setEndPointInfo(engine.endPoint != null ? engine.endPoint : new GeoPoint(engine.endX, engine.endY));
        }
        if (this.overlayController != null) {
            NaviOverlayController naviOverlayController2 = this.overlayController;
            AutoNaviEngine engine2 = AutoNaviEngine.getInstance();
            // An empty via list is passed as null, the same as having no via points.
            naviOverlayController2.addVIAPoints(engine2.viaPoints != null && engine2.viaPoints.size() != 0 ? engine2.viaPoints : null);
        }
        updateCameras();
        drawMainRoute(isTravel);
        updateNaviArrow();
    }

    public final void refreshSearchOverlays() {
        if (this.searchOverlays != null) {
            PoiFocusController poiFocusController = this.searchOverlays;
            poiFocusController.refreshOverlays();
            poiFocusController.resetFocus();
        }
    }

    public final void refreshSecondaryBoards() {
        if (this.secondaryBoards != null) {
            this.secondaryBoards.clearCongestion();
        }
    }

    /**
     * focusIdx picks the target: 1 shows parking POIs, with i == -1 turning on show-all, and
     * focuses the first item; 2 shows search POIs with i as the focus type. Any other value only
     * updates the POI controller's essPoi, which is copied from the engine on every call.
     */
    public final void setSearchResults(ArrayList<SearchPOI> arrayList, int i, int focusIdx) {
        GeoPoint essPOI = AutoNaviEngine.getInstance().essPoi;
        this.searchOverlays.essPoi = essPOI;
        PoiFocusController poiFocusController = this.searchOverlays;
        if (focusIdx == 1) {
            if (i == -1) {
                poiFocusController.showAllParking = true;
            } else {
                poiFocusController.showAllParking = false;
            }
            poiFocusController.showParkingPois(arrayList);
            if (poiFocusController.parkingOverlay != null) {
                poiFocusController.parkingOverlay.setFocus(0);
                return;
            }
            return;
        }
        if (focusIdx == 2) {
            poiFocusController.showSearchPois(arrayList, i);
        }
    }

    /**
     * Empties the search overlay and the stored search list, then redraws so the parking overlay
     * is shown without search results.
     */
    public final void clearSearchResults() {
        PoiFocusController poiFocusController = this.searchOverlays;
        if (poiFocusController.searchResultOverlay != null) {
            poiFocusController.searchResultOverlay.clear();
        }
        if (poiFocusController.searchPois != null) {
            poiFocusController.searchPois.clear();
        }
        poiFocusController.refreshOverlays();
    }

    @Override
    public final void onCarLocation(CarLocation carLocation) {
        // Engine latitude and longitude become level-20 pixel coordinates and are then shifted by
        // Projection.offsetCoordinat before the car marker is updated.
        Point LatLongToPixels = VirtualEarthProjection.LatLongToPixels(carLocation.m_Latitude, carLocation.m_Longitude, 20);
        GeoPoint offsetCoordinat = Projection.offsetCoordinat(LatLongToPixels.x, LatLongToPixels.y);
        this.overlayController.updateMyPosition(offsetCoordinat);
    }

    /**
     * Draws a matched fix at once. Any running reset animation is stopped first so its timer
     * cannot draw an older position over this one. Unlike onCarLocation, no coordinate offset is
     * applied.
     */
    @Override
    public final void onLocationPassed(CarLocation carLocation) {
        // Ignored while simulating or when m_MatchStatus is 1. Clearing pendingAnimate makes the
        // next onLocationReset jump instead of animating from a stale position. The angle is
        // stored in both carAngle and carDirection.
        if (carLocation != null && !this.simulating && carLocation.m_MatchStatus != 1) {
            if (this.animating) {
                stopAnimation();
            }
            this.pendingAnimate = false;
            Point LatLongToPixels = VirtualEarthProjection.LatLongToPixels(carLocation.m_Latitude, carLocation.m_Longitude, 20);
            this.lastPoint = new GeoPoint(LatLongToPixels.x, LatLongToPixels.y);
            this.carAngle = carLocation.m_CarDir;
            this.carDirection = carLocation.m_CarDir;
            drawNaviInfo(this.lastPoint, this.carAngle);
        }
    }

    /**
     * Read by drawNaviInfo for the follow-car anchor; while it is unset, the anchor is the
     * screen's top-left corner.
     */
    public final void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * Handles a reset fix in live mode. The first reset, or any reset whose start point is
     * missing, jumps there and arms pendingAnimate. A later reset animates from the car's current
     * drawn position and angle to the new fix over animSteps frames on a timer thread.
     */
    @Override
    public final void onLocationReset(CarLocation carLocation) {
        if (!this.trackMode) {
            if (this.guideBoards != null) {
                this.guideBoards.updateRouteBoard();
            }
            // Ends any earlier animation before its fields are overwritten.
            stopAnimation();
            Point LatLongToPixels = VirtualEarthProjection.LatLongToPixels(carLocation.m_Latitude, carLocation.m_Longitude, 20);
            this.lastPoint = new GeoPoint(LatLongToPixels.x, LatLongToPixels.y);
            this.carDirection = carLocation.m_CarDir;
            this.animStartPoint = this.overlayController.getCarPosition();
            this.carAngle = this.overlayController.getCarAngle();
            if (this.animStartPoint == null || this.animStartPoint.x == 0 || this.animStartPoint.y == 0 || !this.pendingAnimate) {
                drawNaviInfo(this.lastPoint, this.carDirection);
                this.pendingAnimate = true;
                return;
            }
            // Example: a start of (1000, 2000) and a fix at (1050, 1990) give steps of 10 and -2,
            // so frames land on (1010, 1998) up to (1050, 1990).
            this.stepX = ((double) (this.lastPoint.x - this.animStartPoint.x)) / (((double) this.animSteps) * 1.0d);
            this.stepY = ((double) (this.lastPoint.y - this.animStartPoint.y)) / (((double) this.animSteps) * 1.0d);
            // Turn the shorter way round
            double angleDelta = this.carDirection - this.carAngle;
            // Example: from 350 to 10 degrees the raw delta is -340, which wraps to +20, giving 4
            // degrees per frame and headings 354, 358, 2, 6 and 10.
            if (angleDelta > 180.0d) {
                angleDelta -= 360.0d;
            } else if (angleDelta < -180.0d) {
                angleDelta += 360.0d;
            }
            this.stepAngle = (angleDelta * 1.0d) / ((double) this.animSteps);
            stopAnimation();
            this.animStep = 0;
            this.animating = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public final void run() {
                    // Runs on the timer's thread. Frames 1 to animSteps are drawn, then the task
                    // stops itself; if a frame computes (0, 0), the start point is drawn in its
                    // place.
                    if (NaviOverlayManager.this.animating && NaviOverlayManager.this.mapView != null) {
                        GeoPoint geoPoint = NaviOverlayManager.this.animStartPoint;
                        int startAngle = NaviOverlayManager.this.carAngle;
                        if (NaviOverlayManager.this.animStep++ < NaviOverlayManager.this.animSteps) {
                            int i = (int) (geoPoint.x + (((double) NaviOverlayManager.this.animStep) * NaviOverlayManager.this.stepX));
                            int i2 = (int) ((((double) NaviOverlayManager.this.animStep) * NaviOverlayManager.this.stepY) + geoPoint.y);
                            int i3 = (int) (startAngle + NaviOverlayManager.this.stepAngle * NaviOverlayManager.this.animStep) % 360;
                            if (!(i == 0 && i2 == 0)) {
                                geoPoint = new GeoPoint(i, i2);
                            }
                            // Checked again so a stopAnimation call made during this frame keeps
                            // the frame from being drawn.
                            if (NaviOverlayManager.this.animating) {
                                NaviOverlayManager.this.drawNaviInfo(geoPoint, i3);
                            }
                        }
                        if (NaviOverlayManager.this.animStep >= NaviOverlayManager.this.animSteps) {
                            NaviOverlayManager.this.stopAnimation();
                        }
                    }
                }
            }, 0, 1000 / this.animSteps);
            this.moveTimer = timer;
        }
    }

    /**
     * Replays a batch of track positions in track mode, spreading the batch over about one second.
     * For example, 4 positions give a 250 ms period. Each tick draws one position and rebuilds the
     * passed-route line up to it.
     */
    @Override
    public final void onTrackPositions(TrackPosition[] trackPositions) {
        if (this.trackMode && trackPositions != null && trackPositions.length != 0) {
            // Cancels any running replay and resets trackIndex, so the new batch starts at
            // position 0 on a fresh timer.
            stopTrackPlayback();
            this.trackPositions.clear();
            int length = trackPositions.length;
            for (TrackPosition add : trackPositions) {
                this.trackPositions.add(add);
            }
            length = 1000 / length;
            if (this.trackTimer == null) {
                this.trackTimer = new Timer();
                this.trackTimer.schedule(new TimerTask() {
                    public final void run() {
                        int i = 0;
                        // The replay stops itself once every position has been drawn.
                        if (NaviOverlayManager.this.trackPositions.size() == 0 || NaviOverlayManager.this.trackPositions.size() <= NaviOverlayManager.this.trackIndex) {
                            NaviOverlayManager.this.stopTrackPlayback();
                            return;
                        }
                        TrackPosition trackPosition = NaviOverlayManager.this.trackPositions.get(NaviOverlayManager.this.trackIndex);
                        GeoPoint geoPoint = new GeoPoint();
                        geoPoint.setLonLat(trackPosition.m_dLongitude, trackPosition.m_dLatitude);
                        NaviOverlayManager.this.drawNaviInfo(geoPoint, trackPosition.m_iCarDir);
                        NaviOverlayManager.this.trackIndex = NaviOverlayManager.this.trackIndex + 1;
                        AutoNaviEngine engine = AutoNaviEngine.getInstance();
                        ArrayList<GeoPoint> arrayList = null;
                        // The passed line is built only when route infos exist and the position
                        // has nonzero coordinates; otherwise null is sent to the controller.
                        if (!(engine.routeInfos == null || trackPosition == null || trackPosition.m_dLatitude == 0.0d || trackPosition.m_dLongitude == 0.0d)) {
                            arrayList = new ArrayList();
                            int i2 = 0;
                            // Adds every point of the segments before the position's segment, then
                            // the points of its own segment up to m_iPointId, and ends with the
                            // position itself.
                            while (i2 < trackPosition.m_iSegId && engine.routeInfos.length > i2) {
                                int i3;
                                RouteInfo routeInfo = engine.routeInfos[i2];
                                GeoPoint[] data = routeInfo.points;
                                int length = data.length;
                                int i4 = 0;
                                while (true) {
                                    i3 = i4;
                                    if (i3 >= length) {
                                        break;
                                    }
                                    GeoPoint geoPoint2 = data[i3];
                                    arrayList.add(geoPoint2);
                                    i4 = i3 + 1;
                                }
                                i2++;
                            }
                            RouteInfo routeInfo2 = engine.routeInfos[trackPosition.m_iSegId];
                            GeoPoint[] geoPointArr = routeInfo2.points;
                            int length2 = geoPointArr.length;
                            while (i < length2) {
                                GeoPoint geoPoint3 = geoPointArr[i];
                                if (i <= trackPosition.m_iPointId) {
                                    arrayList.add(geoPoint3);
                                    i++;
                                } else {
                                    geoPoint = new GeoPoint();
                                    geoPoint.setLonLat(trackPosition.m_dLongitude, trackPosition.m_dLatitude);
                                    arrayList.add(geoPoint);
                                    NaviOverlayManager.this.overlayController.addPassedLinePoint(arrayList);
                                    return;
                                }
                            }
                            geoPoint = new GeoPoint();
                            geoPoint.setLonLat(trackPosition.m_dLongitude, trackPosition.m_dLatitude);
                            arrayList.add(geoPoint);
                        }
                        NaviOverlayManager.this.overlayController.addPassedLinePoint(arrayList);
                    }
                }, 0, (long) length);
            }
        }
    }

    /**
     * Central car-drawing step used by every location path. When only the car position is wanted,
     * or when suspended, only the marker moves. Otherwise the car is drawn with a camera placement
     * chosen by followCar, the top panel or the simulation screen. The turn arrow is redrawn
     * afterwards on every path.
     */
    final void drawNaviInfo(GeoPoint geoPoint, int angle) {
        if (geoPoint != null && this.overlayController != null && this.mapView != null) {
            if (AutoNaviEngine.getInstance().carPositionOnly || this.suspended) {
                this.overlayController.setCarPosition(geoPoint.x, geoPoint.y, angle);
            } else {
                float f = 0.2f;
                Point point;
                GeoPoint mapCenter;
                // Follow mode anchors the car at half the screen width and a height fraction set
                // by camera pitch: 65+ gives 0.4, 60+ gives 0.39, 55+ gives 0.373, 50+ gives
                // 0.358, any other nonzero pitch gives 0.343, and 0 gives 0.2. Example: 1280 px
                // height at 60 degrees puts the car 499 px down.
                if (this.followCar) {
                    int i = this.screenWidth;
                    int cameraDegree = this.mapView.getCameraDegree();
                    if (cameraDegree >= 65) {
                        f = 0.4f;
                    } else if (cameraDegree >= 60) {
                        f = 0.39f;
                    } else if (cameraDegree >= 55) {
                        f = 0.373f;
                    } else if (cameraDegree >= 50) {
                        f = 0.358f;
                    } else if (cameraDegree != 0) {
                        f = 0.343f;
                    }
                    cameraDegree = (int) (((float) this.screenHeight) * f);
                    this.overlayController.drawNaviInfo(geoPoint, new Point(i / 2, cameraDegree), angle, geoPoint);
                } else {
                    AutoNaviFragment b = AutoNaviFragment.getInstance();
                    if (b != null) {
                        boolean panelVisible = b.isTopPanelVisible();
                        boolean panelFolded = b.isTopPanelFolded();
                        // An open, unfolded top panel moves the centre point up by twice the panel
                        // height in pixels, so the car stays visible below the panel; the map is
                        // recentred on that point.
                        if (panelVisible && !panelFolded) {
                            int panelHeight = b.getTopPanelHeight();
                            Point point2 = new Point();
                            this.mapView.toPixels(geoPoint, point2);
                            GeoPoint fromPixels = this.mapView.fromPixels(point2.x, point2.y - (panelHeight * 2));
                            this.overlayController.drawNaviInfo(fromPixels, null, angle, geoPoint);
                            this.mapView.setMapCenter(fromPixels.x, fromPixels.y);
                        } else {
                            this.overlayController.drawNaviInfo(geoPoint, null, angle, geoPoint);
                        }
                    } else if (this.simulating) {
                        SimulteNaviFragment instance2 = SimulteNaviFragment.getInstance();
                        if (instance2 != null) {
                            boolean q = instance2.hasRouteOverlay();
                            boolean landscape = instance2.getResources().getConfiguration().orientation == 2;
                            if (!q || landscape) {
                                this.overlayController.drawNaviInfo(geoPoint, null, angle, geoPoint);
                            } else {
                                int offset = ResUtil.dipToPixel(instance2.getContext(), 110);
                                point = new Point();
                                this.mapView.toPixels(geoPoint, point);
                                mapCenter = this.mapView.fromPixels(point.x, point.y - offset);
                                this.mapView.setMapCenter(mapCenter.x, mapCenter.y);
                                this.overlayController.drawNaviInfo(mapCenter, null, angle, geoPoint);
                            }
                        } else {
                            this.overlayController.drawNaviInfo(geoPoint, null, angle, geoPoint);
                        }
                    }
                }
            }
            updateNaviArrow();
        }
    }

    /**
     * Resets trackIndex only when a replay timer existed, so the next batch always starts from its
     * first position.
     */
    final void stopTrackPlayback() {
        if (this.trackTimer != null) {
            this.trackTimer.cancel();
            this.trackTimer = null;
            this.trackIndex = 0;
        }
    }

    /**
     * The move timer is cancelled but kept; cancelling it again later has no effect, and
     * onLocationReset replaces it with a new timer.
     */
    public final void stopAnimation() {
        this.animating = false;
        this.animStep = 0;
        if (this.moveTimer != null) {
            this.moveTimer.cancel();
        }
    }

    /**
     * Fallback chain: the last located point with carDirection, then the engine's car, then the
     * overlay's car. A point with a zero x or y counts as missing. carDirection is set by
     * onLocationReset and onLocationPassed.
     */
    public final void refreshCarPosition() {
        // Stopped first so a pending animation frame cannot redraw an older position after this
        // refresh.
        if (this.animating) {
            stopAnimation();
        }
        GeoPoint geoPoint = this.lastPoint;
        int i = this.carDirection;
        if (geoPoint == null || geoPoint.x == 0 || geoPoint.y == 0) {
            geoPoint = AutoNaviEngine.getInstance().getCarPosition();
            i = AutoNaviEngine.getInstance().getCarAngle();
        }
        if (geoPoint == null || geoPoint.x == 0 || geoPoint.y == 0) {
            geoPoint = this.overlayController.getCarPosition();
            i = this.overlayController.getCarAngle();
        }
        drawNaviInfo(geoPoint, i);
    }

    /**
     * The rectangle is passed to the guide-board overlay as the area boards may use.
     */
    public final void setValidRect2(Rect unobscuredRect) {
        this.overlayController.getGuideBoardOverlay().setValidRect(unobscuredRect);
    }

    /**
     * Only the parking overlay is checked; focus on a search result does not count.
     */
    public final boolean hasFocusItem() {
        if (this.searchOverlays != null) {
            PoiFocusController poiFocusController = this.searchOverlays;
            if (poiFocusController.parkingOverlay != null && poiFocusController.parkingOverlay.getFocus() != null) {
                return true;
            }
        }
        return false;
    }
}
