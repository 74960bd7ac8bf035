package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.Convert;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.DriveWayView;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.ActionRouter;
import unnamed.TmcBarController;
import unnamed.NaviState;
import unnamed.CinemaListHost;
import unnamed.DeviceUtils;
import unnamed.ExtBusPathUtil;
import unnamed.NaviPanel;
import unnamed.DeviceInfoUtil;

/**
 * Navigation screen fragment. The static helpers take the fragment as a parameter and change its
 * private state directly, so each one assumes the views it touches are already bound.
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements CinemaListHost.NaviEventListener {
    /**
     * Intent keys are prefixed with the class name, so ACTION_EXTRA is
     * "com.autonavi.navi.AutoNaviFragment.action".
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";
    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";
    public static final String DATA_EXTRA = AutoNaviFragment.class.getName() + ".data";
    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";
    /**
     * Volatile so every thread sees the latest value. In this file it is only read, as the
     * condition for wiring the day-mode popup buttons.
     */
    private static volatile AutoNaviFragment instance = null;

    public String naviMethod; // 导航方式

    public int screenWidth;
    public int screenHeight;

    View naviInfoView;
    View bottomPanelView;
    LinearLayout linearContainer;

    private LinearLayout bottomPanel;

    private ImageView arrowImage;

    private GeoPoint centerPoint;

    private NaviRoadEnlargeView roadEnlargeView;

    private View enlargeContainer;

    private View enlargeTitleView;

    private DriveWayView driveWayView;

    GeoPoint geoPoint;

    private View reportButton;

    private TmcBarController daymodePopup;

    private ArrayList<POI> nearbyPois;

    private View enlargeBottomView;

    public GLMapView mapView; // 地图视图控件
    public NaviContainer naviContainer; // 导航容器
    public NaviOverlay naviOverlay;
    public LinerOverlay linerOverlay;

    AlertDialog alertDialog;

    public AutoNaviDataResult naviDataResult;

    ServiceFacilityInfo[] serviceFacilities;

    ActionRouter naviPresenter;

    private boolean isLocating = false;

    /** 离线导航 */
    public boolean offlineNavi = false;

    String pendingTag = null;

    public boolean isExternalCall = false;

    private View distanceInfoView = null;

    public GeoPoint mapCenter = null;

    private Handler mainHandler;

    public ArrayList<NaviPanel> routeItems;

    public ArrayList<String> historyList;

    View popupView;

    public NaviState naviParams;

    public final int mapLevel;

    private CheckBox trafficCheckBox;

    private boolean dialogHandled;

    private BasePointOverlay endPointOverlay;
    private BasePointOverlay cornerOverlay;

    private ImageView dayModeButton;

    private boolean daymodeShown;

    /**
     * Places the day-mode popup below the button. Worked example: landscape with screenWidth 1920
     * gives width 1440; screenHeight 1280, button top 200 and visible frame top 50 give height
     * 1030 and y 150.
     */
    static void showDayModePopup(AutoNaviFragment fragment) {
        fragment.daymodePopup = new TmcBarController();
        int[] location = new int[2];
        fragment.dayModeButton.getLocationOnScreen(location);
        Rect rect = new Rect();
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Landscape uses three quarters of the screen width. Portrait uses the full width.
        int width = fragment.isLandscape() ? fragment.screenWidth * 3 / 4 : fragment.screenWidth;
        int height = fragment.screenHeight - location[1] - rect.top;
        TmcBarController popup = fragment.daymodePopup;
        popup.width = width;
        popup.height = height;
        int x = fragment.isLandscape() ? 0 : location[0];
        // Screen coordinates include the area above the visible frame, so rect.top is subtracted
        // to turn them into window coordinates.
        int y = location[1] - rect.top;
        popup.offsetX = x;
        popup.offsetY = y;
        FragmentActivity activity = fragment.getActivity();
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        };
        // An existing dialog is reused rather than rebuilt.
        if (popup.dialog == null) {
            popup.dialog = new AlertDialogBuilder(activity).create();
        }
        popup.dialog.setCanceledOnTouchOutside(true);
        popup.dialog.setCancelable(true);
        popup.dialog.show();
        Window window = popup.dialog.getWindow();
        // The content is set only after show(), because AlertDialog installs its own content when
        // it is first created and would replace a layout set earlier.
        window.setContentView(com.autonavi.minimap.custom.R.layout.v7_autonavi_daymode_layout);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // top | right
        attributes.gravity = 53;
        attributes.y = popup.offsetY;
        attributes.x = popup.offsetX;
        attributes.width = popup.width;
        attributes.height = popup.height;
        // The new attributes take effect only once they are pushed to the dialog here.
        popup.dialog.onWindowAttributesChanged(attributes);
        popup.dialog.setOnDismissListener(dismissListener);
        // Button listeners are attached only while a fragment instance is registered. Otherwise
        // the popup shows but its buttons do nothing.
        if (instance != null) {
            popup.closeButton = window.findViewById(com.autonavi.minimap.custom.R.id.btnClosePopup);
            popup.autoModeButton = window.findViewById(com.autonavi.minimap.custom.R.id.navi_mode_auto);
            popup.dayModeButton = window.findViewById(com.autonavi.minimap.custom.R.id.navi_mode_day);
            popup.nightModeButton = window.findViewById(com.autonavi.minimap.custom.R.id.navi_mode_night);
            window.findViewById(com.autonavi.minimap.custom.R.id.autonavi_daymode_layout).setOnClickListener(popup.clickListener);
            if (popup.closeButton != null) {
                popup.closeButton.setOnClickListener(popup.clickListener);
            }
            if (popup.autoModeButton != null) {
                popup.autoModeButton.setOnClickListener(popup.clickListener);
            }
            if (popup.dayModeButton != null) {
                popup.dayModeButton.setOnClickListener(popup.clickListener);
            }
            if (popup.nightModeButton != null) {
                popup.nightModeButton.setOnClickListener(popup.clickListener);
            }
        }
        // Open tips and menus are closed so they do not stay on top of the popup.
        fragment.dismissTips();
        fragment.dismissMenus();
    }

    /**
     * Unlike enterNaviView, this clears the service facilities and leaves preview first. It only
     * switches views when both naviOverlay and naviParams exist.
     */
    static void returnToNaviView(AutoNaviFragment fragment) {
        fragment.showServiceFacilities((ServiceFacilityInfo[]) null);
        if (fragment.isPreviewing()) {
            fragment.exitPreview();
        }
        if (fragment.naviOverlay != null && fragment.naviParams != null) {
            fragment.dismissTips();
            fragment.dismissMenus();
            // The map is reset before the overlay mode changes. Then the engine flag, the status
            // and the event follow, in that order.
            fragment.resetMapView();
            fragment.naviOverlay.setNaviMode(fragment.mapView, 2);
            AutoNaviEngine.getInstance().setIsNaviView(true);
            fragment.setNaviStatus((byte) 8);
            sendActionEvent(1, null);
        }
    }

    /**
     * Always returns true.
     */
    static boolean markDaymodeShown(AutoNaviFragment fragment) {
        fragment.daymodeShown = true;
        return true;
    }

    static void sendSimpleEvent(int type) {
        sendActionEvent(type, null);
    }

    /**
     * Shows the junction enlargement only while the engine is not in navi view. A null message or
     * a missing bundle does nothing.
     */
    static void showRoadEnlarge(AutoNaviFragment fragment, Message message) {
        if (message != null) {
            if (!AutoNaviEngine.getInstance().isNaviView()) {
                Bundle data = message.getData();
                if (data != null) {
                    if (fragment.bottomPanel != null && fragment.bottomPanel.getVisibility() == View.VISIBLE) {
                        fragment.bottomPanel.setVisibility(View.GONE);
                    }
                    boolean landscape = fragment.isLandscape();
                    if (fragment.enlargeContainer != null) {
                        fragment.enlargeContainer.setVisibility(View.VISIBLE);
                    }
                    if (fragment.roadEnlargeView != null && fragment.driveWayView != null) {
                        // Portrait with the overview shown always uses the bottom layout.
                        // Otherwise map-navi mode uses the side layout, and only in landscape.
                        // Portrait in that mode gets no title or bottom view.
                        if (landscape || !fragment.isOverviewShown()) {
                            if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                                if (fragment.enlargeTitleView != null && landscape) {
                                    fragment.layoutEnlargeSide();
                                    fragment.enlargeTitleView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fragment.layoutEnlargeBottom();
                                // enlargeBottomView is not null-checked, so it must be bound
                                // whenever this branch can run.
                                fragment.enlargeBottomView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fragment.layoutEnlargeBottom();
                            fragment.enlargeBottomView.setVisibility(View.VISIBLE);
                        }
                        if (fragment.roadEnlargeView != null) {
                            // A missing size key reads as 0, which gives empty arrays. Each size
                            // must not exceed the length of its array, or arraycopy throws. A
                            // missing array throws as well.
                            int backgroundSize = data.getInt("BACKGROUNDBYTEARRSIZE");
                            int arrowSize = data.getInt("ARROWBYTEARRSIZE");
                            byte[] backgroundArray = data.getByteArray("BACKGROUNDBYTEARR");
                            byte[] arrowArray = data.getByteArray("ARROWBYTEARR");
                            byte[] backgroundBytes = new byte[backgroundSize];
                            byte[] arrowBytes = new byte[arrowSize];
                            System.arraycopy(backgroundArray, 0, backgroundBytes, 0, backgroundSize);
                            System.arraycopy(arrowArray, 0, arrowBytes, 0, arrowSize);
                            NaviRoadEnlargeView enlargeView = fragment.roadEnlargeView;
                            // decodeByteArray returns null for empty or undecodable data. That
                            // null is passed on as it is.
                            Bitmap background = BitmapFactory.decodeByteArray(backgroundBytes, 0, backgroundSize);
                            enlargeView.enlargeBitmap = NaviRoadEnlargeView.composeBitmap(
                                    BitmapFactory.decodeByteArray(arrowBytes, 0, arrowSize), background);
                            // The paint is created once and then reused by later enlargements.
                            if (enlargeView.paint == null) {
                                enlargeView.paint = new Paint();
                                enlargeView.paint.setStyle(Paint.Style.FILL);
                                enlargeView.paint.setAntiAlias(true);
                                enlargeView.paint.setColor(-328723);
                                enlargeView.paint.setStyle(Paint.Style.STROKE);
                                enlargeView.paint.setTextSize(25.0F);
                            }
                            fragment.roadEnlargeView.updateLayout(fragment, landscape, fragment.screenWidth, fragment.screenHeight);
                            fragment.roadEnlargeView.setVisibility(View.VISIBLE);
                            fragment.roadEnlargeView.postInvalidate();
                            if (fragment.driveWayView != null && fragment.driveWayView.getVisibility() == View.VISIBLE) {
                                fragment.driveWayView.updateLayout(fragment.screenWidth, fragment.screenHeight);
                                fragment.driveWayView.invalidate();
                            }
                        }
                        // Lane position, guide info and facilities are refreshed after the
                        // enlargement so they are laid out around it.
                        fragment.updateDriveWayPosition();
                        fragment.updateGuideInfo();
                        fragment.showServiceFacilities(fragment.serviceFacilities);
                    }
                }
            }
        }
    }

    /**
     * Tilts the camera to 45 degrees or back to 0 and stores the choice. With no mapView, nothing
     * is saved either.
     */
    static void setPerspective3D(AutoNaviFragment fragment, boolean enabled) {
        if (fragment.mapView != null) {
            fragment.mapView.setCameraDegree(enabled ? 45 : 0);
            fragment.saveBooleanPreference("SharedPreferences", "3Dperspective", enabled);
        }
    }

    /**
     * Sends event 4 with a payload of the given type. For example, type 3 gives {"type":3}.
     */
    static void sendTypeEvent(int type) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendActionEvent(4, object);
    }

    /**
     * message must not be null; unlike showRoadEnlarge there is no check. The view is shown only
     * when both lane arrays are present.
     */
    static void showDriveWay(AutoNaviFragment fragment, Message message) {
        if (fragment.driveWayView != null) {
            Bundle data = message.getData();
            byte[] laneBack = data.getByteArray("laneBackInfo");
            byte[] laneSelect = data.getByteArray("laneSelectInfo");
            if (laneBack != null && laneSelect != null) {
                DriveWayView wayView = fragment.driveWayView;
                // If no 15 is found, laneCount keeps whatever value it held before. If the first
                // byte is 15, the count is 0.
                int length = laneBack.length;
                // the lane list ends at the first value 15
                for (int index = 0; index < length; index++) {
                    if (laneBack[index] == 15) {
                        wayView.laneCount = index;
                        break;
                    }
                }
                // With zero lanes the bitmap arrays are not rebuilt, but the view is still laid
                // out and shown below.
                if (wayView.laneCount != 0) {
                    wayView.laneBackBitmaps = new Bitmap[wayView.laneCount];
                    wayView.laneFrontBitmaps = new Bitmap[wayView.laneCount];
                    int i;
                    for (i = 0; i < wayView.laneCount; i++) {
                        // Each lane byte is used directly as an index into backResIds, so it must
                        // be non-negative and within that array. laneSelect must hold at least
                        // laneCount entries.
                        wayView.laneBackBitmaps[i] = BitmapFactory.decodeResource(wayView.getResources(),
                                wayView.backResIds[laneBack[i]]);
                        // For a valid background type, the front image is chosen by the pair of
                        // background and selection values.
                        if (DriveWayView.isValidLaneType((int) laneBack[i])) {
                            Bitmap[] front = wayView.laneFrontBitmaps;
                            byte back = laneBack[i];
                            byte select = laneSelect[i];
                            Bitmap bitmap = null;
                            if (back == 10) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_a0);
                                } else if (select == 8) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_a8);
                                }
                            } else if (back == 9) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_90);
                                } else if (select == 5) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_95);
                                }
                            } else if (back == 2) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_20);
                                } else if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_21);
                                }
                            } else if (back == 4) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_40);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_43);
                                }
                            } else if (back == 6) {
                                if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_61);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_63);
                                }
                            } else if (back == 7) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_70);
                                } else if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_71);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_73);
                                }
                            } else if (back == 11) {
                                if (select == 5) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_b5);
                                } else if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_b1);
                                }
                            } else if (back == 12) {
                                if (select == 8) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_c8);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_c3);
                                }
                            } else if (back == 14) {
                                if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_e1);
                                } else if (select == 5) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_e5);
                                }
                            }
                            // A pair that matches no case falls back to the background image.
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(wayView.getResources(), wayView.backResIds[back]);
                            }
                            front[i] = bitmap;
                        } else if (DriveWayView.isValidLaneType(laneSelect[i])) {
                            wayView.laneFrontBitmaps[i] = BitmapFactory.decodeResource(wayView.getResources(),
                                    wayView.selectResIds[laneSelect[i]]);
                        }
                    }
                    // After the loop i equals laneCount, so this takes the size of the last lane's
                    // background. All lanes are drawn at that size.
                    if (wayView.laneBackBitmaps[i - 1] != null) {
                        wayView.laneWidth = wayView.laneBackBitmaps[i - 1].getWidth();
                        wayView.laneHeight = wayView.laneBackBitmaps[i - 1].getHeight();
                    }
                }
                fragment.driveWayView.updateLayout(fragment.screenWidth, fragment.screenHeight);
                fragment.driveWayView.setVisibility(View.VISIBLE);
                fragment.driveWayView.invalidate();
            }
        }
    }

    static void switchOverviewNow(AutoNaviFragment fragment, boolean enabled) {
        fragment.switchOverview(enabled, 0L);
    }

    /**
     * Always returns null.
     */
    static View clearPopupView(AutoNaviFragment fragment) {
        fragment.popupView = null;
        return null;
    }

    static boolean markDialogHandled(AutoNaviFragment fragment) {
        fragment.dialogHandled = true;
        return true;
    }

    /**
     * The stored map-navi mode defaults to true when it was never saved. The mode is read back
     * from the engine so that the UI follows the engine's value.
     */
    static void restoreMapNaviMode(AutoNaviFragment fragment) {
        boolean mapNaviMode = fragment.readBooleanPreference("NaviMapMode", true);
        AutoNaviEngine.getInstance().setMapNaviMode(mapNaviMode);
        fragment.applyMapNaviMode(AutoNaviEngine.getInstance().getMapNaviMode());
        fragment.refreshMapMode();
        if (fragment.isNaviStarted()) {
            // Message 1 is posted only once navigation has started, and mainHandler must already
            // exist.
            fragment.mainHandler.sendEmptyMessage(1);
        }
    }

    static void hideDistanceInfo(AutoNaviFragment fragment) {
        if (fragment.distanceInfoView != null) {
            fragment.distanceInfoView.setVisibility(View.GONE);
        }
    }

    static void clearPoiOverlays(AutoNaviFragment fragment) {
        if (fragment.cornerOverlay != null) {
            fragment.cornerOverlay.clear();
        }
        if (fragment.endPointOverlay != null) {
            fragment.endPointOverlay.clear();
        }
        // The list is cleared and then dropped. Code that needs it later must create a new one.
        if (fragment.nearbyPois != null) {
            fragment.nearbyPois.clear();
            fragment.nearbyPois = null;
        }
    }

    /**
     * Unlike returnToNaviView, there is no null check here. naviOverlay and mapView must already
     * exist.
     */
    static void enterNaviView(AutoNaviFragment fragment) {
        fragment.dismissTips();
        fragment.dismissMenus();
        fragment.resetMapView();
        fragment.showServiceFacilities((ServiceFacilityInfo[]) null);
        fragment.naviOverlay.setNaviMode(fragment.mapView, 2);
        AutoNaviEngine.getInstance().setIsNaviView(true);
        fragment.setNaviStatus((byte) 8);
        sendActionEvent(1, null);
    }

    /**
     * Restores the route from a saved bundle. Any exception is only logged, and startNavi is then
     * skipped.
     */
    private void restoreFromBundle(Bundle bundle) {
        try {
            naviParams.isSimNavi = bundle.getBoolean("IsSimNavi");
            naviParams.setNaviMethod(bundle.getInt("NaviMethod"));
            naviParams.setNaviFlags(bundle.getInt("NaviFlags"));
            naviParams.setStartPoi((POI) bundle.getSerializable("StartPOI"));
            // The list always holds exactly one entry, which is null when no via point was saved.
            ArrayList<POI> list = new ArrayList<POI>();
            list.add((POI) bundle.getSerializable("ThrouthPOI"));
            naviParams.setMidPois(list);
            naviParams.setEndPoi((POI) bundle.getSerializable("EndPOI"));
            isExternalCall = bundle.getBoolean("ISEXTERNALCALL", false);
            fillDataResult();
            // naviType is set after fillDataResult, so the data result does not see it.
            naviParams.naviType = 32;
            startNavi();
        } catch (final Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * External calls initialise offline data first. The data result is created once and then
     * overwritten on each call.
     */
    private void fillDataResult() {
        if (this.isExternalCall == true) {
            OfflineInitionalier.getInstance().init(getActivity(), true, false);
        }
        if (this.naviDataResult == null) {
            this.naviDataResult = new AutoNaviDataResult();
        }
        this.naviDataResult.setFromPOI(this.naviParams.startPoi);
        this.naviDataResult.setFromPOI(this.naviParams.startPoi);
        // Only the first via point is passed on. An empty or null list clears it.
        if (this.naviParams.midPois != null && this.naviParams.midPois.size() > 0) {
            this.naviDataResult.setMidPOI(this.naviParams.midPois.get(0));
        }
        else {
            this.naviDataResult.setMidPOI(null);
        }
        this.naviDataResult.setToPOI(this.naviParams.endPoi);
        this.naviDataResult.setKey(DeviceInfoUtil.getKey());
        this.naviDataResult.setCalcType(this.naviParams.calcType);
        this.naviDataResult.setNaviFlags(this.naviParams.naviFlags);
        this.naviDataResult.setMethod(Convert.getNaviMethod(this.naviParams.calcType, this.naviParams.method, this.naviParams.naviFlags));
    }

    /**
     * Sources are tried in order: the external bundle, then the navigation URI, then the plain
     * bundle. isExternalCall is assigned from each test, so it stays false only when the plain
     * bundle is used.
     */
    private void initFromNodeBundle(final NodeFragmentBundle bundle) {
        try {
            if (this.isExternalCall = DeviceUtils.handleExternalBundle(bundle, this)) {
                isLocating = true;
                naviParams.reset();
            }
            else if (this.isExternalCall = this.parseNaviUri()) {
                isLocating = true;
                naviParams.reset();
                NaviState.putGlobalParam("vehicleid", ExtBusPathUtil.getVehicleId(getActivity()));
                // The destination is the map centre, shown under a fixed label.
                this.naviParams.setEndPoi(POIFactory.createPOI("未知位置", centerPoint));
            }
            else {
                // With no bundle, nothing is filled and navigation does not start.
                if (bundle == null) {
                    return;
                }
                this.naviParams.isSimNavi = bundle.getBoolean("IsSimNavi");
                this.naviParams.setNaviMethod(bundle.getInt("NaviMethod"));
                this.naviParams.setNaviFlags(bundle.getInt("NaviFlags"));

                // Offline mode applies only when the flag is set and the method equals 256.
                // Traffic-related preferences are switched off and written synchronously.
                if (bundle.getBoolean("KEY_OFFLINENAVI") && 256 == naviParams.method) {
                    this.offlineNavi = true;

                    SharedPreferences.Editor editor = getContext().getSharedPreferences("SharedPreferences",
                            0).edit();
                    editor.putBoolean("TmcMode", false);
                    editor.putBoolean("traffic", false);
                    editor.putBoolean("RoadStatus", false);
                    editor.commit();
                    AutoNaviEngine.getInstance().isOpenTmc(false);
                    // trafficCheckBox and reportButton must already be bound. A null one throws
                    // into the catch below, and navigation does not start.
                    trafficCheckBox.setVisibility(View.GONE);
                    AutoNaviEngine.getInstance().openTrafficeRadio(false);
                    reportButton.setVisibility(View.GONE);

                    CC.showTips("进入离线导航模式");
                }
                else {
                    this.offlineNavi = false;
                }
                // The engine flag is written in both branches, so a previous offline session does
                // not carry over.
                AutoNaviEngine.getInstance().m_bIsOfflineNavi = offlineNavi;

                this.naviParams.setStartPoi((POI) bundle.getSerializable("StartPOI"));
                ArrayList<POI> list = new ArrayList<POI>();
                list.add((POI) bundle.getSerializable("ThrouthPOI"));
                this.naviParams.setMidPois(list);
                this.naviParams.setEndPoi((POI) bundle.getSerializable("EndPOI"));
                // routeId is -1 when the key is missing.
                this.naviParams.routeId = bundle.getInt("RouteId", -1);

                if (bundle.containsKey(PUSH_TO_TBT_BYTE_ARRAY_EXTRA)) {
                    final byte[] byteArray = bundle.getByteArray(PUSH_TO_TBT_BYTE_ARRAY_EXTRA);
                    if (byteArray != null) {
                        // A missing or null array leaves any earlier tbtData in place.
                        this.naviParams.tbtData = byteArray;
                    }
                }
                NaviState.putGlobalParam("vehicleid", ExtBusPathUtil.getVehicleId(getActivity()));
            }

            fillDataResult();
            this.naviMethod = Convert.getNaviMethod(this.naviParams.calcType, this.naviParams.method, this.naviParams.naviFlags);

            // Runs on every path that did not return early. An exception anywhere above skips it.
            startNavi();
        } catch (final Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
