package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.navi.autonavisearchmanager.AutoNaviSearchUIController;
import com.autonavi.navi.naviwidget.AutoNaviTrafficPanelView;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.CinemaListHost;
import unnamed.DriveInfoHolder;
import unnamed.NaviPanel;
import unnamed.NaviState;

/**
 * Navigation screen state, with static helpers that take the fragment explicitly and read or write
 * its private fields.
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements CinemaListHost.NaviEventListener {
    /**
     * Extra keys are prefixed with the class name, for example
     * "com.autonavi.navi.AutoNaviFragment.action".
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";
    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";
    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";
    public int screenWidth;
    public int screenHeight;
    public float mapRotation;
    LinearLayout infoLayout;
    LinearLayout bottomLayout;
    private int valueTextSize;
    private int unitTextSize;
    private DriveInfoHolder driveInfoHolder;
    private String nextRoadName;
    private String currentRoadName;
    private int turnIcon;
    private String restDistanceText;
    private String segmentDistanceText;
    private int nextRoadSignDistance;
    private String restTimeText;
    private DGNaviInfo naviInfo;
    private ImageView arrowImage;
    private TextView nextRoadNameView;
    private TextView nextRoadSignDisView;
    private TextView remainDistanceView;
    private TextView remainTimeView;
    private TextView limitSpeedView;
    private View cameraLayout;
    private Button zoomInButton;
    private Button zoomOutButton;
    private int routeRemainDistance;
    private AutoNaviSearchUIController alongSearchController;
    private int segmentRemainDistance;
    private AutoNaviTrafficPanelView trafficPanel;
    double stepX;
    double stepY;
    double stepAngle;
    GeoPoint animationStart;
    int animationStep;
    boolean isAnimating;
    double startAngle;
    private Timer refreshTimer;
    private View tipView;
    public GLMapView mapView;
    public NaviContainer naviContainer;
    public NaviOverlay naviOverlay;
    private boolean isLocating = false;
    public boolean offlineNavi = false;
    String naviTag = null;
    private boolean isCrossing;
    private int currentZoomLevel;
    public ArrayList<NaviPanel> routeItems;
    public ArrayList<String> historyList;
    public NaviState naviParams;
    private boolean isBusy;
    public boolean isFollowMode;
    private boolean isTipShowing;
    private boolean needSearchParking;

    static void startRefreshTimer(final AutoNaviFragment fragment) {
        if (fragment.refreshTimer == null) {
            fragment.refreshTimer = new Timer();
            // The task runs on the Timer's own background thread every 200 ms, starting
            // immediately. A second call does nothing while a timer exists.
            fragment.refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stepCarAnimation(fragment);
                }
            }, 0L, 200L);
        }
    }

    /**
     * Clears the flag and returns its new value, which is always false.
     */
    static boolean resetLocating(AutoNaviFragment fragment) {
        fragment.isLocating = false;
        return false;
    }

    static void playWarningSound(AutoNaviFragment fragment) {
        AssetFileDescriptor descriptor = fragment.getResources()
                .openRawResourceFd(com.autonavi.minimap.custom.R.raw.navi_warning);
        // only play when the ringer is in normal mode
        if (((AudioManager) fragment.getContext().getSystemService("audio")).getRingerMode() == 2) {
            MediaPlayer player = new MediaPlayer();
            // Stream type 3 is STREAM_MUSIC.
            player.setAudioStreamType(3);
            try {
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                // The descriptor is closed right after the player takes the data source; the
                // player keeps its own handle.
                descriptor.close();
                player.prepare();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (IllegalArgumentException e) {
                // Failures are only printed, so the warning is silently skipped.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // true once 1 km is driven, or most of a short route is driven
    static boolean hasDrivenEnough(AutoNaviFragment fragment) {
        boolean enough = true;
        boolean result = false;
        // Without static navigation info the result is always false.
        if (AutoNaviEngine.getInstance().getNaviStaticInfo() != null) {
            int drivenDist = AutoNaviEngine.getInstance().getNaviStaticInfo().m_nDrivenDist;
            if (drivenDist < 1000) {
                // A negative route length counts as not enough.
                if (AutoNaviEngine.getInstance().getRouteLength() >= 0) {
                    if (AutoNaviEngine.getInstance().getRouteLength() < 2000) {
                        // Short routes count once 80 % is driven. On a 1500 m route that means
                        // 1200 m; on a route of 2000 m or more the full 1000 m is needed.
                        if (!(drivenDist >= AutoNaviEngine.getInstance().getRouteLength() * 0.8)) {
                            enough = false;
                        }
                    } else {
                        enough = false;
                    }
                } else {
                    enough = false;
                }
            }
            result = enough;
        }
        return result;
    }

    // moves the car one step towards its target position and heading
    static void stepCarAnimation(AutoNaviFragment fragment) {
        if (fragment.isAnimating && fragment.mapView != null) {
            GeoPoint autoNaviMapCenter = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
            fragment.animationStep++;
            // The step is incremented twice per tick, once above and once here, so frames are
            // drawn at steps 2, 4, 6, 8 and 10. At 200 ms per tick that is five frames, and the
            // sixth tick ends the animation.
            if (fragment.animationStep++ < 10) {
                int x = (int) (fragment.animationStart.x + fragment.stepX * fragment.animationStep);
                int y = (int) (fragment.animationStart.y + fragment.stepY * fragment.animationStep);
                // The cast applies before the modulo, so the result keeps the sign of the sum and
                // lies in -359..359. For example, a start of 10 with a total delta of -20 ends at
                // -10.
                int angle = (int) (fragment.startAngle + fragment.stepAngle * fragment.animationStep) % 360;
                // A computed point of (0, 0) is treated as no position, and the engine's map
                // center is kept instead.
                if (x != 0 || y != 0) {
                    autoNaviMapCenter = new GeoPoint(x, y);
                }
                if (AutoNaviEngine.getInstance().isNaviView()) {
                    if (fragment.mapView.getMapContainer().getMapMode() == 2) {
                        if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                            Point point = new Point(fragment.screenWidth / 2, fragment.screenHeight / 3);
                            fragment.naviOverlay.draw_v2(fragment.mapView, null, point, angle, autoNaviMapCenter, true);
                        } else {
                            fragment.naviOverlay.draw_v2(fragment.mapView, null, null, angle, autoNaviMapCenter, true);
                        }
                    } else {
                        if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                            if (AutoNaviEngine.getInstance().isMatchRoute()) {
                                fragment.mapView.setMapAngle(angle);
                                return;
                            }
                        }
                        fragment.mapView.setMapAngle(0);
                    }
                } else if (fragment.naviOverlay != null) {
                    // The map area excludes the side panel, so horizontal centering uses the
                    // narrower width.
                    int mapWidth = fragment.screenWidth - fragment.getSidePanelWidth();
                    if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                        Point point = new Point(mapWidth / 2, fragment.screenHeight / 3);
                        fragment.naviOverlay.draw_v2(fragment.mapView, autoNaviMapCenter, point, angle, autoNaviMapCenter, false);
                        if (fragment.naviContainer.getMapMode() != 2) {
                            // The offset length doubles for each zoom level below 20. At zoom 17
                            // it is 2^3 * 260 = 2080 map units.
                            int offset = (int) (Math.pow(2.0, 20.0 - fragment.mapView.getZoomLevel()) * 260.0);
                            // The heading is turned by -90 degrees before it becomes radians, so a
                            // heading of 90 puts the offset along +x.
                            double radians = 3.141592653589793 * (angle - 90) / 180.0;
                            double offsetX = offset * Math.cos(radians);
                            double offsetY = offset * Math.sin(radians);
                            int centerX = (int) offsetX + x;
                            int centerY = (int) offsetY + y;
                            if (AutoNaviEngine.getInstance().isMatchRoute()) {
                                fragment.mapView.setMapAngle(angle);
                            }
                            // The shifted point is pinned at two-thirds of the screen height in
                            // the middle of the map area left of the side panel.
                            fragment.mapView.setMapCenterScreen(centerX, centerY, mapWidth / 2, fragment.screenHeight * 2 / 3);
                        }
                    } else {
                        new Point(mapWidth / 2, fragment.screenHeight / 2);
                        fragment.naviOverlay.draw_v2(fragment.mapView, autoNaviMapCenter, null, angle, autoNaviMapCenter, false);
                        if (fragment.naviContainer.getMapMode() != 2) {
                            GeoPoint point = new GeoPoint(x, y);
                            fragment.mapView.setMapAngle(0);
                            fragment.mapView.setMapCenter(point.x, point.y);
                        }
                    }
                }
            } else {
                fragment.isAnimating = false;
                fragment.animationStep = 0;
                fragment.onAnimationFinished();
            }
        }
    }

    /**
     * Clears the flag and returns its new value, which is always false.
     */
    static boolean resetTipShowing(AutoNaviFragment fragment) {
        fragment.isTipShowing = false;
        return false;
    }

    /**
     * Drops the tip view reference and returns its new value, which is always null.
     */
    static View clearTipView(AutoNaviFragment fragment) {
        fragment.tipView = null;
        return null;
    }

    static AMarker createParkingMarker(AutoNaviFragment fragment, POI poi, int backgroundRes) {
        AMarker marker = null;
        if (poi != null) {
            // -2 is WRAP_CONTENT for both sides, anchored at the POI's point.
            BaseMapContainer.LayoutParams params = new BaseMapContainer.LayoutParams(-2, -2, poi.getPoint(), 81);
            params.mode = 0;
            View view = ((LayoutInflater) fragment.getActivity().getSystemService("layout_inflater"))
                    .inflate(com.autonavi.minimap.custom.R.layout.autonavi_search_result_tip, null);
            if (view != null && fragment.mapView != null) {
                ((LinearLayout) view.findViewById(com.autonavi.minimap.custom.R.id.requestNaviLineLy))
                        .setBackgroundResource(backgroundRes);
                ((TextView) view.findViewById(com.autonavi.minimap.custom.R.id.txt_distance)).setText(poi.getName());
                HashMap poiExtra = poi.getPoiExtra();
                String chargeText;
                if (poiExtra != null) {
                    String charge = (String) poiExtra.get("parkinfo_charge");
                    String dayPrice = (String) poiExtra.get("parkinfo_prc_c_d_e");
                    if (charge != null && dayPrice != null) {
                        // Any charge value other than this literal gives the fixed label in the
                        // else branch. A matching value with an empty day price gives no charge
                        // text.
                        if ("\u662f".equals(charge)) {
                            if (!TextUtils.isEmpty(dayPrice)) {
                                chargeText = "\u5c0f\u8f66\u767d\u5929" + dayPrice + "\u5143/\u5c0f\u65f6";
                            } else {
                                chargeText = null;
                            }
                        } else {
                            chargeText = "\u514d\u8d39";
                        }
                    } else {
                        chargeText = null;
                    }
                    // The category is appended after four spaces, or stands alone when there is no
                    // charge text.
                    if (!TextUtils.isEmpty((String) poiExtra.get("parkinfo_tag_category"))) {
                        if (chargeText != null) {
                            chargeText = chargeText + "    " + (String) poiExtra.get("parkinfo_tag_category");
                        } else {
                            chargeText = (String) poiExtra.get("parkinfo_tag_category");
                        }
                    }
                } else {
                    chargeText = null;
                }
                // Visibility 8 is View.GONE, so the charge row disappears when neither a price nor
                // a category is known.
                if (TextUtils.isEmpty(chargeText)) {
                    view.findViewById(com.autonavi.minimap.custom.R.id.txt_charge).setVisibility(8);
                } else {
                    ((TextView) view.findViewById(com.autonavi.minimap.custom.R.id.txt_charge)).setText(chargeText);
                }
                // The view is attached to the map before it is turned into a bitmap. It is removed
                // again only when a bitmap came back.
                fragment.mapView.addView(view, params);
                Bitmap bitmap = OverlayMarker.convertViewToBitmap(view);
                if (bitmap != null) {
                    marker = OverlayMarker.createViewMarker(fragment.mapView, 10001, 5, 2, bitmap);
                    fragment.mapView.removeView(view);
                }
            }
        }
        // Null when the POI, the inflated view or the map view is missing, or when no bitmap could
        // be made.
        return marker;
    }

    static ServiceFacilityInfo findFacilityByType(int type, ServiceFacilityInfo[] infos) {
        ServiceFacilityInfo info = null;
        if (infos != null && infos.length > 0) {
            for (int index = 0; index < infos.length; index++) {
                info = infos[index];
                if (info.type == type) {
                    return info;
                }
            }
        }
        // When nothing matches, a non-empty array yields its last element, not null. Only a null
        // or empty array yields null.
        return info;
    }

    static void tapOverlayItem(AutoNaviFragment fragment, int overlayHash, int itemIndex) {
        int overlayCount = fragment.mapView.getOverlayBundle().getOverlayCount();
        for (int index = 0; index < overlayCount; index++) {
            BaseMapOverlay overlay = fragment.mapView.getOverlayBundle().getOverlay(index);
            // Overlays are matched by hash code, and every matching point overlay gets the tap;
            // the loop does not stop at the first hit.
            if (overlay != null && overlay.hashCode() == overlayHash && overlay != null && overlay instanceof BasePointOverlay) {
                ((BasePointOverlay) overlay).onTap(itemIndex);
            }
        }
    }

    static void handleBundle(AutoNaviFragment fragment, Bundle bundle) {
        // Without a saved bundle, the fragment's node arguments are applied instead.
        if (bundle == null) {
            fragment.applyArguments(fragment.getNodeFragmentArguments());
        } else {
            fragment.applyBundle(bundle);
        }
    }

    static void updateTrafficPanel(AutoNaviFragment fragment, Message message) {
        if (message != null) {
            Bundle data = message.getData();
            int size = data.getInt("TRAFFICPANELSIZE");
            byte[] byteArray = data.getByteArray("TRAFFICPANELBYTEARRAY");
            if (fragment.trafficPanel != null) {
                // Only the first size bytes are decoded, so size must not exceed the array length.
                // Undecodable data leaves the panel bitmap null.
                fragment.trafficPanel.panelBitmap = BitmapFactory.decodeByteArray(byteArray, 0, size);
                fragment.trafficPanel.invalidate();
            }
        }
    }

    // splits the move to the new car position and heading into 10 steps
    static void startCarAnimation(AutoNaviFragment fragment, GeoPoint point, int direction) {
        if (fragment.mapView != null && fragment.naviOverlay != null) {
            GeoPoint carPos = fragment.naviOverlay.getCarPos();
            // A missing car position, or one with a zero coordinate, starts the move at the
            // target, so only the heading animates.
            if (carPos == null || carPos.x == 0 || carPos.y == 0) {
                carPos = new GeoPoint(point.x, point.y);
            }
            fragment.animationStart = carPos;
            fragment.stepX = (point.x - carPos.x) / 10.0;
            fragment.stepY = (point.y - carPos.y) / 10.0;
            fragment.startAngle = fragment.naviOverlay.getCarDir();
            // The turn is wrapped into -180..180 so the car rotates the short way. From 350 to 10
            // the raw delta is -340, which becomes +20, or 2 degrees per step.
            double angleDelta = direction - fragment.startAngle;
            if (angleDelta > 180.0) {
                angleDelta -= 360.0;
            } else if (angleDelta < -180.0) {
                angleDelta += 360.0;
            }
            fragment.stepAngle = angleDelta / 10.0;
            // Resetting the step restarts any running animation from the overlay's current car
            // position. This method only arms the animation; the timer drives it.
            fragment.animationStep = 0;
            fragment.isAnimating = true;
        }
    }

    static void updateNaviInfo(AutoNaviFragment fragment, DGNaviInfo info) {
        // Updates are dropped entirely unless the overlay and map view exist.
        if (info != null && fragment.naviOverlay != null && fragment.mapView != null) {
            fragment.naviInfo = info;
            fragment.nextRoadName = info.m_NextRoadName;
            if (fragment.nextRoadNameView != null && fragment.nextRoadName != null) {
                fragment.nextRoadNameView.setText(fragment.nextRoadName);
            }
            fragment.currentRoadName = info.m_CurRoadName;
            // Segment number 0 always gets a fixed label, and an empty or missing name gets
            // another fixed label.
            if (info.m_CurSegNum == 0) {
                fragment.currentRoadName = "\u6211\u7684\u4f4d\u7f6e";
            }
            if (fragment.currentRoadName == null || TextUtils.isEmpty(fragment.currentRoadName)) {
                fragment.currentRoadName = "\u672a\u77e5\u9053\u8def";
            }
            fragment.updateRoadNameView();
            // A remaining distance of 0 is not passed on, so the holder keeps its last value.
            if (fragment.driveInfoHolder != null && info.m_RouteRemainDis != 0) {
                fragment.driveInfoHolder.updateRemainDistance(info.m_RouteRemainDis);
            }
            if (fragment.arrowImage != null) {
                fragment.turnIcon = info.m_Icon;
                // Icons 0 and 1 leave the previous arrow image in place.
                if (fragment.turnIcon != 0 && fragment.turnIcon != 1) {
                    ImageView arrowImage = fragment.arrowImage;
                    arrowImage.setImageResource(NaviState.getIconResId("sou", fragment.turnIcon));
                }
            }
            if (AutoNaviEngine.getInstance().isNaviView()) {
                fragment.updateNaviViewInfo();
            } else {
                if (info.m_CameraSpeed != 0 && fragment.limitSpeedView != null) {
                    fragment.limitSpeedView.setText("" + info.m_CameraSpeed);
                    fragment.limitSpeedView.setVisibility(0);
                } else if (info.m_CameraSpeed == 0 && fragment.limitSpeedView != null) {
                    fragment.limitSpeedView.setVisibility(8);
                }
                // A camera distance of -1 hides the camera layout, 0 leaves it as it is, and any
                // other value shows it.
                if (fragment.cameraLayout != null && info.m_CameraDist == -1) {
                    fragment.cameraLayout.setVisibility(8);
                } else if (fragment.cameraLayout != null && info.m_CameraDist != 0) {
                    fragment.cameraLayout.setVisibility(0);
                }
            }
            fragment.routeRemainDistance = info.m_RouteRemainDis;
            if (fragment.remainDistanceView != null) {
                int remainDistance = fragment.routeRemainDistance;
                fragment.restDistanceText = AutoNaviEngine.getInstance().switchStrFromMeter_(remainDistance);
                int remainDistance1 = fragment.routeRemainDistance;
                int valueTextSize = fragment.valueTextSize;
                int unitTextSize = fragment.unitTextSize;
                SpannableString string = AutoNaviEngine.getInstance()
                        .convertMeterToKilometer(remainDistance1, valueTextSize, unitTextSize, -16719001, -16719001);
                fragment.remainDistanceView.setText(string);
            }
            // near the destination, search parking around it once
            if (fragment.routeRemainDistance <= 1000) {
                if (AutoNaviEngine.getInstance().isStartingNavi() && fragment.needSearchParking && fragment.naviParams.destination != null) {
                    GeoPoint point = fragment.naviParams.destination.getPoint();
                    if (point != null) {
                        fragment.alongSearchController = new AutoNaviSearchUIController(fragment, "DATA_CENTER_AUTONAVI_SEARCH_STORE_KEY");
                        fragment.alongSearchController.startArroundSearch("\u505c\u8f66\u573a", point, fragment.offlineNavi);
                    }
                    fragment.needSearchParking = !fragment.needSearchParking;
                }
            }
            if (fragment.remainTimeView != null) {
                int remainTime = info.m_RouteRemainTime;
                fragment.restTimeText = AutoNaviEngine.getInstance().getRestTime(remainTime);
                int remainTime1 = info.m_RouteRemainTime;
                int valueTextSize = fragment.valueTextSize;
                int unitTextSize = fragment.unitTextSize;
                SpannableString spannedStringRestTime = AutoNaviEngine.getInstance()
                        .getSpannedStringRestTime(remainTime1, valueTextSize, unitTextSize, -16719001, -16719001);
                fragment.remainTimeView.setText(spannedStringRestTime);
            }
            fragment.segmentRemainDistance = info.m_SegRemainDis;
            // Negative segment distances leave the sign distance view unchanged.
            if (fragment.nextRoadSignDisView != null && fragment.segmentRemainDistance >= 0) {
                int segmentDistance = fragment.segmentRemainDistance;
                fragment.segmentDistanceText = AutoNaviEngine.getInstance().switchStrFromMeter_(segmentDistance);
                fragment.nextRoadSignDistance = fragment.segmentRemainDistance;
                fragment.updateSegmentDistanceView();
            }
            // The traffic bar is rebuilt on every update unless the setting is turned off; it
            // defaults to on.
            if (fragment.getBooleanSetting("TmcMode", true)) {
                AutoNaviEngine.getInstance().createTmcBar(0);
            }
            fragment.refreshNaviViews();
        }
    }

    /**
     * Clears the flag and returns its new value, which is always false.
     */
    static boolean resetBusy(AutoNaviFragment fragment) {
        fragment.isBusy = false;
        return false;
    }

    /**
     * Clears the flag and returns its new value, which is always false.
     */
    static boolean resetCrossing(AutoNaviFragment fragment) {
        fragment.isCrossing = false;
        return false;
    }

    static void updateZoomButtons(AutoNaviFragment fragment) {
        if (fragment.mapView != null) {
            fragment.currentZoomLevel = fragment.mapView.getZoomLevel();
            // Both zoom buttons must exist whenever the map view does. At the maximum zoom,
            // zoom-in is disabled; at the minimum, zoom-out is disabled.
            if (fragment.currentZoomLevel >= fragment.mapView.getMaxZoomLevel()) {
                fragment.zoomInButton.setEnabled(false);
            } else {
                fragment.zoomInButton.setEnabled(true);
            }
            if (fragment.currentZoomLevel <= fragment.mapView.getMinZoomLevel()) {
                fragment.zoomOutButton.setEnabled(false);
            } else {
                fragment.zoomOutButton.setEnabled(true);
            }
        }
    }
}
