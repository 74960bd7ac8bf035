/*
 * Shows an indoor floor plan on a SurfaceView, drawn by a private render thread, and turns touch
 * gestures into changes of the renderer's scale, rotation, pan and selected object. Data flows
 * from loadBuilding into a MapLoadTask, whose callbacks (onBuildingLoaded, onFloorsLoaded,
 * onLoadFinished) put the building and floors into the singleton IndoorDataCenter and hand them to
 * IndoorRenderer. The UI thread and the render thread share renderer fields (scale, rotation,
 * gestureState, selectedObj, buckets), the renderPermit semaphore that wakes the draw loop, and
 * surfaceHolder, which serves as the lock for each frame and for release(). surfaceCreated starts
 * the loop, a listener must be set before loading or zooming, and release() tears everything down.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.render.IndoorRenderObj;
import com.autonavi.indoor2d.sdk.render.IndoorRenderer;
import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import unnamed.BitmapLoader;
import unnamed.BuildingCache;
import unnamed.CacheCleaner;
import unnamed.GeoPoint2;
import unnamed.GridCell;
import unnamed.IndoorDataCenter;
import unnamed.IndoorFloorListener;
import unnamed.MapCallback;
import unnamed.MapLoadTask;
import unnamed.OverlayLayer;
import unnamed.PointD;
import unnamed.StoragePaths;
import unnamed.StyleEntry;
import unnamed.TouchMath;

/**
 * Acts as its own gesture, scale, touch, surface and load callback, so every input event and every
 * load result reaches the shared renderer through this one object.
 */
