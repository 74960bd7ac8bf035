// Stand-in for the map renderer's view (com.sydedex.minimap.map.gmap.GLMapView), which draws the map with
// OpenGL from native map data. This plain view keeps the camera (centre in level-20 pixels, zoom, angle,
// tilt, mode), answers the projection calls, holds the overlays and marker textures, turns touches into
// the MapListener/MapOverlayListener callbacks and draws a plain background with the overlays on top.
// At zoom 17 or more over a building of the indoor stand-in's data it tells the indoor building
// listener that building, and null when the camera leaves it.
package com.sydedex.minimap.map.gmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.MapLabelItem;
import com.autonavi.minimap.map.listener.MapListener;
import com.autonavi.minimap.map.listener.MapOverlayListener;
import com.autonavi.minimap.map.listener.MapSurfaceListener;
import com.autonavi.minimap.map.mapinterface.MapView;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;
import com.sydedex.minimap.map.gmap.gloverlay.GLNaviOverlay;
import com.sydedex.minimap.map.gmap.gloverlay.GLOverlay;
import com.sydedex.minimap.map.gmap.indoor.IndoorBuilding;
import com.sydedex.minimap.map.gmap.scenic.Label3rd;
import com.sydedex.minimap.map.gmap.scenic.ScenicListener;

import java.util.ArrayList;
import java.util.List;

public class GLMapView extends FrameLayout implements MapView {

    public enum MapViewMode { NORAML, SATELLITE, BUS }

    public enum MapViewTime { DAY, NIGHT }

    public enum MapViewModeState { NORMAL, NAVI_CAR, NAVI_BUS, NAVI_FOOT, PREVIEW_BUS, PREVIEW_FOOT, CAMERA_PHOTO }

    /** Receives the picture of the map (null when it could not be made). */
    public interface ICraopMapCallBack {
        void onCallBack(Bitmap bitmap);
    }

    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 20;
    /** Beijing, level-20 pixels: where the map starts before a centre is set. */
    private static final int DEFAULT_X = 221010326;
    private static final int DEFAULT_Y = 101713397;

    private int centerX = DEFAULT_X;
    private int centerY = DEFAULT_Y;
    private float zoom = 13f;
    private float angle;
    private float cameraDegree;
    private boolean angleLocked;
    private boolean cameraDegreeLocked;
    private int screenCenterX = -1;
    private int screenCenterY = -1;

    private MapViewMode mapMode = MapViewMode.NORAML;
    private MapViewTime mapTime = MapViewTime.DAY;
    private MapViewModeState modeState = MapViewModeState.NORMAL;
    private boolean trafficState;
    private boolean trafficLightStyle;
    private boolean heatEnable;
    private boolean naviMode;
    private boolean buildingsVisible = true;
    private boolean focusClearEnabled = true;
    private boolean renderPaused;
    /**
     * openMapDB and closeMapDB only flip this flag, which nothing reads; no map data is opened or
     * closed in this stub.
     */
    private boolean mapDBOpen = true;
    private boolean scenicGuideEnable;
    private int scenicWidgetFilter = -1;
    private boolean showFeatureSpotIcon;
    private String[] searchedSubwayIds;

    private final GLOverlayBundle overlayBundle = new GLOverlayBundle();
    private final List<GLOverlay<?>> glOverlays = new ArrayList<GLOverlay<?>>();
    private final List<Label3rd>[] labels3rd = newLabelLists();
    private ADGLMapAnimGroup pendingAnimation;

    private MapListener mapListener;
    private MapOverlayListener mapOverlayListener;
    private MapSurfaceListener mapSurfaceListener;
    private ScenicListener scenicListener;
    private IndoorBuilding.IndoorBuildingListener indoorBuildingListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private boolean moved;

    public GLMapView(Context context) {
        this(context, null);
    }

