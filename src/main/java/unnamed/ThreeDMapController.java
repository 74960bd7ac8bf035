/*
 * Shows an AMap3D route view inside a container during navigation and feeds it car positions and
 * guidance updates. showRoute decodes the route bytes, builds the view when none exists, and
 * shrinks the container to 2 pixels while the engine loads; after 2 seconds it reveals the view
 * through the callback. RouteEvent receives the engine's creation, positioning and error events.
 * Whenever the view cannot continue, a message with what=57 is sent to a weakly held handler.
 * pause, resume, hide and the engine callbacks share the paused, viewAdded and loadFinished flags,
 * and a static cache records per city whether 3D data exists.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.autonavi.angeo.AMap3D;
import com.autonavi.angeo.EarthEvent;
import com.autonavi.angeo.Fly3DRoute;
import com.autonavi.angeo.GoldEarthLib;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ThreeDMapController {
    /**
     * Static cache of 3D data versions keyed by ad code, shared by all instances and emptied by
     * clearCache.
     */
    private static Map<Integer, Integer> versionCache = new HashMap();
    /**
     * Last ad code looked up in getDataVersion or computed in showRoute; it is sent with the
     * entry-click log.
     */
    private static int cityAdCode;
    public boolean viewAdded = false;
    private ImageView hintImage;
    /**
     * True only after the delayed reveal in showRoute has run; until then onOrientationChanged
     * does nothing.
     */
    private boolean routeLoaded;
    public boolean paused = false;
    private AMap3D map3D;
    /**
     * Kept so that resume can decode the route again, because decoded route data is destroyed
     * after enableRoute.
     */
    private byte[] routeBytes = null;
    /**
     * Counts consecutive car locations whose match status is 0.
     */
    private int lostMatchCount = 0;
    private Context context;
    /**
     * Set by RouteEvent.CreateFinish; pause calls onPause on the engine only after this point.
     */
    private boolean loadFinished = false;
    private FrameLayout container;
    private View entryView;
    private int orientation = 0;
    /**
     * Held weakly so this controller does not keep the handler alive.
     */
    private WeakReference<Handler> handlerRef = null;
    /**
     * Route progress computed in updateNaviInfo and passed with each track point.
     */
    private int routeProgress;

    public ThreeDMapController(FrameLayout layout, View entry, ImageView img, Handler handler) {
        container = layout;
        entryView = entry;
        hintImage = img;
        hintImage.setVisibility(View.GONE);
        context = layout.getContext();
        // This call has no effect yet because routeLoaded is false; the real layout is applied
        // once the route has loaded.
        onOrientationChanged(context.getResources().getConfiguration().orientation, null);
        handlerRef = new WeakReference<>(handler);
        entryView.setVisibility(View.GONE);
        // A click on the entry view sends the same what=57 message as sendCloseMessage, then logs
        // action B034 with the current city ad code.
        entryView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (handlerRef != null) {
                    Handler h = handlerRef.get();
                    if (h != null) {
                        Message msg = new Message();
                        msg.what = 57;
                        h.sendMessage(msg);
                    }
                }
                try {
                    JSONObject t = new JSONObject();
                    t.put("adcode", cityAdCode);
                    RouteFormatUtil.logAction("B034", t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On a cache hit, the stored version is returned. On a miss, a background task refreshes the
     * texture file, while has3DData is queried at once on the calling thread without waiting for
     * the copy; the result is cached, and 0 means the city has no 3D data.
     */
    public static int getDataVersion(int cityAdCode) {
        int ver = 0;
        if (versionCache.containsKey(cityAdCode)) {
            ThreeDMapController.cityAdCode = cityAdCode;
            Logs.e("threeD", "get3DDataVersion cache:" + versionCache.get(cityAdCode));
            ver = versionCache.get(cityAdCode);
        } else {
            TaskManager.run(new Runnable() {
                public final void run() {
                    try {
                        boolean needCopy = false;
                        String dstFile = getDataDir() + "texture.dat";
                        File f = new File(dstFile);
                        InputStream in = CC.getApplication().getAssets().open("map3d_texture.dat");
                        try {
                        if (!f.exists()) {
                            needCopy = true;
                        } else if (in.available() != f.length()) {
                            needCopy = true;
                            Logs.e("threeD", "文件存在但大小不一致 ");
                        }
                        if (needCopy) {
                            f.deleteOnExit();
                            f.createNewFile();
                            // FileOutputStream truncates an existing file, so a stale copy is
                            // overwritten from the start.
                            OutputStream out = new FileOutputStream(f);
                            try {
                            byte[] bts = new byte[1024];
                            // Copies in 1024-byte chunks until read returns 0 or -1.
                            for (int bt = in.read(bts); bt > 0; bt = in.read(bts)) {
                                out.write(bts, 0, bt);
                            }
                            out.flush();
                            } finally {
                                out.close();
                            }
                        }
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            int version = AMap3D.has3DData(getStoragePath(), cityAdCode);
            versionCache.put(cityAdCode, version);
            ThreeDMapController.cityAdCode = cityAdCode;
            StringBuilder sb = new StringBuilder("get3DDataVersion 当前城市(");
            sb.append(cityAdCode);
            sb.append(")是否有三维数据->：");
            sb.append(version);
            sb.append(" (0:没有，其他代表有)");
            ver = version;
        }
        return ver;
    }

    public static String getDataDir() {
        return FileUtil.getAppSDCardFileDir() + "/data/";
    }

    private static String getStoragePath() {
        return ((IOfflineManager) CC.getService(IOfflineManager.class)).getRoadEnlargeStoragePath();
    }

    /**
     * Logs the engine's route decoder version and always returns 1.
     */
    public static int getRouteVersion() {
        StringBuilder sb = new StringBuilder("get3DRouteVersion ");
        sb.append(AMap3D.getRouteDecoderVersion());
        Logs.e("threeD", sb.toString());
        return 1;
    }

    /**
     * A missing bundle, a missing byte array or a failed decode each sends the close message and
     * stops.
     */
    public final void showRoute(final RouteCallback callback, Bundle params) {
        if (params == null) {
            sendCloseMessage();
            return;
        }
        params.getInt("byteArraySize");
        byte[] byteArray = params.getByteArray("byteArray");
        if (byteArray == null) {
            sendCloseMessage();
            return;
        }
        // Stored before decoding so that resume can rebuild the route later.
        routeBytes = byteArray;
        final Fly3DRoute route = new Fly3DRoute();
        if (!AMap3D.decodeRouteData(byteArray, route)) {
            sendCloseMessage();
            return;
        }
        DGNaviInfo m_NaviInfo = AutoNaviEngine.getInstance().naviInfo;
        CarLocation m_CarLocation = AutoNaviEngine.getInstance().carLocation;
        RouteEvent info = new RouteEvent(route, m_CarLocation, m_NaviInfo);
        // If the view is already in the container, the route is enabled directly and the decoded
        // data is released. Otherwise the route is enabled later in RouteEvent.CreateFinish, once
        // the engine has been created.
        if (viewAdded) {
            map3D.enableRoute(route);
            AMap3D.destroyRouteData(route);
        } else {
            // hide sets map3D to null, so a new view is built here after each hide; after a pause
            // the existing view is reused.
            if (map3D == null) {
                GeoPoint geoPoint = null;
                if (m_NaviInfo != null) {
                    geoPoint = new GeoPoint(m_NaviInfo.m_Longitude, m_NaviInfo.m_Latitude);
                }
                map3D = new AMap3D(context);
                map3D.renderer.frameRate = 15;
                String dataPath = getDataDir() + "texture";
                String storagePath = getStoragePath();
                // The start position comes from navigation info when available, and otherwise from
                // the latest known position.
                if (geoPoint == null) {
                    geoPoint = CC.getLatestPosition();
                }
                int adCode = geoPoint.getAdCode();
                // Example: 320506 gives subCode 320500; 310115 has province 310000, so adCode
                // becomes 31 and subCode becomes 310000.
                int subCode = (adCode / 100) * 100;
                int provinceCode = (adCode / 10000) * 10000;
                // Municipalities and special administrative regions use their province-level code
                if (provinceCode == 110000 || provinceCode == 120000 || provinceCode == 310000 || provinceCode == 500000 || provinceCode == 810000 || provinceCode == 820000) {
                    adCode /= 10000;
                    subCode = adCode * 10000;
                }
                cityAdCode = subCode;
                AMap3D.EarthRenderer renderer = map3D.renderer;
                renderer.dataPath = dataPath;
                String adCodeStr = Integer.toString(subCode);
                LayerConfigs layerConfigs = new LayerConfigs(storagePath);
                // The layer configs are applied only when building them for this city code
                // succeeds.
                if (layerConfigs.buildConfigs(adCodeStr)) {
                    renderer.dataConfigs = layerConfigs.configs;
                }
            }
            map3D.setEarthEvent(info);
            container.removeAllViews();
            container.addView(map3D);
            viewAdded = true;
            // While the engine loads, the container is shrunk to 2×2 pixels at the offset of its
            // final position: 180dp from the left in orientation 2, otherwise 112dp from the top.
            // onOrientationChanged restores the full size later.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            int left = 0;
            int top = 0;
            if (context.getResources().getConfiguration().orientation == 2) {
                left = ResUtil.dipToPixel(container.getContext(), 180);
            } else {
                top = ResUtil.dipToPixel(container.getContext(), 112);
            }
            lp.setMargins(left, top, left + 2, top + 2);
            lp.width = 2;
            lp.height = 2;
            container.setLayoutParams(lp);
            // Reset so that orientation changes during loading leave the shrunken container alone.
            routeLoaded = false;
            hintImage.setAlpha(0.0f);
            hintImage.setVisibility(View.VISIBLE);
            // The hint fades in to 0.6 after 1.6 s over 200 ms, then fades to 0.2 over 100 ms and
            // is hidden; the 2 s task below also hides it.
            hintImage.animate().alpha(0.6f).setStartDelay(1600).setDuration(200).setListener(new Animator.AnimatorListener() {
                public final void onAnimationStart(Animator animation) {
                }

                public final void onAnimationEnd(Animator animation) {
                    hintImage.animate().alpha(0.2f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                        public final void onAnimationEnd(Animator animation) {
                            hintImage.setVisibility(View.GONE);
                        }
                    });
                }

                public final void onAnimationCancel(Animator animation) {
                }

                public final void onAnimationRepeat(Animator animation) {
                }
            });
            // After 2 s the view closes if hide cleared map3D or no callback was given. Otherwise
            // the route is marked loaded, the layout is applied for the current orientation (which
            // calls onShow), the entry view is shown, and the engine is paused if a pause arrived
            // meanwhile.
            TaskManager.postDelayed(new Runnable() {
                public final void run() {
                    hintImage.setVisibility(View.GONE);
                    if (map3D == null) {
                        sendCloseMessage();
                    } else if (callback != null) {
                        callback.isReady();
                        routeLoaded = true;
                        int orientation = context.getResources().getConfiguration().orientation;
                        onOrientationChanged(orientation, callback);
                        entryView.setVisibility(View.VISIBLE);
                        if (paused) {
                            map3D.onPause();
                        }
                    } else {
                        sendCloseMessage();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Runs only after the route has loaded. Orientation 2 gets a 180dp left margin and navi param
     * 0; any other value gets a 112dp top margin and navi param 1. Width -1 and height -2 are
     * MATCH_PARENT and WRAP_CONTENT, and the cast requires the container to sit in a
     * RelativeLayout.
     */
    public final void onOrientationChanged(int orientation, RouteCallback callback) {
        if (routeLoaded) {
            this.orientation = orientation;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            int left = 0;
            int top = 0;
            if (orientation == 2) {
                left = ResUtil.dipToPixel(container.getContext(), 180);
                if (!(map3D == null || !viewAdded)) {
                    map3D.setNaviParam(0);
                }
            } else {
                top = ResUtil.dipToPixel(container.getContext(), 112);
                if (!(map3D == null || !viewAdded)) {
                    map3D.setNaviParam(1);
                }
            }
            lp.setMargins(left, top, 0, 0);
            lp.width = -1;
            lp.height = -2;
            container.setLayoutParams(lp);
            if (callback != null) {
                callback.onShow();
            }
        }
    }

    /**
     * onHide runs before teardown. Dropping map3D makes the next showRoute build a fresh view,
     * while routeBytes is kept.
     */
    public final void hide(RouteCallback callback) {
        paused = false;
        if (callback != null) {
            callback.onHide();
        }
        if (map3D != null) {
            map3D.setVisibility(View.GONE);
            container.removeAllViews();
            map3D = null;
        }
        hintImage.setVisibility(View.GONE);
        entryView.setVisibility(View.GONE);
        viewAdded = false;
    }

    /**
     * Skipped while paused or when no view exists. The match counter updates even before the
     * renderer is ready, but a track point with altitude 0 is sent only while the renderer is
     * initialized and not destroyed.
     */
    public final void updateCarLocation(CarLocation m_CarLocation) {
        if (!paused) {
            double lat = m_CarLocation.m_Latitude;
            double lon = m_CarLocation.m_Longitude;
            double dir = m_CarLocation.m_CarDir;
            if (map3D != null) {
                if (m_CarLocation.m_MatchStatus == 0) {
                    lostMatchCount++;
                } else {
                    lostMatchCount = 0;
                }
                AMap3D map = map3D;
                double speed = m_CarLocation.m_Speed;
                float dir2 = (float) dir;
                int matchStatus = m_CarLocation.m_MatchStatus;
                int routeProgress = this.routeProgress;
                AMap3D.EarthRenderer earthRenderer = map.renderer;
                if (earthRenderer.initialized && !earthRenderer.destroyed) {
                    GoldEarthLib.UpdateTrackPoint(lon, lat, 0.0d, speed, dir2, matchStatus, routeProgress);
                }
                // Give up on the 3D view after five consecutive unmatched locations
                if (lostMatchCount == 5) {
                    sendCloseMessage();
                }
            }
        }
    }

    private void sendCloseMessage() {
        if (handlerRef != null) {
            Handler h = handlerRef.get();
            if (h != null) {
                Message msg = new Message();
                msg.what = 57;
                h.sendMessage(msg);
            }
        }
    }

    /**
     * Progress is the sum of getSegLength for every segment before the current one, plus the
     * current link number. Example: segment lengths 3 and 5 with current link 2 give 10.
     */
    public final void updateNaviInfo(DGNaviInfo m_NaviInfo) {
        if (!paused && map3D != null) {
            int segCount = m_NaviInfo.m_CurSegNum;
            int linkCount = m_NaviInfo.m_CurLinkNum;
            int segTotal = 0;
            for (int i = 0; i < segCount; i++) {
                segTotal += AutoNaviEngine.getInstance().tbt.getSegLength(i);
            }
            routeProgress = segTotal + linkCount;
            int axisIcon = m_NaviInfo.m_Icon;
            // The first parameter pair (15, 70) is used when a non-first segment is shorter than
            // 150 or the remaining distance is at least 150. Example: on segment 2 with length 200
            // and 80 remaining, the pair 25, 100 is used instead.
            if ((AutoNaviEngine.getInstance().tbt.getSegLength(m_NaviInfo.m_CurSegNum) < 150 && m_NaviInfo.m_CurSegNum > 0) || m_NaviInfo.m_SegRemainDis >= 150) {
                map3D.updateNaviInfo(m_NaviInfo.m_SegRemainDis, axisIcon, 15.0f, 70.0f);
                return;
            }
            map3D.updateNaviInfo(m_NaviInfo.m_SegRemainDis, axisIcon, 25.0f, 100.0f);
        }
    }

    /**
     * The paused flag is set only when a view exists. Before CreateFinish, the engine pause is
     * applied later by CreateFinish or by the delayed reveal.
     */
    public final void pause() {
        if (map3D != null) {
            paused = true;
            if (loadFinished) {
                map3D.onPause();
            }
        }
    }

    /**
     * Does nothing without a view or stored bytes. The route is decoded again because the earlier
     * copy was destroyed, and a decode failure hides the view. The navi param is reapplied for the
     * current orientation only when the controller was paused.
     */
    public final void resume(RouteCallback callback, CarLocation m_CarLocation, DGNaviInfo m_NaviInfo) {
        if (map3D != null) {
            if (routeBytes != null) {
                Fly3DRoute route = new Fly3DRoute();
                if (!AMap3D.decodeRouteData(routeBytes, route)) {
                    hide(callback);
                    return;
                }
                RouteEvent info = new RouteEvent(route, m_CarLocation, m_NaviInfo);
                map3D.setEarthEvent(info);
                map3D.onResume();
                if (paused) {
                    if (context.getResources().getConfiguration().orientation == 2) {
                        map3D.setNaviParam(0);
                    } else {
                        map3D.setNaviParam(1);
                    }
                }
                paused = false;
            }
        }
    }

    /**
     * Empties the static cache for every instance and drops the stored route bytes, so a later
     * resume cannot rebuild the route.
     */
    public final void clearCache() {
        versionCache.clear();
        routeBytes = null;
    }

    /**
     * Carries the decoded route and the car and navigation state captured at creation to the
     * engine's callbacks.
     */
    final class RouteEvent extends EarthEvent {
        private CarLocation carLocation;
        private float cameraAngle;
        private DGNaviInfo naviInfo;
        private Fly3DRoute route;

        public RouteEvent(Fly3DRoute route, CarLocation m_CarLocation, DGNaviInfo m_NaviInfo) {
            this.route = route;
            cameraAngle = 75.0f;
            carLocation = m_CarLocation;
            naviInfo = m_NaviInfo;
        }

        /**
         * Enables the route and releases its decoded data, then replays the captured location and
         * navigation info; both replays are skipped while paused. Finally the engine is paused if
         * a pause was requested.
         */
        public final void CreateFinish() {
            loadFinished = true;
            if (!(map3D == null || route == null)) {
                map3D.enableRoute(route);
                AMap3D.destroyRouteData(route);
                if (carLocation != null) {
                    updateCarLocation(carLocation);
                }
                if (naviInfo != null) {
                    updateNaviInfo(naviInfo);
                }
            }
            if (paused && map3D != null) {
                map3D.onPause();
            }
        }

        /**
         * Uses the navigation position when both its latitude and longitude are positive.
         * Otherwise it uses the car location with the car's heading, and otherwise the latest
         * known position with heading 330; the camera angle is 75 in every case.
         */
        public final void InitPostion() {
            if (naviInfo == null || naviInfo.m_Latitude <= 0.0d || naviInfo.m_Longitude <= 0.0d) {
                if (carLocation != null) {
                    AMap3D.goToTarget(carLocation.m_Longitude, carLocation.m_Latitude, carLocation.m_CarDir, 75.0d);
                    return;
                }
                GeoPoint defaultLocation = CC.getLatestPosition();
                AMap3D.goToTarget(defaultLocation.getLongitude(), defaultLocation.getLatitude(), 330.0d, 75.0d);
                return;
            }
            AMap3D.goToTarget(naviInfo.m_Longitude, naviInfo.m_Latitude, naviInfo.m_CarDirection, (double) cameraAngle);
        }

        /**
         * Any engine error closes the view through the handler.
         */
        public final void Exception(int errorCode) {
            sendCloseMessage();
        }
    }

    /**
     * isReady is called when the delayed reveal runs, onShow after each layout once loaded, and
     * onHide at the start of hide.
     */
    public interface RouteCallback {
        boolean isReady();

        void onHide();

        void onShow();
    }
}