public class IndoorMapView extends SurfaceView implements
    GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
    ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback,
    View.OnTouchListener, MapCallback {

  /**
   * Refers to the IndoorDataCenter singleton. release() sets it to null, and the getters near the
   * end fetch the singleton again when it is null.
   */
  private IndoorDataCenter dataManager;
  /**
   * Package-visible so that the renderer can call back into this view, as switchFloor does through
   * renderer.mapView.
   */
  IndoorRenderer renderer;
  IndoorFloorListener listener;

  /**
   * Object to keep highlighted: each frame, a render type 2 object whose source id matches this
   * becomes renderer.selectedObj.
   */
  public TIndoorObject focusObject;
  private Context context;
  private SurfaceHolder surfaceHolder;
  private Canvas canvas;
  private Paint paint;
  private GestureDetector gestureDetector;
  private ScaleGestureDetector scaleDetector;

  /**
   * Set to PINCH when a second finger goes down. While it holds, two-finger moves change the
   * rotation.
   */
  private IndoorRenderer.EventType touchMode;
  private RenderThread renderThread;
  private int viewWidth;
  private int viewHeight;
  /**
   * Last scroll step in pixels, stored by onScroll and applied once more on ACTION_UP when the map
   * center is still inside the floor.
   */
  private float touchDeltaX = 0.0f;
  private float touchDeltaY = 0.0f;
  private RectF rect = new RectF();
  private int state = 0;

  private String lastKey = "";
  private float marginX = 10.0F;
  private float marginY = 10.0F;

  /**
   * Wakes the render loop. The loop takes a permit only when renderIdle is false and no gesture is
   * active. Semaphore.release adds a permit each time, so several requestRedraw calls made during
   * one frame let that many later frames run without blocking.
   */
  private Semaphore renderPermit = new Semaphore(1);

  /**
   * True means a redraw is pending and the loop must not block. unlockCanvasAndPost sets it back
   * to false after each posted frame.
   */
  private volatile boolean renderIdle = true;
  public volatile boolean busy = false;
  public volatile boolean suspended = false;

  /**
   * Default base URL for MapLoadTask. setServerUrl replaces it and must be called before
   * loadBuilding to take effect.
   */
  private String serverUrl = "http://203.0.113.12:80/";
  private String dataset = "indoor_test";

  /**
   * Cleared by scaling and by a second finger lifting, and set again only on ACTION_UP.
   * Single-finger gestures are therefore ignored from a pinch until all fingers lift.
   */
  private volatile boolean touchEnabled = true;
  /**
   * Finger spacing at the last applied rotation step. A move changes rotation only when the
   * spacing differs from this by at least one pixel.
   */
  private float pinchStartDistance = 0.0f;
  private float pinchDistance = 0.0f;
  private float pinchEndDistance = 0.0f;

  public IndoorMapView(Context context) {
    super(context);
    init(context);
  }

  public IndoorMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public final IndoorRenderer getRenderer() { return renderer; }

  public final void setListener(IndoorFloorListener listener) {
    this.listener = listener;
  }

  /**
   * All drawing goes through the one Paint created here, both the renderer's drawing and the
   * render thread's, so every draw step sets its own style, color and width before it draws.
   */
  private void init(Context context) {
    this.context = context;
    // Puts this surface above other media surfaces in the window, so the map is not hidden behind
    // a video or another SurfaceView.
    setZOrderMediaOverlay(true);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1.0f);
    dataManager = IndoorDataCenter.getInstance();
    renderer = new IndoorRenderer(this, paint);
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    setOnTouchListener(this);
    gestureDetector = new GestureDetector(context, this);
    scaleDetector = new ScaleGestureDetector(context, this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only a flag is set, because the new width and height are known only in surfaceChanged, which
    // does the refit.
    configChanged = true;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // A new thread starts only when none exists. surfaceDestroyed clears the reference, so a
    // surface created again starts a fresh loop.
    if (renderThread == null) {
      renderRunning = true;
      renderThread = new RenderThread();
      renderThread.start();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    this.viewWidth = width;
    this.viewHeight = height;
    if (configChanged) {
      reloadAfterConfigChange();
      configChanged = false;
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Releasing the permit wakes a loop blocked in acquire, so it can see renderRunning is false
    // and leave.
    if (renderRunning) {
      renderRunning = false;
      renderThread = null;
      if (renderPermit != null) {
        renderPermit.release();
      }
    }
  }

  /**
   * Setting renderIdle first lets the next loop pass skip acquire. The null check covers calls
   * made after release().
   */
  public final void requestRedraw() {
    if (renderPermit != null) {
      renderIdle = true;
      renderPermit.release();
    }
  }

  private List<OverlayLayer> overlays;

  /**
   * Adding an overlay that is already present moves it to the end of the list. The render loop
   * draws overlays in list order, so the last one ends up on top.
   */
  public final void addOverlay(OverlayLayer overlay, boolean redraw) {
    if (overlays == null) {
      overlays = new ArrayList<>();
    }
    // The list was created just above, so only a null overlay returns early here.
    if (overlays == null || overlay == null) {
      return;
    }
    if (overlays.contains(overlay)) {
      overlays.remove(overlay);
    }
    overlays.add(overlay);
    if (redraw) {
      requestRedraw();
    }
  }

  public final void removeOverlay(OverlayLayer overlay, boolean redraw) {
    if (overlay == null || overlays == null) {
      return;
    }
    if (overlays.contains(overlay)) {
      overlays.remove(overlay);
      if (redraw) {
        requestRedraw();
      }
    }
  }

  /**
   * lonLat is {longitude, latitude} in degrees. The offset from the building origin is cast to
   * float, then scaled by 1e6 and by metersPerDeg before mapToScreen. An offset of 0.00001 degree
   * becomes 10 before the metersPerDeg factor.
   */
  public final float[] toScreenPoint(double[] lonLat) {
    // Needs a building already loaded into the renderer: buildingObj and its IndoorBuilding supply
    // the reference longitude and latitude.
    IndoorBuilding building = (IndoorBuilding) renderer.buildingObj.mIndoorObj;
    float offsetX = (float) (lonLat[0] - building.mLon);
    float offsetY = (float) (lonLat[1] - building.mLat);
    return renderer.mapToScreen(new float[]{offsetX * 1E06F * renderer.metersPerDegX,
        offsetY * 1E06F * renderer.metersPerDegY});
  }

  public final float[] toScreenPoints(float[] points) {
    return renderer.mapToScreen(points);
  }

  /**
   * With animate, the renderer moves there over later frames (startMoving). Without it, the anchor
   * is set, MOVETO is chosen and the matrix is rebuilt at once, so the next frame already shows
   * the new center.
   */
  public final void setCenter(PointF center, boolean animate) {
    if (animate) {
      renderer.startMoving(center);
    } else {
      renderer.anchorPoint = center;
      renderer.screenCenter = renderer.mapCenter;
      renderer.gestureState = IndoorRenderer.EventType.MOVETO;
      renderer.computeMatrix();
    }
    requestRedraw();
  }

  /**
   * Copies an IndoorObject into a TIndoorObject. The geographic center is kept relative to the
   * building in millionths of a degree: geoCenter.x 1500 with mLon 116.0 gives 116.0015. Render
   * type 2 is read as IndoorFunc, 3 as IndoorPub and 6 as IndoorModelPoint, and any other type
   * gets only the common fields. Returns null for a null object.
   */
  public final TIndoorObject toTIndoorObject(IndoorObject object) {
    if (object == null) {
      return null;
    }
    TIndoorObject result = new TIndoorObject();
    result.mStrID = object.mStrSourceID;
    result.mStrFID = object.mStrFindID;
    result.mName = object.mStrNameZn;
    result.mName_en = object.mStrNameEn;
    result.mAddress = object.mAddressInfo;
    result.mType = object.mTypeCode;
    result.mNaviID = object.mStrSourceID;
    GeoPoint2 geoCenter = object.getGeoCenter();
    IndoorBuilding building = (IndoorBuilding) renderer.buildingObj.mIndoorObj;
    result.mLongitude = (float) (geoCenter.x / 1E06F + building.mLon);
    result.mLatitude = (float) (geoCenter.y / 1E06F + building.mLat);
    if (2 == object.mRenderType) {
      IndoorFunc func = (IndoorFunc) object;
      result.mNumber = func.mStrSourceID;
      result.isFunc = true;
      result.mArea = func.mArea;
      result.mLegendType = func.mStyleType;
      result.mCid = func.mStrAutonaviPID;
      result.mIndoorCenter = new PointF(func.mLabelCenter.x, func.mLabelCenter.y);
      // When several render modes are listed, the last one is used.
      if (func.mRenderModeList.size() > 0) {
        result.mRenderMode = func.mRenderModeList.get(
            -1 + func.mRenderModeList.size());
      }
    } else if (3 == object.mRenderType) {
      IndoorPub pub = (IndoorPub) object;
      result.isFunc = false;
      result.mCid = pub.mStrAutonaviPID;
      // The center is geoCenter times metersPerDeg, the same map units toScreenPoint feeds to
      // mapToScreen.
      result.mIndoorCenter = new PointF(geoCenter.x * renderer.metersPerDegX,
          geoCenter.y * renderer.metersPerDegY);
    } else if (object.mRenderType == 6) {
      IndoorModelPoint modelPoint = (IndoorModelPoint) object;
      result.isModelPoint = true;
      result.mToFloorId = modelPoint.mToFloor;
    }
    return result;
  }

  /**
   * Parses keys of the form id_floor_type, such as "A12_3_1". A key with fewer than three parts
   * throws ArrayIndexOutOfBoundsException, and non-numeric floor or type parts throw
   * NumberFormatException. Type 1 looks up a function area, type 2 a public facility, and any
   * other type, or an unknown floor, gives null.
   */
  public final TIndoorObject findObjectByKey(String key) {
    String[] parts = key.split("_");
    String id = parts[0];
    int floorNo = Integer.valueOf(parts[1]).intValue();
    int type = Integer.valueOf(parts[2]).intValue();
    IndoorFloor floor = IndoorDataCenter.getInstance().getFloor(floorNo);
    IndoorObject indoorObject = null;
    if (floor != null) {
      if (type == 1) {
        indoorObject = floor.getFuncById(id);
      } else if (type == 2) {
        indoorObject = floor.getPubById(id);
      }
    }
    return toTIndoorObject(indoorObject);
  }

  /**
   * Clamps to [minZoom, maxZoom] and rebuilds the matrix, but requests no redraw. The change shows
   * on the next frame that something else triggers.
   */
  public final void setZoom(float zoom) {
    if (zoom < renderer.minZoom) {
      renderer.scale = renderer.minZoom;
    } else if (zoom > renderer.maxZoom) {
      renderer.scale = renderer.maxZoom;
    } else {
      renderer.scale = zoom;
    }
    renderer.computeMatrix();
  }

  public final void resetRotation() {
    renderer.rotation = 0.0f;
    renderer.computeMatrix();
    requestRedraw();
  }

  private boolean configChanged = false;

  /**
   * 当配置变化时，重新适应视图
   */
  private void reloadAfterConfigChange() {
    if (renderer == null || !renderer.floorLoaded) {
      return;
    }

    renderer.fitToView(this.viewWidth, this.viewHeight, true, true);

    // 通知监听器：缩放状态重置
    listener.onZoomLimit(false, false);
    requestRedraw();
  }

  /**
   * 刷新视图，重新绘制
   */
  public final void refreshView() {
    if (renderer == null || !renderer.floorLoaded) {
      return;
    } else {
      renderer.fitToView(this.viewWidth, this.viewHeight, true, false);
      requestRedraw();
    }
  }

  public final float getMapRotation() {
    return renderer.rotation;
  }

  /**
   * 说明：获取当前的缩放级别
   */
  public final float getZoom() {
    return renderer.scale;
  }

  /**
   * 缩小视图区域
   */
  public final void zoomOut() {
    // Multiplies the scale by 0.75 and clamps it at minZoom. From 1.0 the scale becomes 0.75; with
    // minZoom 0.8 it is clamped to 0.8, and the exact match then reports onZoomLimit(true, false).
    // The equality test works because the clamp assigns minZoom itself.
    if (renderer != null) {
      float zoom = renderer.scale * 0.75f;
      if (zoom < renderer.minZoom) {
        zoom = renderer.minZoom;
      }
      renderer.scale = zoom;
      requestRedraw();
      if (renderer.scale == renderer.minZoom) {
        listener.onZoomLimit(true, false);
      } else {
        listener.onZoomLimit(false, false);
      }
    }

  }

  /**
   * 放大视图区域
   */
  public final void zoomIn() {
    // Multiplies the scale by 1.25 and clamps it at maxZoom. From 1.0 the scale becomes 1.25, and
    // reaching maxZoom exactly reports onZoomLimit(false, true).
    if (renderer != null) {
      float zoom = renderer.scale * 1.25f;
      if (zoom > renderer.maxZoom) {
        zoom = renderer.maxZoom;
      }

      renderer.scale = zoom;
      requestRedraw();
      if (renderer.scale == renderer.maxZoom) {
        listener.onZoomLimit(false, true);
      } else {
        listener.onZoomLimit(false, false);
      }
    }
  }

  /**
   * Set by findLatestVersion when a stored data file passes the version check. onLoadFinished then
   * renders cached data even when the status is not 500.
   */
  private boolean versionOk = false;

  /**
   * 获取数据最新版本号
   */
  private String findLatestVersion(String cityName) {
    if (cityName == null) {
      return "0";
    }
    try {
      File baseDir = new File(StoragePaths.getBasePath());
      String[] fileNames = baseDir.list(new FilenameFilter() {
        @Override
        public final boolean accept(File dir, String name) {
          return name.startsWith(cityName);
        }
      });

      if (fileNames != null && fileNames.length > 0) {
        Arrays.sort(fileNames);
        // The sort compares strings, so the last entry is the greatest name in character order,
        // not in number order.
        String latestName = fileNames[-1 + fileNames.length];
        String[] parts;
        if (latestName.contains(",")) {
          parts = latestName.split(",");
        } else {
          if (!latestName.contains("_")) {
            return "0";
          }
          parts = latestName.split("_");
        }

        String version;
        if (parts.length == 2) {
          dataManager.reset();
          versionOk = false;
          version = "0";
        } else if (parts.length == 3) {
          int dataVersion = Integer.parseInt(parts[2]);
          if (723 > dataVersion) {
            dataManager.reset();
            versionOk = false;
            version = "0";
          } else {
            versionOk = true;
            version = parts[1];
          }
        } else {
          dataManager.reset();
          versionOk = false;
          version = "0";
        }
        return version;
      } else {
        return "0";
      }
    } catch (Exception e) {
      e.printStackTrace();
      return "0";
    }
  }

  /**
   * 设置服务器地址
   */
  public final void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  /**
   * set appkey
   */
  private String appKey = "";
  public final void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  /**
   * 设置数据集名称
   */
  public final void setDataset(String dataset) {
    this.dataset = dataset;
  }

  /**
   * 加载建筑物数据（异步加载）
   */
  public final void loadBuilding(Context context, final String cityName, final int floorNo) {
    BitmapLoader.init(context);
    dataManager.cityName = cityName;
    dataManager.floorNo = floorNo;
    dataManager.version = findLatestVersion(cityName);

    // 通知监听器：开始加载
    listener.onMapLoading();

    new Handler().postDelayed(new Runnable() {
      @Override
      public final void run() {
        MapLoadTask mapLoadTask = new MapLoadTask(serverUrl);
        mapLoadTask.callback = IndoorMapView.this;
        mapLoadTask.dataset = dataset;
        mapLoadTask.load(cityName, floorNo);
        // These fields are assigned before execute(), so the task sees them when it runs.
        mapLoadTask.appKey = appKey;
        mapLoadTask.autoLoad = true;
        mapLoadTask.execute();
      }
    }, 50L);
  }

  /**
   * 切换楼层
   */
  public final void switchFloor(final int floorNo) {
    if (dataManager == null) {
      return;
    }
    if (dataManager.currentFloor == null) {
      return;
    }
    if (renderer == null) {
      return;
    }
    if (dataManager.currentFloor.mFloorNo == floorNo) {
      return;
    }
    // Selection belongs to the old floor, so it is cleared before the new floor loads.
    this.focusObject = null;
    this.selectedObject = null;
    dataManager.floorNo = floorNo;
    try {
      IndoorFloor floor = dataManager.getFloor(floorNo);
      renderer.selectedObj = null;
      // Filters the four grid levels of the old floor before loading the new one; release and
      // clearCache pass false instead.
      if (renderer.floorLoaded) {
        for (int i = 0; i < 4; i++) {
          renderer.filterNodes(renderer.nodes[i], true);
        }
      }
      if (renderer.occupiedRects != null) {
        renderer.occupiedRects.clear();
      }
      if (renderer.clickableObjs != null) {
        renderer.clickableObjs.clear();
      }
      if (renderer.typeBitmaps != null) {
        renderer.typeBitmaps.clear();
        renderer.typeBitmaps = null;
      }
      renderer.clearLayers();
      renderer.clearBuckets();
      // Set before the bounds check, because reloadAfterConfigChange does nothing while
      // floorLoaded is false.
      renderer.floorLoaded = true;
      if (renderer.buildingObj != null) {
        // 视图中心不在建筑物范围内时重新适应视图
        RectF bounds = new RectF();
        // The view's current screen point is mapped back to map units and tested against the
        // building outline. If it falls outside, the view is refit, so a new floor never opens on
        // empty space.
        float[] center = renderer.screenToMap(renderer.screenPoint);
        renderer.buildingObj.mTheshapePath.computeBounds(bounds, true);
        if (!bounds.contains(center[0], center[1])) {
          renderer.mapView.reloadAfterConfigChange();
        }
      }
      renderer.loadFloor(floor);
      requestRedraw();
      // The listener and the overlays are told on the UI thread after the floor is loaded.
      // Overlays update in list order and null entries are skipped.
      post(new Runnable() {
        @Override
        public final void run() {
          listener.onFloorChanged(floorNo);
          if (overlays != null && overlays.size() != 0) {
            for (int i = 0; i < overlays.size(); ++i) {
              OverlayLayer overlay = overlays.get(i);
              if (overlay != null) {
                int currentFloorNo = dataManager.floorNo;
                overlay.update();
              }
            }
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 重置数据管理器
   */
  @Override
  public final void onRefresh() {
    if (dataManager != null) {
      dataManager.reset();
    }
  }

  /**
   * 建筑物数据加载完成
   */
  @Override
  public final void onBuildingLoaded(IndoorBuilding building) {
    if (dataManager == null || renderer == null) {
      return;
    }

    // 缓存建筑物数据
    if (!TextUtils.isEmpty(dataManager.cityName)) {
      BuildingCache.cacheBuilding(dataManager.cityName, building);
    }

    dataManager.building = building;

    // 初始化渲染器
    renderer.initSize(viewWidth, viewHeight);
    renderer.loadBuilding(building);
  }

  /**
   * 楼层数据加载完成
   */
  @Override
  public final void onFloorsLoaded(ArrayList<IndoorFloor> floors) {
    if (dataManager == null || renderer == null) {
      return;
    }
    if (dataManager.floorNo == 1 || dataManager.floorNo == 0) {
      dataManager.floorNo = dataManager.building.mDefaultFloor;
    }

    // 设置所有楼层数据
    dataManager.floors = floors;
    int floorCount = floors.size();
    for (int i = 0; i < floorCount; i++) {
      IndoorFloor floor = floors.get(i);

      // 缓存楼层数据
      if (!TextUtils.isEmpty(dataManager.cityName)) {
        BuildingCache.cacheFloor(dataManager.cityName, floor);
      }

      // 只渲染当前楼层
      if (dataManager.floorNo == floor.mFloorNo) {
        dataManager.currentFloor = floor;
        renderer.loadFloor(floor);
        updateSelectionByPoi();
        requestRedraw();

        // 通知监听器：楼层就绪
        post(new Runnable() {
          @Override
          public final void run() {
            listener.onMapLoaded();
          }
        });
      }
    }
  }

  /**
   * 加载完成回调
   */
  @Override
  public final void onLoadFinished(final int status) {
    if (versionOk || status == 500) {
      renderer.initSize(viewWidth, viewHeight);
      try {
        IndoorDataCenter data = dataManager;
        if (data.building == null) {
          data.building = BuildingCache.loadBuilding(data.cityName);
        }
        renderer.loadBuilding(data.building);
        if (dataManager.floorNo == 1 || dataManager.floorNo == 0) {
          dataManager.floorNo = dataManager.building.mDefaultFloor;
        }
        renderer.loadFloor(dataManager.getFloor(dataManager.floorNo));
      } catch (Exception e) {
        e.printStackTrace();
        dataManager.reset();
        listener.onMapError(600);
        return;
      }

      updateSelectionByPoi();
      requestRedraw();

      // 通知监听器：楼层就绪
      post(new Runnable() {
        @Override
        public final void run() {
          listener.onMapLoaded();
        }
      });
    } else {
      post(new Runnable() {
        @Override
        public final void run() {
          listener.onMapError(status);
        }
      });
    }
  }

  /**
   * When a POI id was set, finds the matching function area on the current floor and makes it both
   * focus and selection. currentFloor must not be null at that point.
   */
  private void updateSelectionByPoi() {
    if (poiId != null) {
      IndoorDataCenter dataManager = IndoorDataCenter.getInstance();
      IndoorObject poi = dataManager.currentFloor.getFuncByPoiId(poiId);
      focusObject = toTIndoorObject(poi);
      if (focusObject != null) {
        selectedObject = focusObject;
      }
    }
  }

  /**
   * Stops the loop, wakes it by releasing the permit, then sets the permit to null. Teardown runs
   * while holding surfaceHolder, the lock the render loop holds for each frame, so it never
   * overlaps a frame being drawn. It recycles cached bitmaps, clears buckets and nodes, sets the
   * renderer to null, empties the shared data center's fields, drops the overlays and finally
   * cleans the cache.
   */
  public final void release() {
    poiId = null;
    focusObject = null;
    selectedObject = null;
    if (renderRunning) {
      renderRunning = false;
      renderThread = null;
    }
    if (renderPermit != null) {
      renderPermit.release();
      renderPermit = null;
    }

    // 释放渲染引擎资源并销毁渲染引擎
    synchronized (surfaceHolder) {
    if (renderer != null) {
      IndoorRenderer rendererEngine = renderer;
      rendererEngine.floorLoaded = false;
      if (rendererEngine.occupiedRects != null) {
        rendererEngine.occupiedRects.clear();
      }
      if (rendererEngine.clickableObjs != null) {
        rendererEngine.clickableObjs.clear();
      }
      if (rendererEngine.nameBitmaps != null) {
        for (Bitmap nameBitmap : rendererEngine.nameBitmaps.values()) {
          if (nameBitmap != null) {
            nameBitmap.recycle();
          }
        }
        rendererEngine.nameBitmaps.clear();
      }
      if (rendererEngine.typeBitmaps != null) {
        for (Bitmap typeBitmap : rendererEngine.typeBitmaps.values()) {
          if (typeBitmap != null) {
            typeBitmap.recycle();
          }
        }
        rendererEngine.typeBitmaps.clear();
      }
      if (rendererEngine.nodes != null) {
        for (int i = 0; i < 4; ++i) {
          rendererEngine.filterNodes(rendererEngine.nodes[i], false);
        }
      }
      rendererEngine.clearLayers();
      rendererEngine.clearBuckets();
      if (rendererEngine.brandIconLoader != null) {
        rendererEngine.brandIconLoader.release();
        rendererEngine.brandIconLoader = null;
      }
      renderer = null;
    }

    // 释放数据管理器资源并销毁数据管理器
    if (dataManager != null) {
      // The singleton's fields are cleared before the field is set to null, so other users of
      // IndoorDataCenter also lose the building and floors.
      dataManager.building = null;
      dataManager.currentFloor = null;
      dataManager.cityName = null;
      dataManager.floors = null;
      dataManager = null;
    }

    // 释放overlay列表
    if (overlays != null) {
      overlays.clear();
      overlays = null;
    }
    }

    CacheCleaner.clean();
  }

  /**
   * 清理缓存数据
   */
  public final void clearCache() {
    if (dataManager != null) {
      dataManager.cityName = null;
    }
    if (renderer != null) {
      IndoorRenderer rendererEngine = renderer;
      if (rendererEngine.occupiedRects != null) {
        rendererEngine.occupiedRects.clear();
      }
      if (rendererEngine.clickableObjs != null) {
        rendererEngine.clickableObjs.clear();
      }
      if (rendererEngine.nameBitmaps != null) {
        for (Bitmap nameBitmap : rendererEngine.nameBitmaps.values()) {
          nameBitmap.recycle();
        }
        rendererEngine.nameBitmaps.clear();
      }
      if (rendererEngine.typeBitmaps != null) {
        for (Bitmap typeBitmap : rendererEngine.typeBitmaps.values()) {
          typeBitmap.recycle();
        }
        rendererEngine.typeBitmaps.clear();
      }
      try {
        if (rendererEngine.nodes != null) {
          for (int loop = 0; loop < 4; ++loop) {
            rendererEngine.filterNodes(rendererEngine.nodes[loop], false);
          }
        }
        rendererEngine.clearLayers();
        rendererEngine.clearBuckets();
      } catch (Exception ignored) {
      }

      // 释放品牌图标加载器
      if (rendererEngine.brandIconLoader != null) {
        rendererEngine.brandIconLoader.release();
        rendererEngine.brandIconLoader = null;
      }
    }
  }

  // 地图交互

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (renderer == null) {
      return true;
    }

    int touchMask = event.getAction();
    int fingerCount = event.getPointerCount();
    if (fingerCount == 1) {
      if (touchEnabled) {
        gestureDetector.onTouchEvent(event);
      }
    } else {
      switch (touchMask & 255) {
        case 2: // 移动
          if (touchMode == IndoorRenderer.EventType.PINCH) {
            pinchDistance = TouchMath.spacing(event);
            // Rotation changes by the change in finger spacing: spacing going from 200 to 210
            // pixels adds 10 to renderer.rotation. Changes under one pixel are ignored.
            if (Math.abs(pinchStartDistance - pinchDistance) >= 1.0F) {
              renderer.gestureState = IndoorRenderer.EventType.ROTATING;
              renderer.rotation += pinchDistance - renderer.rotationDelta;
              renderer.rotationDelta = pinchDistance;
              pinchStartDistance = pinchDistance;
            }
          }
          break;
        case 5: // 双指按下
          touchMode = IndoorRenderer.EventType.PINCH;
          pinchStartDistance = TouchMath.spacing(event);
          renderer.gestureState = IndoorRenderer.EventType.DRGGING;
          renderer.rotationDelta = pinchStartDistance;
          break;
        case 6: // 双指抬起
          // After lifting one of two fingers, the remaining finger must not start a scroll, so
          // single-pointer input stays off until ACTION_UP.
          touchEnabled = false;
          touchMode = IndoorRenderer.EventType.NOOP;
          pinchEndDistance = TouchMath.spacing(event);
          renderer.gestureState = IndoorRenderer.EventType.NOOP;
          renderer.rotation += pinchEndDistance - renderer.rotationDelta;
          renderer.rotationDelta = pinchEndDistance;
          break;
        default:
      }

      // 缩放
      scaleDetector.onTouchEvent(event);
    }

    // 触摸结束
    if (touchMask == MotionEvent.ACTION_UP) {
      touchMode = IndoorRenderer.EventType.NOOP;
      renderIdle = false;
      touchEnabled = true;
      IndoorRenderer rendererEngine = renderer;
      float deltaX = touchDeltaX;
      float deltaY = touchDeltaY;
      if (rendererEngine.floorPath != null) {
        RectF rectF = new RectF();
        rendererEngine.floorPath.computeBounds(rectF, true);
        // If the map center still lies in the floor's bounds, the last scroll step is applied once
        // more with the gesture set to NOOP. Otherwise ATMOVING is set, and the renderer handles
        // that state in its frame code.
        if (rectF.contains(rendererEngine.mapCenter.x, rendererEngine.mapCenter.y)) {
          rendererEngine.anchorPoint = rendererEngine.mapCenter;
          rendererEngine.screenCenter = rendererEngine.mapCenter;
          rendererEngine.gestureState = IndoorRenderer.EventType.NOOP;
          rendererEngine.dragBy(deltaX, deltaY);
        } else {
          rendererEngine.gestureState = IndoorRenderer.EventType.ATMOVING;
        }
      }
      touchDeltaX = 0.0F;
      touchDeltaY = 0.0F;
    }

    requestRedraw();
    return true;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    float scaleFactor = detector.getScaleFactor();
    renderer.gestureState = IndoorRenderer.EventType.ZOOMMING;
    if (renderer.scale / scaleFactor < renderer.minZoom) {
      renderer.scale = renderer.minZoom;
    } else if (renderer.scale / scaleFactor > renderer.maxZoom) {
      renderer.scale = renderer.maxZoom;
    } else {
      renderer.scale /= scaleFactor;
    }
    touchEnabled = false;
    return true;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    detector.getScaleFactor();
    renderer.gestureState = IndoorRenderer.EventType.ZOOMMING;
    touchEnabled = false;
    return true;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    float scaleFactor = detector.getScaleFactor();
    renderer.gestureState = IndoorRenderer.EventType.NOOP;
    renderer.scale /= scaleFactor;
    touchEnabled = false;
    if (renderer.scale == renderer.minZoom) {
      listener.onZoomLimit(true, false);
    } else if (renderer.scale == renderer.maxZoom) {
      listener.onZoomLimit(false, true);
    } else {
      listener.onZoomLimit(false, false);
    }
  }

  @Override
  public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
    renderer.gestureState = IndoorRenderer.EventType.DRGGING;
    renderer.dragBy(-distanceX, -distanceY);
    touchDeltaX = -distanceX;
    touchDeltaY = -distanceY;
    IndoorFloorListener floorListener = listener;
    return true;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  /**
   * Halves the scale and clamps it to [minZoom, maxZoom]. The tap position is read but not used.
   */
  @Override
  public boolean onDoubleTap(MotionEvent e) {
    e.getX();
    e.getY();
    if (renderer.scale * 0.5 < renderer.minZoom) {
      renderer.scale = renderer.minZoom;
    } else if (renderer.scale * 0.5 > renderer.maxZoom) {
      renderer.scale = renderer.maxZoom;
    } else {
      renderer.scale = (float) (renderer.scale * 0.5);
    }
    return true;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  /**
   * While true, taps change neither the selection nor the listener.
   */
  public volatile boolean selectionLocked = false;

  /**
   * Clears the selection, then first asks the renderer for a clickable object under the tap. If
   * none is found, it walks the grid levels and tests polygon containment. The hit is kept only if
   * it is not of null, closed or floor-bound type. The listener hears of an emptied selection or
   * of a selected object with a name. Returns false when the object has no name.
   */
  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    if (selectionLocked) {
      return true;
    }

    // 获取点击位置
    float touchX = event.getX();
    float touchY = event.getY();

    if (renderer == null) {
      return false;
    }

    this.focusObject = null;
    this.selectedObject = null;

    IndoorRenderObj targetObj;
    try {
      if (renderer.label != null) {
        renderer.label = null;
      }

      // 查找点击位置的可点击对象
      targetObj = renderer.findObjectAt(touchX, touchY);

      // When findObjectAt hits an object, renderer.selectedObj is cleared rather than set. Only
      // the polygon fallback below sets it.
      if (targetObj == null) {
        // 未命中时，在各级网格节点中查找包含点击点的区域
        if (renderer.nodes != null) {
          float[] screenPos = new float[]{touchX, touchY};
          float[] adjustedPos = renderer.screenToMap(screenPos);

          // hitTestNode returns -1 when no cell at that level holds the point, which ends the
          // search. Cells with no objects move on to the next level.
          search:
          for (int zoomLevel = 0; zoomLevel < 4; ++zoomLevel) {
            GridCell gridCell = renderer.nodes[0];
            float[] testPos = renderer.screenToMap(screenPos);
            int nodeIdx = renderer.hitTestNode(new GeoPoint2(testPos[0],
                testPos[1]), gridCell, zoomLevel);
            if (-1 == nodeIdx) {
              break;
            }

            ArrayList<IndoorRenderObj> objects = renderer.nodes[nodeIdx].objects;
            if (objects == null || objects.size() == 0) {
              continue;
            }

            for (IndoorRenderObj renderObj : objects) {
              if (2 == renderObj.getIndoorRenderType() && renderObj.mPointList != null) {
                // 射线法判断点是否在多边形内
                PointD point = new PointD(adjustedPos[0], adjustedPos[1]);
                ArrayList<PointD> polygon = renderObj.mPointList;
                // Ray casting: counts polygon edges that a horizontal ray going right from the
                // point crosses. Horizontal edges are skipped, which also avoids dividing by zero.
                // The half-open y range [min, max) counts a vertex shared by two edges once. For
                // the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge at
                // x=10 lies right of 5, giving one crossing: odd, so the point is inside.
                int crossings = 0;
                for (int i = 0; i < polygon.size(); i++) {
                  PointD start = polygon.get(i);
                  PointD end = polygon.get((i + 1) % polygon.size());
                  if (start.y != end.y && !(point.y < Math.min(start.y, end.y))
                      && !(point.y >= Math.max(start.y, end.y))) {
                    double offsetX = (point.y - start.y) * (end.x - start.x) / (end.y - start.y);
                    if (start.x + offsetX > point.x) {
                      crossings++;
                    }
                  }
                }
                if (crossings % 2 == 1) {
                  targetObj = renderObj;
                  break search;
                }
              }
            }
          }
        }

        if (targetObj != null && targetObj.mIndoorObj != null) {
          if (!targetObj.mIndoorObj.isNullType() && !targetObj.mIndoorObj.isClosedType() && !targetObj.mIndoorObj.isFloorBoundType()) {
            renderer.selectedObj = targetObj;
          } else {
            targetObj = null;
            renderer.selectedObj = null;
          }
        } else {
          targetObj = null;
          renderer.selectedObj = null;
        }
      } else {
        renderer.selectedObj = null;
      }
    } catch (Exception e) {
      // 捕获所有异常
      targetObj = null;
    }

    if (targetObj == null) {
      this.selectedObject = null;

      // 通知监听器：选中已清空
      listener.onObjectSelected();
      return true;
    }

    // 获取渲染对象
    IndoorObject indoorObject = targetObj.mIndoorObj;
    if (indoorObject != null) {
      this.selectedObject = toTIndoorObject(indoorObject);

      // 检查对象名称是否有效
      if (this.selectedObject != null && this.selectedObject.mName != null) {
        // 通知监听器：选中状态变化
        listener.onObjectSelected();
        return true;
      }
    }

    return false;
  }

  private volatile boolean renderRunning = false;

  /**
   * Each pass holds surfaceHolder for a whole frame. It blocks on the permit only when no redraw
   * is pending and no gesture is active, so drags, zooms and animations draw frame after frame. It
   * paints white, draws the floor through the view matrix, then draws icons, overlays and widget
   * updates in screen coordinates, and posts the canvas.
   */
  final class RenderThread extends Thread {
    @Override
    public final void run() {
      while (renderRunning) {
        synchronized (surfaceHolder) {
          try {
            if (!renderIdle && IndoorRenderer.EventType.NOOP == renderer.gestureState) {
              renderPermit.acquire();
            }
            // lockCanvas returns null while the surface is unavailable. Nothing is drawn or posted
            // then, and the loop tries again.
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
              canvas.drawColor(Color.WHITE);
              if (renderer != null && renderer.floorLoaded) {
                // 渲染地图
                IndoorRenderer engine = renderer;
                if (engine.floorLoaded && engine.layerGroups != null) {
                  canvas.save();
                  canvas.setMatrix(engine.computeMatrix());
                  engine.updateBounds();
                  // Buckets are emptied every frame and refilled with only the objects the current
                  // view can show.
                  engine.clearLayers();
                  engine.clearBuckets();
                  // The four corners of the visible map rectangle are looked up in each grid level
                  // to find which block of cells the view covers.
                  GeoPoint2 topLeft = new GeoPoint2(engine.viewBounds.left, engine.viewBounds.top);
                  GeoPoint2 topRight = new GeoPoint2(engine.viewBounds.right, engine.viewBounds.top);
                  GeoPoint2 bottomLeft = new GeoPoint2(engine.viewBounds.left, engine.viewBounds.bottom);
                  GeoPoint2 bottomRight = new GeoPoint2(engine.viewBounds.right, engine.viewBounds.bottom);

                  // 按四级网格收集视口内的对象
                  boolean visible = true;
                  // There are four grid levels, and level L is a gridSize by gridSize block of
                  // cells with gridSize = 2^L. Cells of one level sit together in nodes in row
                  // order starting at levelStart, so the cell at row r, column c is levelStart + r
                  // * gridSize + c.
                  for (int level = 0; level < 4; level++) {
                    int topLeftCell = engine.hitTestNode(topLeft, engine.nodes[0], level);
                    int topRightCell = engine.hitTestNode(topRight, engine.nodes[0], level);
                    int bottomLeftCell = engine.hitTestNode(bottomLeft, engine.nodes[0], level);
                    int bottomRightCell = engine.hitTestNode(bottomRight, engine.nodes[0], level);
                    int levelStart = engine.totalNodes(level - 1);
                    int gridSize = (int) Math.pow(2.0, level);
                    boolean outside;
                    int startCell;
                    int rows;
                    int cols;
                    // No corner lies in a cell. If the view misses the floor bounds, nothing is
                    // visible and collection stops. Otherwise the view spans the grid on at least
                    // one axis, and the covered rows or columns are counted from the nearer floor
                    // edge. With cell height 50 and 120 units between the floor top and the view
                    // bottom, rows = (int)(120 / 50 + 1) = 3, capped at gridSize.
                    if (-1 == topLeftCell && -1 == topRightCell && -1 == bottomLeftCell && -1 == bottomRightCell) {
                      if (!engine.viewBounds.intersects(engine.floorBounds)) {
                        visible = false;
                        break;
                      }
                      if (engine.viewBounds.left < engine.floorBounds.left
                          && engine.viewBounds.right > engine.floorBounds.right) {
                        if (engine.viewBounds.bottom < engine.floorBounds.bottom) {
                          rows = (int) ((engine.viewBounds.bottom - engine.floorBounds.top)
                              / engine.nodes[levelStart].bounds.height() + 1.0F);
                          if (rows > gridSize) {
                            rows = gridSize;
                          }
                          startCell = levelStart;
                        } else {
                          rows = (int) ((engine.floorBounds.bottom - engine.viewBounds.top)
                              / engine.nodes[levelStart].bounds.height() + 1.0F);
                          if (rows > gridSize) {
                            rows = gridSize;
                          }
                          startCell = (gridSize - rows) * gridSize + levelStart;
                        }
                        cols = gridSize;
                      } else if (engine.viewBounds.right < engine.floorBounds.right) {
                        cols = (int) ((engine.viewBounds.right - engine.floorBounds.left)
                            / engine.nodes[levelStart].bounds.width() + 1.0F);
                        if (cols > gridSize) {
                          cols = gridSize;
                        }
                        startCell = levelStart;
                        rows = gridSize;
                      } else {
                        cols = (int) ((engine.floorBounds.right - engine.viewBounds.left)
                            / engine.nodes[levelStart].bounds.width()) + 1;
                        if (cols > gridSize) {
                          cols = gridSize;
                        }
                        startCell = levelStart + gridSize - cols;
                        rows = gridSize;
                      }
                      outside = true;
                    } else {
                      cols = -1;
                      rows = -1;
                      startCell = -1;
                      outside = false;
                    }

                    // Each case below derives the top-left cell, rows and columns from the corners
                    // that did land in cells. With gridSize 4 and levelStart 5, a bottom-right
                    // corner in cell 11 (offset 6: row 1, column 2) gives rows = 6 / 4 + 1 = 2,
                    // cols = 6 - 4 + 1 = 3, starting at cell 5.
                    if (-1 == topLeftCell && -1 == topRightCell && -1 == bottomLeftCell && -1 != bottomRightCell) {
                      rows = (bottomRightCell - levelStart) / gridSize + 1;
                      topLeftCell = levelStart;
                      cols = bottomRightCell - levelStart - (rows - 1) * gridSize + 1;
                    } else if (-1 == topLeftCell && -1 == topRightCell && -1 != bottomLeftCell && -1 == bottomRightCell) {
                      rows = (bottomLeftCell - levelStart) / gridSize + 1;
                      topLeftCell = bottomLeftCell - (rows - 1) * gridSize;
                      cols = gridSize - (bottomLeftCell - levelStart - (rows - 1) * gridSize);
                    } else if (-1 == topLeftCell && -1 != topRightCell && -1 == bottomLeftCell && -1 == bottomRightCell) {
                      rows = gridSize - (topRightCell - levelStart) / gridSize;
                      cols = topRightCell - levelStart - (gridSize - rows) * gridSize + 1;
                      topLeftCell = topRightCell - cols + 1;
                    } else if (-1 != topLeftCell && -1 == topRightCell && -1 == bottomLeftCell && -1 == bottomRightCell) {
                      rows = gridSize - (topLeftCell - levelStart) / gridSize;
                      cols = gridSize - (topLeftCell - levelStart - (gridSize - rows) * gridSize);
                    } else if (-1 == topLeftCell && -1 != topRightCell && -1 == bottomLeftCell && -1 != bottomRightCell) {
                      rows = (bottomRightCell - topRightCell) / gridSize + 1;
                      cols = topRightCell - levelStart - (topRightCell - levelStart) / gridSize * gridSize + 1;
                      topLeftCell = topRightCell - cols + 1;
                    } else if (-1 != topLeftCell && -1 == topRightCell && -1 != bottomLeftCell && -1 == bottomRightCell) {
                      rows = (bottomLeftCell - topLeftCell) / gridSize + 1;
                      cols = gridSize - (topLeftCell - levelStart - (topLeftCell - levelStart) / gridSize * gridSize);
                    } else if (-1 != topLeftCell && -1 != topRightCell && -1 == bottomLeftCell && -1 == bottomRightCell) {
                      rows = gridSize - (topLeftCell - levelStart) / gridSize;
                      cols = topRightCell - topLeftCell + 1;
                      topLeftCell = topRightCell - cols + 1;
                    } else if (-1 == topLeftCell && -1 == topRightCell && -1 != bottomLeftCell && -1 != bottomRightCell) {
                      rows = (bottomLeftCell - levelStart) / gridSize + 1;
                      topLeftCell = bottomLeftCell - (rows - 1) * gridSize;
                      cols = bottomRightCell - bottomLeftCell + 1;
                    } else if (!outside) {
                      rows = (bottomRightCell - topRightCell) / gridSize + 1;
                      cols = bottomRightCell - bottomLeftCell + 1;
                    } else {
                      topLeftCell = startCell;
                    }

                    // A cell lying fully inside the view adds all its objects. An edge cell adds
                    // only objects whose minimum bounding rectangle meets the view.
                    for (int row = 0; row < rows; row++) {
                      int rowStart = topLeftCell + row * gridSize;
                      for (int col = 0; col < cols; col++) {
                        int cell = rowStart + col;
                        int objectCount = engine.nodes[cell].objects.size();
                        boolean inside = engine.viewBounds.contains(engine.nodes[cell].bounds);
                        for (int k = 0; k < objectCount; k++) {
                          IndoorRenderObj renderObj = engine.nodes[cell].objects.get(k);
                          if (inside) {
                            engine.addToBucket(renderObj);
                          } else if (renderObj.mIndoorObj.mMinBoundRect.intersects(engine.viewBounds)) {
                            engine.addToBucket(renderObj);
                          }
                        }
                      }
                    }
                  }

                  int renderedCount = 0;
                  // Groups this frame's objects by layer and style. Each object's shape is added
                  // to a single Path per style in the area bucket or the line bucket, so one
                  // drawPath call covers a whole style. The same pass builds the list of clickable
                  // objects and places pub labels.
                  if (visible) {
                    // 将对象路径按样式归入各层的路径桶
                    engine.occupiedRects.clear();
                    engine.clickableObjs.clear();
                    int layerTotal = engine.renderBuckets.size();
                    for (int layer = 0; layer < layerTotal; layer++) {
                      ArrayList<IndoorRenderObj> layerObjs = engine.renderBuckets.get(layer);
                      ArrayList<IndoorRenderer.RenderLayer> buckets = engine.layerGroups.get(layer);
                      IndoorRenderer.RenderLayer areaBucket = buckets.get(0);
                      IndoorRenderer.RenderLayer lineBucket = buckets.get(1);
                      IndoorRenderer.RenderLayer arrowBucket = buckets.get(2);
                      int objCount = layerObjs.size();
                      renderedCount += objCount;
                      Map<Integer, Path> paths = null;
                      for (int n = 0; n < objCount; n++) {
                        IndoorRenderObj renderObj = layerObjs.get(n);
                        int styleType = renderObj.mIndoorObj.mStyleType;
                        int modeCount = renderObj.mIndoorObj.mRenderModeList.size();
                        // A render mode of zero or more swaps in the style listed for that mode,
                        // when the object lists it. Otherwise the object's own style type stays.
                        if (modeCount > 0 && engine.renderMode >= 0) {
                          for (int m = 0; m < modeCount; m++) {
                            if (engine.renderMode == renderObj.mIndoorObj.mRenderModeList.get(m).mode) {
                              styleType = renderObj.mIndoorObj.mRenderModeList.get(m).styleType;
                              break;
                            }
                          }
                        }
                        if (2 == renderObj.getIndoorGeoType()) {
                          paths = areaBucket.paths;
                        } else if (1 == renderObj.getIndoorGeoType()) {
                          // For lines, an arrowhead is built in screen pixels at the last point of
                          // the first geometry, so that geometry needs at least two points. Both
                          // end points are scaled by metersPerDeg and passed through mapToScreen, the
                          // same conversion as toScreenPoint.
                          paths = lineBucket.paths;
                          // 在线段末端生成箭头
                          ArrayList<GeoPoint2> line = renderObj.mIndoorObj.mGeometryList.get(0);
                          int pointCount = line.size();
                          PointF prev = new PointF();
                          prev.x = line.get(pointCount - 2).x;
                          prev.y = line.get(pointCount - 2).y;
                          PointF last = new PointF();
                          last.x = line.get(pointCount - 1).x;
                          last.y = line.get(pointCount - 1).y;
                          float arrowLength = 15.0F;
                          float[] tip = new float[2];
                          float[] tail = new float[2];
                          float[] wing = new float[2];
                          tip[0] = last.x * engine.metersPerDegX;
                          tip[1] = last.y * engine.metersPerDegY;
                          tail[0] = prev.x * engine.metersPerDegX;
                          tail[1] = prev.y * engine.metersPerDegY;
                          float[] tipScreen = engine.mapToScreen(tip);
                          float[] tailScreen = engine.mapToScreen(tail);
                          // Caps the arrow at half the screen length of the last segment: a
                          // 20-pixel segment gives a 10-pixel arrow instead of 15.
                          float halfLength = (float) (Math.sqrt((tailScreen[0] - tipScreen[0]) * (tailScreen[0] - tipScreen[0])
                              + (tailScreen[1] - tipScreen[1]) * (tailScreen[1] - tipScreen[1])) * 0.5);
                          if (15.0F > halfLength) {
                            arrowLength = halfLength;
                          }
                          // angle is measured from the vertical using absolute offsets. heading
                          // turns it into a direction from the +x axis with y pointing up, despite
                          // y growing downwards on screen: a tip straight right of the tail gives
                          // 0 and a tip straight above gives 90.
                          float angle = (float) (Math.atan2(Math.abs(tipScreen[0] - tailScreen[0]),
                              Math.abs(tipScreen[1] - tailScreen[1])) * 180.0 / Math.PI);
                          float heading;
                          if (tipScreen[1] <= tailScreen[1]) {
                            if (tipScreen[0] >= tailScreen[0]) {
                              heading = 90.0F - angle;
                            } else {
                              heading = angle + 90.0F;
                            }
                          } else if (tipScreen[0] <= tailScreen[0]) {
                            heading = 270.0F - angle;
                          } else {
                            heading = angle + 270.0F;
                          }
                          // The two arrow sides point back from the tip at heading +130 and +230
                          // degrees, 50 degrees either side of the reverse direction. Sine is
                          // subtracted because screen y grows downwards. For heading 0 and length
                          // 15 the ends sit near (tip.x - 9.64, tip.y - 11.49) and (tip.x - 9.64,
                          // tip.y + 11.49).
                          float leftAngle = 130.0F + heading;
                          float rightAngle = heading + 230.0F;
                          tailScreen[0] = (float) (tipScreen[0] + arrowLength * Math.cos(leftAngle * Math.PI / 180.0));
                          tailScreen[1] = (float) (tipScreen[1] - arrowLength * Math.sin(leftAngle * Math.PI / 180.0));
                          wing[0] = (float) (tipScreen[0] + arrowLength * Math.cos(rightAngle * Math.PI / 180.0));
                          wing[1] = (float) (tipScreen[1] - arrowLength * Math.sin(rightAngle * Math.PI / 180.0));
                          Path arrow = new Path();
                          arrow.moveTo(tailScreen[0], tailScreen[1]);
                          arrow.lineTo(tipScreen[0], tipScreen[1]);
                          arrow.lineTo(wing[0], wing[1]);
                          Map<Integer, Path> arrowPaths = arrowBucket.paths;
                          Path arrowPath;
                          if (!arrowPaths.containsKey(styleType)) {
                            arrowPath = new Path();
                            arrowPaths.put(styleType, arrowPath);
                          } else {
                            arrowPath = arrowPaths.get(styleType);
                          }
                          arrowPath.addPath(arrow);
                        } else if (renderObj.getIndoorGeoType() == 0) {
                          paths = lineBucket.paths;
                        }
                        // A negative style type adds no shape to a bucket, but the object is still
                        // placed and may still become clickable.
                        if (styleType >= 0) {
                          Path path;
                          if (!paths.containsKey(styleType)) {
                            path = new Path();
                            paths.put(styleType, path);
                          } else {
                            path = paths.get(styleType);
                          }
                          path.addPath(renderObj.mTheshapePath);
                        }
                        // Stores the object's center in screen pixels. The icon and label pass
                        // after canvas.restore() positions its bitmaps from this value.
                        renderObj.refreshCenterPtInScreen(engine.viewMatrix);
                        if (2 == renderObj.getIndoorRenderType()) {
                          engine.clickableObjs.add(renderObj);
                        } else if (3 == renderObj.getIndoorRenderType()) {
                          IndoorRenderer.updateBoundRect(renderObj);
                          // A pub whose type matches the active label always claims its rectangle.
                          // Other pubs become clickable only if tryPlaceLabel finds room among the
                          // rectangles already taken.
                          if (engine.label != null
                              && engine.label.equalsIgnoreCase(((IndoorPub) renderObj.mIndoorObj).mStrSNDTType)) {
                            engine.occupiedRects.add(renderObj.mBoundRect);
                            engine.clickableObjs.add(renderObj);
                          } else if (engine.tryPlaceLabel(renderObj.mBoundRect)) {
                            engine.clickableObjs.add(renderObj);
                          }
                        } else if (6 == renderObj.getIndoorRenderType()) {
                          IndoorRenderer.updateBoundRect(renderObj);
                          engine.clickableObjs.add(renderObj);
                        }
                        if (engine.mapView.focusObject != null
                            && engine.mapView.focusObject.mStrID.equals(renderObj.mIndoorObj.mStrSourceID)
                            && engine.mapView.focusObject.isFunc) {
                          engine.selectedObj = renderObj;
                        }
                      }
                    }
                  }
                  engine.renderedCount = renderedCount;

                  // 按样式顺序绘制各层路径
                  int layerTotal = engine.renderBuckets.size();
                  engine.layerCount = 0;
                  // Layer 0 is never drawn. Other layers draw their buckets in list order and
                  // their styles in ascending numeric key order, so a higher style number paints
                  // over a lower one.
                  for (int layer = 0; layer < layerTotal; layer++) {
                    if (layer != 0) {
                      engine.layerCount++;
                      ArrayList<IndoorRenderer.RenderLayer> buckets = engine.layerGroups.get(layer);
                      for (int b = 0; b < buckets.size(); b++) {
                        IndoorRenderer.RenderLayer bucket = buckets.get(b);
                        Object[] styleKeys = bucket.paths.keySet().toArray();
                        Arrays.sort(styleKeys);
                        for (Object styleKey : styleKeys) {
                          int style = (Integer) styleKey;
                          Path path = bucket.paths.get(styleKey);
                          if (style >= 0 && path != null) {
                            StyleEntry entry = IndoorStylesheet.getStyle(style);
                            if (entry != null) {
                              // Fills are antialiased only when no gesture is active, which makes
                              // frames cheaper while dragging or zooming.
                              if (IndoorRenderer.EventType.NOOP == engine.gestureState
                                  && IndoorRenderer.EventType.ATMOVING != engine.gestureState) {
                                paint.setAntiAlias(true);
                              } else {
                                paint.setAntiAlias(false);
                              }
                              paint.setStyle(Paint.Style.FILL);
                              paint.setColor(entry.fillColor);
                              // Only bucket type 2 is filled. Outlines of other area styles are
                              // skipped during gestures, except for building and floor styles.
                              if (2 == bucket.type) {
                                canvas.drawPath(path, paint);
                              }
                              if (IndoorRenderer.EventType.NOOP == engine.gestureState
                                  || IndoorStylesheet.TYPE.BUILDING.ordinal() == entry.type
                                  || IndoorStylesheet.TYPE.FLOOR.ordinal() == entry.type
                                  || 2 != bucket.type) {
                                paint.setAntiAlias(true);
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setColor(entry.strokeColor);
                                // Bucket type 3 holds paths in screen pixels, such as the arrows
                                // built above. It is drawn with the saved, unmatrixed canvas at a
                                // fixed width of 2, then the map matrix is set again.
                                if (3 == bucket.type) {
                                  canvas.restore();
                                  canvas.save();
                                  paint.setStrokeWidth(2.0F);
                                  canvas.drawPath(path, paint);
                                  canvas.setMatrix(engine.viewMatrix);
                                } else {
                                  if (1 == bucket.type) {
                                    // Other stroke widths are multiplied by the renderer scale.
                                    paint.setStrokeWidth(2.0F * engine.scale);
                                  } else {
                                    paint.setStrokeWidth(entry.strokeWidth * engine.scale);
                                  }
                                  canvas.drawPath(path, paint);
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }

                  // 绘制选中对象的高亮
                  if (engine.selectedObj != null) {
                    // The selected object gets the CLICK style's fill and outline at alpha 76 of
                    // 255, about 30% opacity, so the floor stays visible beneath it.
                    StyleEntry clickStyle = IndoorStylesheet.getStyle(IndoorStylesheet.TYPE.CLICK.ordinal());
                    paint.setAntiAlias(false);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(clickStyle.fillColor);
                    paint.setAlpha(76);
                    canvas.drawPath(engine.selectedObj.mTheshapePath, paint);
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(clickStyle.strokeWidth * engine.scale);
                    paint.setColor(clickStyle.strokeColor);
                    paint.setAlpha(76);
                    canvas.drawPath(engine.selectedObj.mTheshapePath, paint);
                  }
                  // After the paint reset and canvas restore, drawing is in screen pixels again,
                  // which the icon code expects because it uses mCenterInScreen.
                  paint.reset();
                  canvas.restore();

                  // 绘制图标和标注
                  if (engine.clickableObjs != null && engine.clickableObjs.size() > 0) {
                    for (int index = 0; index < engine.clickableObjs.size(); index++) {
                      IndoorRenderObj renderObj = engine.clickableObjs.get(index);
                      if (renderObj != null) {
                        if (2 == renderObj.getIndoorRenderType() && !renderObj.mIndoorObj.isNullType()
                            && !renderObj.mIndoorObj.isClosedType()
                            && !renderObj.mIndoorObj.isEmptyType() && !renderObj.mIndoorObj.isHelpType()) {
                          IndoorFunc func = (IndoorFunc) renderObj.mIndoorObj;
                          // A cached brand icon is assigned only to an object that has no bitmap
                          // yet, so a bitmap set earlier is kept.
                          if (engine.brandIconLoader != null
                              && !TextUtils.isEmpty(func.mStrBrandIconID)) {
                            Bitmap brandIcon = engine.brandIconLoader.getCached(func.mStrBrandIconID);
                            if (brandIcon != null && renderObj.mRenderBitmap == null) {
                              renderObj.mRenderBitmap = brandIcon;
                            }
                          }
                          if (renderObj.mRenderBitmap != null) {
                            int width = renderObj.mRenderBitmap.getWidth();
                            int height = renderObj.mRenderBitmap.getHeight();
                            // The icon's target size is the object's diameter divided by the
                            // scale. Icons under 20 pixels are skipped, and the size is capped at
                            // the bitmap width. Radius 30 at scale 1.5 gives 40. A 64x32 bitmap
                            // then scales by 0.625 and 1.25 into 40x40. Scaling about (left, top)
                            // and drawing at (left, top) keeps the icon centered on the object.
                            float iconSize = renderObj.mMaxRadius * 2.0F / engine.scale;
                            if (!(iconSize < 20.0F)) {
                              if (iconSize > width) {
                                iconSize = width;
                              }
                              float scaleX = iconSize / width;
                              float scaleY = iconSize / height;
                              float left = renderObj.mCenterInScreen[0] - width * 0.5F * scaleX;
                              float top = renderObj.mCenterInScreen[1] - height * 0.5F * scaleY;
                              paint.reset();
                              paint.setAntiAlias(true);
                              paint.setFilterBitmap(true);
                              canvas.save();
                              canvas.scale(scaleX, scaleY, left, top);
                              canvas.drawBitmap(renderObj.mRenderBitmap, left, top, paint);
                              canvas.restore();
                            }
                          } else {
                            engine.drawLabel(canvas, paint, renderObj);
                          }
                        } else if (3 == renderObj.getIndoorRenderType()) {
                          // Pub icons appear only while the scale is at most 0.9, and iconScale
                          // reduces to 1 - scale, so scale 0.5 draws them at half size.
                          if (!(0.9F < engine.scale) && renderObj.mRenderBitmap != null) {
                            float iconScale = renderObj.mRenderBitmap.getWidth() * (1.0F - engine.scale)
                                / renderObj.mRenderBitmap.getWidth();
                            float left = renderObj.mCenterInScreen[0]
                                - renderObj.mRenderBitmap.getWidth() * 0.5F * iconScale;
                            float top = renderObj.mCenterInScreen[1]
                                - renderObj.mRenderBitmap.getHeight() * 0.5F * iconScale;
                            paint.setAntiAlias(true);
                            paint.setFilterBitmap(true);
                            canvas.save();
                            canvas.scale(iconScale, iconScale, left, top);
                            canvas.drawBitmap(renderObj.mRenderBitmap, left, top, paint);
                            canvas.restore();
                            if (engine.label != null
                                && engine.label.equalsIgnoreCase(((IndoorPub) renderObj.mIndoorObj).mStrSNDTType)) {
                              canvas.save();
                              Bitmap marker = engine.typeBitmaps.get(88888);
                              // Falls back to loading the marker asset when the cached bitmap is
                              // missing or recycled.
                              if (marker == null || marker.isRecycled()) {
                                marker = BitmapLoader.load("88888.png");
                              }
                              float markerScale = marker.getWidth() * (1.0F - engine.scale)
                                  / marker.getWidth();
                              float markerLeft = renderObj.mCenterInScreen[0]
                                  - marker.getWidth() * 0.5F * markerScale;
                              float markerTop = renderObj.mCenterInScreen[1]
                                  - marker.getHeight() * 0.5F * markerScale;
                              canvas.scale(markerScale, markerScale, markerLeft, markerTop);
                              canvas.drawBitmap(marker, markerLeft, markerTop, paint);
                              canvas.restore();
                            }
                          }
                        } else if (4 == renderObj.getIndoorRenderType()
                            && !renderObj.mIndoorObj.isHelpType()) {
                          engine.drawLabel(canvas, paint, renderObj);
                        } else if (6 == renderObj.getIndoorRenderType()) {
                          paint.setAntiAlias(true);
                          paint.setFilterBitmap(true);
                          canvas.save();
                          // Model-point bitmaps are drawn centered horizontally with their bottom
                          // edge on the point.
                          float left = renderObj.mCenterInScreen[0]
                              - renderObj.mRenderBitmap.getWidth() * 0.5F;
                          float top = renderObj.mCenterInScreen[1] - renderObj.mRenderBitmap.getHeight();
                          canvas.drawBitmap(renderObj.mRenderBitmap, left, top, paint);
                          canvas.restore();
                        }
                      }
                    }
                  }
                }

                List<OverlayLayer> overlayList = overlays;
                if (overlayList != null) {
                  if (overlayList.size() != 0) {
                    for (int i = 0; i < overlayList.size(); ++i) {
                      OverlayLayer overlay = overlayList.get(i);
                      if (overlay != null) {
                        overlay.draw(canvas);
                      }
                    }
                  }
                }

                // This runs on the render thread, so the compass and scale widgets get new values
                // and are repainted through postInvalidate rather than invalidate.
                if (compassWidget != null) {
                  IndoorCompassWidget compassWidget = IndoorMapView.this.compassWidget;
                  if (compassWidget.mapView != null && compassWidget.mapView.renderer != null) {
                    compassWidget.rotationAngle = compassWidget.mapView.renderer.rotation;
                    compassWidget.postInvalidate();
                  }
                }

                if (scaleWidget != null) {
                  IndoorScaleWidget widget = scaleWidget;
                  if (widget.mapView != null && widget.mapView.renderer != null) {
                    widget.scale = widget.mapView.renderer.scale;
                    widget.postInvalidate();
                  }
                }
              }

              try {
                // Marking the renderer idle after posting makes the next pass block on the permit
                // until a redraw is asked for or a gesture is active.
                surfaceHolder.unlockCanvasAndPost(canvas);
                renderIdle = false;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            // If a frame fails after locking the canvas, the canvas is still posted, so the
            // surface stays usable for the next frame.
            if (canvas != null) {
              try {
                surfaceHolder.unlockCanvasAndPost(canvas);
                renderIdle = false;
              } catch (Exception ignored) {
              }
            }
          }
        }
      }
    }

    @Override
    public final synchronized void start() {
      // Adds a permit so the first frame draws without waiting for input.
      super.start();
      requestRedraw();
    }
  }

  private IndoorCompassWidget compassWidget;
  private IndoorScaleWidget scaleWidget;
  /**
   * POI id read by updateSelectionByPoi after floors load, to focus the matching function area.
   */
  private String poiId;
  private TIndoorObject selectedObject;

  /**
   * Searches outward from the current floor for a floor that has a result, going up first and then
   * alternating. Once one side runs out it continues on the other side only. With floors [-1, 1,
   * 2, 3] and floor 1 current, the order is 1, 2, -1, 3, and 0 is returned when none match. A
   * current floor missing from the list starts at index 0, and currentFloor must not be null.
   */
  public final int findFloorNoInResults(List<IndoorSearchResult> resultList) {
    int floorNo = 0;
    if (dataManager == null) {
      dataManager = IndoorDataCenter.getInstance();
    }
    IndoorDataCenter dataMgr = dataManager;
    if (resultList != null && resultList.size() > 0) {
      List<Integer> floorNumbers = dataMgr.getFloorNumbers();
      if (floorNumbers != null) {
        int floorCount = floorNumbers.size();

        // 定位当前楼层索引
        int currentFloorIndex = 0;
        for (int i = 0; i < floorCount; i++) {
          int floorNum = floorNumbers.get(i).intValue();
          if (floorNum == dataMgr.currentFloor.mFloorNo) {
            currentFloorIndex = i;
            break;
          }
        }

        // 计算搜索方向和步数
        int upSteps = floorCount - currentFloorIndex - 1;
        int downSteps = currentFloorIndex;

        int maxSteps;
        if (upSteps < downSteps) {
          maxSteps = upSteps;
        } else {
          maxSteps = downSteps;
        }

        int currentFloorNo = dataMgr.currentFloor.mFloorNo;
        int targetFloorIndex = currentFloorIndex;
        int stepsTaken = 0;
        boolean isExpanding = false;

        while (true) {
          if (targetFloorIndex >= 0 && targetFloorIndex < floorCount) {
            int targetFloorNo = floorNumbers.get(targetFloorIndex).intValue();

            // 搜索目标楼层
            boolean found = false;
            for (IndoorSearchResult result : resultList) {
              if (result.mFloor == targetFloorNo) {
                found = true;
                break;
              }
            }

            if (found) {
              return targetFloorNo;
            }

            // 计算下一个搜索位置
            if (maxSteps == 0) {
              ++stepsTaken;
              if (maxSteps == upSteps) {
                targetFloorIndex = currentFloorIndex - stepsTaken;
              } else {
                targetFloorIndex = currentFloorIndex + stepsTaken;
              }
            } else if (stepsTaken > maxSteps && !isExpanding) {
              if (maxSteps == upSteps) {
                targetFloorIndex = currentFloorIndex - stepsTaken;
              } else {
                targetFloorIndex = currentFloorIndex + stepsTaken;
              }
              ++stepsTaken;
              continue;
            } else if (!isExpanding) {
              ++stepsTaken;
              targetFloorIndex = currentFloorIndex + stepsTaken;
              isExpanding = true;
              continue;
            } else {
              targetFloorIndex = currentFloorIndex - stepsTaken;
              if (stepsTaken == maxSteps) {
                ++stepsTaken;
                isExpanding = false;
                continue;
              } else {
                isExpanding = false;
                continue;
              }
            }
          } else {
            return floorNo;
          }
        }
      }
    }
    return floorNo;
  }

  /**
   * A negative mode leaves every object on its own style type. There is no redraw here, so the
   * change appears on the next frame.
   */
  public final void setRenderMode(int renderMode) {
    renderer.renderMode = renderMode;
  }

  public final String getPoiId() {
    return poiId;
  }

  public final void setPoiId(String poiId) {
    this.poiId = poiId;
  }

  public final void setFocusObject(TIndoorObject focusObject) {
    this.focusObject = focusObject;
  }

  public final TIndoorObject getFocusObject() {
    return focusObject;
  }

  public final void setSelectedObject(TIndoorObject selectedObject) {
    this.selectedObject = selectedObject;
  }

  public final TIndoorObject getSelectedObject() {
    return selectedObject;
  }

  public final String getCityName()  {
    if (dataManager == null) {
      dataManager = IndoorDataCenter.getInstance();
    }

    return dataManager.cityName;
  }

  public final IndoorFloor getCurrentFloor()  {
    if (dataManager == null) {
      dataManager = IndoorDataCenter.getInstance();
    }

    return dataManager.currentFloor;
  }

  /**
   * Throws NullPointerException when no floor has been loaded, because currentFloor is
   * dereferenced directly.
   */
  public final int getCurrentFloorNo()  {
    if (dataManager == null) {
      dataManager = IndoorDataCenter.getInstance();
    }

    return dataManager.currentFloor.mFloorNo;
  }

  public final void setCompassWidget(IndoorCompassWidget compassWidget) {
    this.compassWidget = compassWidget;
  }

  public final void setScaleWidget(IndoorScaleWidget scaleWidget) {
    this.scaleWidget = scaleWidget;
  }
}