    public GLMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new Gestures());
    }

    @SuppressWarnings("unchecked")
    private static List<Label3rd>[] newLabelLists() {
        List<Label3rd>[] lists = new List[8];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ArrayList<Label3rd>();
        }
        return lists;
    }

    // ---- camera ----

    public GeoPoint getMapCenter() {
        return new GeoPoint(centerX, centerY);
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setMapCenter(int x, int y) {
        centerX = x;
        centerY = y;
        refreshRender();
    }

    /** Puts the P20 point (x, y) at the screen point (screenX, screenY), which becomes the screen centre. */
    public void setMapCenterScreen(int x, int y, int screenX, int screenY) {
        screenCenterX = screenX;
        screenCenterY = screenY;
        setMapCenter(x, y);
    }

    public int getZoomLevel() {
        return Math.round(zoom);
    }

    public float getPreciseLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public int getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setZoomLevel(float level) {
        float old = zoom;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        if (Math.round(old) != Math.round(zoom) && mapListener != null) {
            mapListener.onMapLevelChange(zoom > old);
        }
        refreshRender();
    }

    public void setMapLevel(float level) {
        setZoomLevel(level);
    }

    public void zoomIn() {
        animateZoomTo(getZoomLevel() + 1);
    }

    public void zoomOut() {
        animateZoomTo(getZoomLevel() - 1);
    }

    public int getMapAngle() {
        return Math.round(angle);
    }

    public void setMapAngle(float mapAngle) {
        if (!angleLocked) {
            angle = ((mapAngle % 360) + 360) % 360;
            refreshRender();
        }
    }

    public void lockMapAngle() {
        angle = 0;
        angleLocked = true;
        refreshRender();
    }

    public void lockMapAngleWithoutReset() {
        angleLocked = true;
    }

    public void unlockMapAngle() {
        angleLocked = false;
    }

    public boolean isLockMapAngle() {
        return angleLocked;
    }

    public int getCameraDegree() {
        return Math.round(cameraDegree);
    }

    public void setCameraDegree(float degree) {
        if (!cameraDegreeLocked) {
            cameraDegree = Math.max(0, Math.min(80, degree));
            refreshRender();
        }
    }

    public void setCameraDegreeDelay(final float degree) {
        post(new Runnable() {
            @Override
            public void run() {
                setCameraDegree(degree);
            }
        });
    }

    public void lockMapCameraDegree() {
        cameraDegreeLocked = true;
    }

    public void unloclMapCameraDegree() {
        cameraDegreeLocked = false;
    }

    /** Sets centre, level, angle and tilt; -1 keeps the current value. */
    public void updateMapParam(int x, int y, float level, float mapAngle, float degree) {
        if (x != -1 && y != -1) {
            setMapCenter(x, y);
        }
        if (level != -1) {
            setZoomLevel(level);
        }
        if (mapAngle != -1) {
            setMapAngle(mapAngle);
        }
        if (degree != -1) {
            setCameraDegree(degree);
        }
    }

    public void setMapStatus(int x, int y, float level, float mapAngle, float degree) {
        updateMapParam(x, y, level, mapAngle, degree);
    }

    // ---- projection ----

    /** Screen pixels per level-20 pixel. */
    private float scale() {
        return (float) Math.pow(2.0, zoom - 20.0);
    }

    /** Level-20 pixels per screen pixel. */
    public float getMapZoomScale() {
        return 1f / scale();
    }

    private int screenCenterX() {
        return screenCenterX >= 0 ? screenCenterX : getWidth() / 2;
    }

    private int screenCenterY() {
        return screenCenterY >= 0 ? screenCenterY : getHeight() / 2;
    }

    public GLMapState getMapState() {
        GLMapState state = new GLMapState();
        state.centerX = centerX;
        state.centerY = centerY;
        state.zoom = zoom;
        state.screenCenterX = screenCenterX();
        state.screenCenterY = screenCenterY();
        state.width = getWidth();
        state.height = getHeight();
        return state;
    }

    public Rect getPixel20Bound() {
        return getMapState().getMapViewBound();
    }

    /**
     * Angle and tilt are kept only for their getters: this projection, getMapState and onDraw
     * ignore them, so a rotated or tilted camera still projects and draws flat and north-up in
     * this stub, unlike the OpenGL renderer.
     */
    public GeoPoint fromPixels(int x, int y) {
        float s = scale();
        return new GeoPoint((int) (centerX + (x - screenCenterX()) / s), (int) (centerY + (y - screenCenterY()) / s));
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        float s = scale();
        out.x = (int) (screenCenterX() + (point.x - centerX) * s);
        out.y = (int) (screenCenterY() + (point.y - centerY) * s);
        return out;
    }

    /** Works out into outCenter the map centre that shows geoPoint at the screen point at the given level. */
    public void getGeoPointByScreen(GeoPoint geoPoint, float level, Point screenPoint, GeoPoint outCenter) {
        float s = (float) Math.pow(2.0, level - 20.0);
        outCenter.x = (int) (geoPoint.x - (screenPoint.x - screenCenterX()) / s);
        outCenter.y = (int) (geoPoint.y - (screenPoint.y - screenCenterY()) / s);
    }

    /** The level at which the P20 rectangle fits a width x height screen. */
    public float getMapZoom(int left, int top, int right, int bottom, int width, int height) {
        double w = Math.max(1, Math.abs(right - left));
        double h = Math.max(1, Math.abs(bottom - top));
        double fit = Math.min(width / w, height / h);
        float level = (float) (20.0 + Math.log(fit) / Math.log(2.0));
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
    }

    /** The level at which the P20 rectangle fits this view. */
    public float getMapZoom(int left, int top, int right, int bottom) {
        return getMapZoom(left, top, right, bottom, Math.max(1, getWidth()), Math.max(1, getHeight()));
    }

    public void setMapZoom(int left, int top, int right, int bottom, int width, int height) {
        setMapCenter((left + right) / 2, (top + bottom) / 2);
        setZoomLevel(getMapZoom(left, top, right, bottom, width, height));
    }

    /** Keys "x,y,level" of the 256-pixel tiles the screen shows at the current level. */
    public ArrayList<String> getScreenTiles() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int level = getZoomLevel();
        int shift = 20 - level + 8;
        Rect b = getPixel20Bound();
        ArrayList<String> tiles = new ArrayList<String>();
        for (int ty = Math.max(0, b.top) >> shift; ty <= Math.max(0, b.bottom) >> shift; ty++) {
            for (int tx = Math.max(0, b.left) >> shift; tx <= Math.max(0, b.right) >> shift; tx++) {
                tiles.add(tx + "," + ty + "," + level);
            }
        }
        return tiles;
    }

    /** The third-party labels within radius screen pixels of (x, y), the label type being the layer they were added to. */
    public List<MapLabelItem> getLabelItem(int x, int y, int radius) {
        List<MapLabelItem> hits = new ArrayList<MapLabelItem>();
        Point p = new Point();
        for (int type = 0; type < labels3rd.length; type++) {
            for (Label3rd label : labels3rd[type]) {
                toPixels(new GeoPoint(label.mP20X, label.mP20Y), p);
                if (Math.abs(p.x - x) <= radius && Math.abs(p.y - y) <= radius) {
                    MapLabelItem item = new MapLabelItem();
                    item.name = label.mLabelName;
                    item.type = type;
                    item.pixel20X = label.mP20X;
                    item.pixel20Y = label.mP20Y;
                    hits.add(item);
                }
            }
        }
        return hits;
    }

    // ---- animation ----

    public void animateTo(GeoPoint point) {
        if (point != null) {
            ADGLMapAnimGroup group = newMapAnimation();
            addMapDstCenter(group, point);
            addMapAnimation(group);
        }
    }

    public void animateZoomTo(float level) {
        ADGLMapAnimGroup group = newMapAnimation();
        addMapDstZoomer(group, level);
        addMapAnimation(group);
    }

    public ADGLMapAnimGroup newMapAnimation() {
        return new ADGLMapAnimGroup(500);
    }

    public void addMapDstCenter(ADGLMapAnimGroup group, GeoPoint point) {
        group.setDstCenter(point.x, point.y);
    }

    public void addMapDstZoomer(ADGLMapAnimGroup group, float level) {
        group.setDstZoom(level);
    }

    public void addMapDstAngle(ADGLMapAnimGroup group, float mapAngle) {
        group.setDstAngle(mapAngle);
    }

    public void addMapDstFlyoverAngle(ADGLMapAnimGroup group, float degree) {
        group.setDstTilt(degree);
    }

    public void addMapAnimation(ADGLMapAnimGroup group) {
        addMapAnimation(group, false);
    }

    /** Runs the animation on the next frame: the camera takes its targets and the motion is reported finished. */
    public void addMapAnimation(final ADGLMapAnimGroup group, boolean clearOld) {
        if (group == null) {
            return;
        }
        // clearOld is ignored, and the 500 ms duration from newMapAnimation is not played out:
        // every target is applied in one step when the posted runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                applyAnimation(group);
            }
        });
    }

    private void applyAnimation(ADGLMapAnimGroup group) {
        if (group.hasCenter) {
            setMapCenter(group.dstCenterX, group.dstCenterY);
        }
        if (group.hasZoom) {
            setZoomLevel(group.dstZoom);
        }
        if (group.hasAngle) {
            setMapAngle(group.dstAngle);
        }
        if (group.hasTilt) {
            setCameraDegree(group.dstTilt);
        }
        group.doAnimation(getMapState());
        if (mapListener != null) {
            mapListener.onMotionFinished(getZoomLevel());
        }
    }

    public void beginMapAnimation() {
        pendingAnimation = newMapAnimation();
    }

    private ADGLMapAnimGroup pending() {
        if (pendingAnimation == null) {
            pendingAnimation = newMapAnimation();
        }
        return pendingAnimation;
    }

    public void addMapDstCenter(GeoPoint point) {
        addMapDstCenter(pending(), point);
    }

    public void addMapDstZoomer(float level) {
        addMapDstZoomer(pending(), level);
    }

    public void addMapDstAngle(float mapAngle) {
        addMapDstAngle(pending(), mapAngle);
    }

    public void addMapDstFlyoverAngle(float degree) {
        addMapDstFlyoverAngle(pending(), degree);
    }

    public void commitMapAnimation() {
        commitMapAnimation(false);
    }

    public void commitMapAnimation(boolean clearOld) {
        ADGLMapAnimGroup group = pendingAnimation;
        pendingAnimation = null;
        addMapAnimation(group, clearOld);
    }

    public void clearAllAnimation() {
        pendingAnimation = null;
    }

    public void clearAllMessageAndAnimationSync() {
        clearAllAnimation();
    }

    /** Switching the map mode animates back to a flat, north-up map. */
    public void animateChangeMapMode() {
        ADGLMapAnimGroup group = newMapAnimation();
        group.setDstAngle(0);
        group.setDstTilt(0);
        addMapAnimation(group);
    }

    public void animateResoreMap() {
        animateChangeMapMode();
    }

    // ---- style and layers ----

    public void setMapModeAndStyle(MapViewMode mode, MapViewTime time) {
        setMapModeAndStyle(mode, time, MapViewModeState.NORMAL);
    }

    public void setMapModeAndStyle(MapViewMode mode, MapViewTime time, MapViewModeState state) {
        mapMode = mode;
        mapTime = time;
        modeState = state;
        refreshRender();
    }

    public MapViewMode getMapMode() {
        return mapMode;
    }

    public MapViewTime getMapInTime() {
        return mapTime;
    }

    public MapViewModeState getMapModeState() {
        return modeState;
    }

    public void setNightMode(boolean night) {
        setMapModeAndStyle(mapMode, night ? MapViewTime.NIGHT : MapViewTime.DAY, modeState);
    }

    public boolean getTrafficState() {
        return trafficState;
    }

    public void setTrafficState(boolean on) {
        trafficState = on;
        refreshRender();
    }

    public void setTrafficLightStyle(boolean light) {
        trafficLightStyle = light;
    }

    public void setMapHeatEnable(boolean enable) {
        heatEnable = enable;
    }

    /**
     * Heat regions, clearSelectMapPois and clearPoiFilter do nothing in this stub.
     */
    public void setMapHeatPoiRegion(String poiId, ArrayList<ArrayList<GeoPoint>> region) {
    }

    public void setBldAndModelVisibility(boolean visible) {
        buildingsVisible = visible;
    }

    public void setNaviMode(boolean navi) {
        naviMode = navi;
    }

    public void openNaviMode() {
        naviMode = true;
    }

    public void setSearchedSubwayIds(String[] lineIds) {
        searchedSubwayIds = lineIds;
    }

    public void clearHightSubway() {
        searchedSubwayIds = null;
    }

    public void clearSelectMapPois() {
    }

    public void clearPoiFilter() {
    }

    public void enableFocusClear(boolean enable) {
        focusClearEnabled = enable;
    }

    public void addLabels3rd(int type, Label3rd[] labels) {
        List<Label3rd> list = labels3rd[type % labels3rd.length];
        for (Label3rd label : labels) {
            if (label != null) {
                list.add(label);
            }
        }
        refreshRender();
    }

    public void clearLabels3rd(int type) {
        labels3rd[type % labels3rd.length].clear();
        refreshRender();
    }

    public void setScenicGuideEnable(boolean enable) {
        scenicGuideEnable = enable;
    }

    public void setScenicWidgetFilter(int filterId) {
        scenicWidgetFilter = filterId;
    }

    public void setShowFeatureSpotIcon(boolean show) {
        showFeatureSpotIcon = show;
    }

    /** No indoor data is rendered: the active building changes only its floor. */
    public void setIndoorBuildingToBeActive(String floorName, int floorNo, String poiId) {
    }

    // ---- overlays ----

    public GLOverlayBundle getOverlayBundle() {
        return overlayBundle;
    }

    public synchronized void registerGLOverlay(GLOverlay<?> overlay) {
        if (!glOverlays.contains(overlay)) {
            glOverlays.add(overlay);
        }
    }

    public synchronized void ClearOverlay(GLOverlay<?> overlay) {
        glOverlays.remove(overlay);
        refreshRender();
    }

    /** The GL overlays drawn: those whose owner (code = the owner's hash code) is in the bundle, in bundle order. */
    private synchronized List<GLOverlay<?>> activeOverlays() {
        List<GLOverlay<?>> active = new ArrayList<GLOverlay<?>>();
        for (int i = 0; i < overlayBundle.getOverlayCount(); i++) {
            Object owner = overlayBundle.getOverlay(i);
            for (GLOverlay<?> gl : glOverlays) {
                if (owner != null && (gl.getCode() == owner.hashCode() || gl == owner)) {
                    active.add(gl);
                }
            }
        }
        return active;
    }

    // ---- navigation ----

    /** The engine's message queue (camera animations). */
    public final class GLMapEngine {
        public void clearAllMessages() {
            clearAllAnimation();
        }
    }

    public final GLMapEngine glMapEngine = new GLMapEngine();

    /** Puts the car at its point and heading; unless unlocked, the map follows it at the screen point. */
    public void SetNaviState(GLNaviOverlay overlay, GeoPoint car, int direction, GeoPoint target, Point screenPoint,
            boolean unlock) {
        if (car == null) {
            return;
        }
        if (overlay != null) {
            overlay.setCarPosition(car.x, car.y, direction);
        }
        if (!unlock) {
            follow(car, screenPoint);
        }
    }

    /** Puts the car at its point and heading at the zoom; while navigating the map follows it. */
    public void SetNaviState(GLNaviOverlay overlay, GeoPoint car, int zoom, int heading, GeoPoint target, Point screenPoint,
            boolean navi) {
        if (car == null) {
            return;
        }
        if (overlay != null) {
            overlay.setCarPosition(car.x, car.y, heading);
        }
        setZoomLevel(zoom);
        if (navi) {
            follow(car, screenPoint);
        }
    }

    private void follow(GeoPoint car, Point screenPoint) {
        if (screenPoint != null) {
            setMapCenterScreen(car.x, car.y, screenPoint.x, screenPoint.y);
        } else {
            setMapCenter(car.x, car.y);
        }
    }

    // ---- listeners ----

    public void setMapListener(MapListener listener) {
        mapListener = listener;
    }

    public void setMapOverlayListener(MapOverlayListener listener) {
        mapOverlayListener = listener;
    }

    public void setMapSurfaceListener(MapSurfaceListener listener) {
        mapSurfaceListener = listener;
    }

    public void setScenicListener(ScenicListener listener) {
        scenicListener = listener;
    }

    public void setIndoorBuildingListener(IndoorBuilding.IndoorBuildingListener listener) {
        indoorBuildingListener = listener;
    }

    // ---- render lifecycle ----

    public void refreshRender() {
        if (!renderPaused) {
            postInvalidate();
        }
        if (indoorBuildingListener != null) {
            removeCallbacks(indoorCheck);
            post(indoorCheck);
        }
    }

    private String indoorBuildingId;
    private final Runnable indoorCheck = new Runnable() {
        @Override
        public void run() {
            IndoorBuilding building = zoom >= 17 ? buildingAt(getMapCenter()) : null;
            String id = building == null ? null : building.poiid;
            if (indoorBuildingListener != null && !android.text.TextUtils.equals(id, indoorBuildingId)) {
                indoorBuildingId = id;
                indoorBuildingListener.indoorBuildingActivity(building);
            }
        }
    };

    /**
     * The building of the indoor stand-in's data (stubs/standin/server/indoor_building.json) whose
     * outline (offsets in millionths of a degree from its lon/lat) holds the point, with its floors.
     */
    private static IndoorBuilding buildingAt(GeoPoint point) {
        try {
            org.json.JSONArray all = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                    standin.server.AppServer.dataFile("indoor_building.json").toPath()), "UTF-8")).getJSONArray("buildings");
            for (int i = 0; i < all.length(); i++) {
                org.json.JSONObject b = all.getJSONObject(i);
                org.json.JSONArray outline = b.getJSONArray("geometry");
                double x = (point.getLongitude() - b.getDouble("lon")) * 1e6, y = (point.getLatitude() - b.getDouble("lat")) * 1e6;
                double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
                for (int k = 0; k < outline.length(); k++) {
                    minX = Math.min(minX, outline.getJSONArray(k).getDouble(0));
                    maxX = Math.max(maxX, outline.getJSONArray(k).getDouble(0));
                    minY = Math.min(minY, outline.getJSONArray(k).getDouble(1));
                    maxY = Math.max(maxY, outline.getJSONArray(k).getDouble(1));
                }
                if (x < minX || x > maxX || y < minY || y > maxY) {
                    continue;
                }
                IndoorBuilding building = new IndoorBuilding();
                building.poiid = b.getString("id");
                building.name_cn = b.getString("name");
                building.mIndoorBuildType = b.optString("type");
                org.json.JSONArray floors = b.getJSONArray("floor_list");
                building.floor_names = new String[floors.length()];
                building.floor_indexs = new int[floors.length()];
                for (int k = 0; k < floors.length(); k++) {
                    building.floor_names[k] = floors.getJSONObject(k).getString("nona");
                    building.floor_indexs[k] = floors.getJSONObject(k).getInt("no");
                    // the switcher's row of the default floor: its rows list the top floor first
                    if (building.floor_indexs[k] > b.optInt("default_floor")) {
                        building.activeFloorIndex++;
                    }
                }
                return building;
            }
        } catch (Exception e) {
            // no data file: no building
        }
        return null;
    }

    public void renderPause() {
        renderPaused = true;
    }

    public void renderResume() {
        renderPaused = false;
        refreshRender();
    }

    public boolean isRenderPaused() {
        return renderPaused;
    }

    public void resetRenderTime() {
        refreshRender();
    }

    public void resetRenderTime(boolean now) {
        refreshRender();
    }

    public void PostQueueEvent(Runnable runnable) {
        post(runnable);
    }

    public void onResume() {
        renderResume();
    }

    public void onPause() {
        renderPause();
    }

    /**
     * Does nothing here because this view is a FrameLayout; on a SurfaceView this call places the
     * surface above the window's other media surfaces.
     */
    public void setZOrderMediaOverlay(boolean onTop) {
    }

    public void openMapDB() {
        mapDBOpen = true;
    }

    public void closeMapDB() {
        mapDBOpen = false;
    }

    public void changeMapEnv() {
        refreshRender();
    }

    public void destoryMap() {
        glOverlays.clear();
        overlayBundle.removeAll();
        mapListener = null;
        mapOverlayListener = null;
    }

    /** Draws the map into a bitmap of the given area and hands it on. */
    public void createBitmapFromGLSurface(int x, int y, int width, int height, ICraopMapCallBack callBack) {
        // The picture comes from draw(canvas) on this view rather than from reading back a GL
        // surface, so it holds only the plain background, the grid, the overlays and the labels.
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-x, -y);
            draw(canvas);
        }
        if (callBack != null) {
            callBack.onCallBack(bitmap);
        }
    }

    // ---- drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mapSurfaceListener != null) {
            if (oldw == 0 && oldh == 0) {
                mapSurfaceListener.onSurfaceCreated();
            }
            mapSurfaceListener.onSurfaceChanged(w, h);
        }
        if (mapListener != null) {
            mapListener.onMapSizeChange();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean night = mapTime == MapViewTime.NIGHT;
        int background = mapMode == MapViewMode.SATELLITE ? Color.rgb(0x3A, 0x4A, 0x30)
                : night ? Color.rgb(0x20, 0x28, 0x38) : Color.rgb(0xF2, 0xEF, 0xE9);
        canvas.drawColor(background);
        // tile grid, so that moving the map shows
        paint.setColor(night ? Color.rgb(0x30, 0x3A, 0x4C) : Color.rgb(0xDD, 0xD8, 0xD0));
        paint.setStrokeWidth(1);
        float tile = 256f * (float) Math.pow(2.0, zoom - Math.floor(zoom));
        float s = scale();
        float offX = (float) (((screenCenterX() - centerX * (double) s) % tile + tile) % tile);
        float offY = (float) (((screenCenterY() - centerY * (double) s) % tile + tile) % tile);
        for (float gx = offX; gx < getWidth(); gx += tile) {
            canvas.drawLine(gx, 0, gx, getHeight(), paint);
        }
        for (float gy = offY; gy < getHeight(); gy += tile) {
            canvas.drawLine(0, gy, getWidth(), gy, paint);
        }
        GLMapState state = getMapState();
        for (GLOverlay<?> overlay : activeOverlays()) {
            if (overlay.isVisible() && getZoomLevel() >= overlay.getMinDisplayLevel()) {
                drawOverlay(overlay, canvas, state);
            }
        }
        paint.setColor(night ? Color.WHITE : Color.DKGRAY);
        paint.setTextSize(24);
        PointF p = new PointF();
        for (List<Label3rd> list : labels3rd) {
            for (Label3rd label : list) {
                if (label.mLabelName != null) {
                    state.p20ToScreenPoint(label.mP20X, label.mP20Y, p);
                    canvas.drawText(label.mLabelName, p.x, p.y, paint);
                }
            }
        }
    }

    private static void drawOverlay(GLOverlay<?> overlay, Canvas canvas, GLMapState state) {
        overlay.draw(canvas, state);
    }

    // ---- touches ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapListener != null) {
            mapListener.onUserMapTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && moved && mapListener != null) {
            mapListener.onMotionFinished(getZoomLevel());
        }
        return true;
    }

    /** A tap: the topmost clickable point item under it gets the click, else the map reports no feature. */
    private boolean tap(MotionEvent e) {
        GLMapState state = getMapState();
        List<GLOverlay<?>> active = activeOverlays();
        for (int i = active.size() - 1; i >= 0; i--) {
            GLOverlay<?> overlay = active.get(i);
            if (!overlay.isVisible() || !overlay.isClickable()) {
                continue;
            }
            int index = overlay.hitTest(state, (int) e.getX(), (int) e.getY());
            if (index == -2) {
                return true;
            }
            if (index >= 0) {
                if (mapOverlayListener != null) {
                    mapOverlayListener.onPointOverlayClick(overlay.getCode(), index, new MapFocusPoints[0]);
                }
                return true;
            }
        }
        if (mapOverlayListener != null) {
            mapOverlayListener.onNoFeatureClick();
        }
        if (mapListener != null) {
            mapListener.onBlankClick();
        }
        return false;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (mapListener != null) {
                mapListener.onShowPress(e);
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mapListener != null) {
                mapListener.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (tap(e)) {
                return true;
            }
            return mapListener != null && mapListener.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mapListener != null) {
                mapListener.onDoubleTap(e);
            }
            GeoPoint at = fromPixels((int) e.getX(), (int) e.getY());
            setMapCenter((centerX + at.x) / 2, (centerY + at.y) / 2);
            zoomIn();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            moved = true;
            float s = scale();
            setMapCenter((int) (centerX + distanceX / s), (int) (centerY + distanceY / s));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mapListener != null && mapListener.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
