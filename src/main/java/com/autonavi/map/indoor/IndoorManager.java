/*
 * Shows indoor POI markers on a map overlay tile by tile and does the work on its own background
 * HandlerThread. scheduleRefresh posts a one-second delayed update. The handler finds the visible
 * tile ids and splits them into tiles whose POIs are already cached and tiles still pending. It
 * then draws the cached ones, drops markers for tiles that scrolled away and asks the server for
 * the pending ones through CC.get. Each response comes back through IndoorMarkCallback as a
 * message on the same thread, where it is merged into tilePois and drawn. Most of the shared sets
 * are changed inside handleMessage, but setIndoorEnabled also clears some of them directly.
 */
package com.autonavi.map.indoor;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.POIOverlayItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.overlayholder.OverlayUtil;
import com.autonavi.server.aos.request.maps.IndoorMarkerParam;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.IndoorMarkResponse;
import unnamed.NaviSoundManager;

public final class IndoorManager extends Handler
{
  /**
   * Tile ids whose POIs have already been added to the overlay; addTilePois checks it so no tile
   * is added twice.
   */
  public Set<String> drawnTileIds;
  /**
   * Visible tiles whose POIs are already in tilePois and can be drawn without a request.
   */
  private ArrayList<String> cachedTileIds;
  private ArrayList<String> currentTileIds;
  private MapSharePreference configPreference;
  /**
   * Visible tiles with no cached POIs, which requestIndoorMarks sends to the server.
   */
  private ArrayList<String> pendingTileIds; // loaded later
  private POIOverlay poiOverlay;

  private final String sceneId = "1004";
  /**
   * Cache of server POIs keyed by tile id; it grows with every response and is replaced only by
   * message 16389.
   */
  private HashMap<String, ArrayList<POI>> tilePois;
  /**
   * Scratch set used while removing tiles that are no longer visible; it is emptied after each
   * pass.
   */
  private Set<String> tilesToRemove;
  private GLMapView mapView;

  private IndoorManager(Looper looper, GLMapView mapView, POIOverlay poiOverlay)
  {
    super(looper);
    this.tilePois = new HashMap<String,ArrayList<POI>>();
    this.cachedTileIds = new ArrayList<String>();
    this.pendingTileIds = new ArrayList<String>();
    this.tilesToRemove = new HashSet();
    this.drawnTileIds = new HashSet();
    this.configPreference = new MapSharePreference(MapSharePreference.SharePreferenceName.indoor_config);
    this.poiOverlay = poiOverlay;
    this.mapView = mapView;
  }

  /**
   * Each call starts a new thread named indoor_manager, and all messages of the returned instance
   * run on that thread's looper.
   */
  public static IndoorManager create(GLMapView mapView, POIOverlay poiOverlay)
  {
    HandlerThread thread = new HandlerThread("indoor_manager");
    thread.start();
    return new IndoorManager(thread.getLooper(), mapView, poiOverlay);
  }

  public final void handleMessage(Message msg)
  {
      super.handleMessage(msg);
      switch (msg.what) {
          // Clearing drawnTileIds first makes every visible cached tile draw again. The overlay is
          // cleared here only when nothing is pending; otherwise the request goes out with isClear
          // true, so the overlay is cleared when the response arrives.
          case 16391: // Refresh requested
              this.drawnTileIds.clear();
              this.tilesToRemove.clear();
              this.currentTileIds = buildVisibleTileIds();
              classifyTiles(this.currentTileIds);
              if (this.pendingTileIds.size() == 0) {
                  this.poiOverlay.clearWithoutFocus();
              }

              drawCachedTiles(this.cachedTileIds);
              requestIndoorMarks(this.pendingTileIds, true);
              break;
          // A tile leaves drawnTileIds only when the overlay reports it removed, so a failed
          // removal is tried again on the next update. The size guard keeps markers in place when
          // no tiles are visible, for example when the view spans too many tiles.
          case 16385:
              this.currentTileIds = buildVisibleTileIds();
              classifyTiles(this.currentTileIds);
              drawCachedTiles(this.cachedTileIds);
              if (this.currentTileIds != null && this.currentTileIds.size() > 0) {
                  Iterator iter = this.drawnTileIds.iterator();
                  while (iter.hasNext()) {
                      String tileId = (String) iter.next();
                      if (!this.currentTileIds.contains(tileId)) {
                          this.tilesToRemove.add(tileId);
                      }
                  }
                  iter = this.tilesToRemove.iterator();
                  while (iter.hasNext()) {
                      String tileId = (String) iter.next();
                      if (this.poiOverlay.removeTilesPoiFromOverlayWithoutFocus(tileId)) {
                          this.drawnTileIds.remove(tileId);
                      }
                  }
                  this.tilesToRemove.clear();
              }

              requestIndoorMarks(this.pendingTileIds, false);
              break;
          case 16386:
              // A response merges its tiles into the cache, may clear the overlay, and then draws
              // the tiles that were visible when the request was sent.
              IndoorMarkCallback indoorResult = (IndoorMarkCallback)msg.obj;
              if ((indoorResult != null) && (indoorResult.responser != null) && (indoorResult.responser.tilePoiMap != null)) {this.tilePois
                  .putAll(indoorResult.responser.tilePoiMap);}
              if ((indoorResult != null) && (indoorResult.isClear)) {
                  this.drawnTileIds.clear();
                  this.tilesToRemove.clear();
                  this.poiOverlay.clearWithoutFocus();
              }
              if ((indoorResult != null) && (indoorResult.refreshTiles != null) && (indoorResult.refreshTiles.size() > 0)) {
                  refreshTiles(indoorResult.refreshTiles);
              }
              break;
          // A new map is used instead of clearing, which drops every cached tile so all tiles are
          // requested again.
          case 16389:
              this.tilePois = new HashMap<String, ArrayList<POI>>();
              this.cachedTileIds.clear();
              this.pendingTileIds.clear();
              this.drawnTileIds.clear();
              this.tilesToRemove.clear();
              break;
          // Unlike 16389, this keeps tilePois but empties the overlay with focus included.
          case 16390:
              this.cachedTileIds.clear();
              this.pendingTileIds.clear();
              this.drawnTileIds.clear();
              this.tilesToRemove.clear();
              this.poiOverlay.clear();
      }
  }

  /**
   * Tiles missing from the cache yield null POIs, which addTilePois ignores.
   */
  private void refreshTiles(ArrayList<String> refreshTiles)
  {
    if (refreshTiles != null) {
        int size = refreshTiles.size();
        for (int i = 0; i < size; i++) {
            String tileId = refreshTiles.get(i);
            ArrayList pois = (ArrayList)this.tilePois.get(tileId);
            addTilePois(this.poiOverlay, pois, tileId);
        }
    }
  }

  /**
   * A null or empty list leaves the previous cached and pending lists unchanged.
   */
  private void classifyTiles(ArrayList<String> tileIds)
  {
    if ((tileIds != null) && (tileIds.size() > 0)) {
        this.cachedTileIds.clear();
        this.pendingTileIds.clear();
        Iterator iter = tileIds.iterator();
        while (iter.hasNext()) {
            String tileId = (String)iter.next();
            if (this.tilePois.containsKey(tileId))
            {
                this.cachedTileIds.add(tileId);
            } else {
                this.pendingTileIds.add(tileId);
            }
        }
    }
  }

  /**
   * Tiles already in drawnTileIds are skipped, so repeated updates only add newly visible tiles.
   */
  private void drawCachedTiles(ArrayList<String> cachedTiles)
  {
    if ((cachedTiles != null) && (cachedTiles.size() > 0)) {
        int size = cachedTiles.size();
        for (int i = 0; i < size; i++) {
            String tileId = cachedTiles.get(i);
            if (!this.drawnTileIds.contains(tileId))
            {
                ArrayList tilePois = (ArrayList)this.tilePois.get(tileId);
                addTilePois(this.poiOverlay, tilePois, tileId);
            }
        }
    }
  }

  /**
   * Removing any queued update before posting a new one debounces bursts of map moves into one
   * update a second after the last call; nothing happens while indoor is off or the overlay is
   * hidden.
   */
  public final void scheduleRefresh()
  {
    if (!isIndoorEnabled() || !this.poiOverlay.isVisible()) {
        return;
    } else {
        removeMessages(16385);
        sendMessageDelayed(obtainMessage(16385), 1000L);
    }
  }

  /**
   * Tile ids are joined with a trailing semicolon each, e.g. 3-4-17 and 3-5-17 give
   * "3-4-17;3-5-17;". The callback gets a copy of currentTileIds, not the pending list, so every
   * visible tile is redrawn on response.
   */
  private void requestIndoorMarks(ArrayList<String> pendingTiles, boolean isClear)
  {
    if (pendingTiles == null || pendingTiles.size() <= 0) return;
    StringBuilder sb = new StringBuilder();
    Iterator iter = pendingTiles.iterator();
    while (iter.hasNext()) {
        sb.append((String)iter.next());
        sb.append(";");
    }

    String blocks = sb.toString();
    NaviSoundManager.getInstance();
    String user_loc = NaviSoundManager.getUserLocation();

    IndoorMarkCallback callback = new IndoorMarkCallback(this.currentTileIds, isClear);
    IndoorMarkerParam parm = new IndoorMarkerParam();
    parm.blocks = blocks;
    parm.user_loc = user_loc;
    parm.sceneid = sceneId;
    parm.pagesize = "";
    CC.get(callback, parm);
  }

  /**
   * Only tiles still visible and not yet drawn are added, and the tile is marked drawn before its
   * items are built. It stays marked even if addPois throws, because the exception is only
   * printed.
   */
  private void addTilePois(POIOverlay overlay, ArrayList<POI> pois, String tileId) {
      if (pois == null || pois.size() <= 0 || !this.currentTileIds.contains(tileId)) return;

      if (this.drawnTileIds.contains(tileId)) return;

      this.drawnTileIds.add(tileId);

      ArrayList<POIOverlayItem> overlayItems = new ArrayList<POIOverlayItem>();
      AMarker marker = OverlayMarker.createIconMarker(mapView, 1040, false);

      // Existing overlay items are snapshotted once, so POIs matching an item already on the
      // overlay are skipped, but POIs inside the same tile are not compared with each other.
      final BasePointOverlayItem[] rootItems = new BasePointOverlayItem[this.poiOverlay.getSize()];
      this.poiOverlay.getItems().toArray(rootItems);

      Iterator iter = pois.iterator();
      while (iter.hasNext()) {
          POI poi = (POI)iter.next();
          if (poi != null) {
              boolean equalsPoiItem = false;
              for (BasePointOverlayItem test : rootItems) {
                  if (test != null && test.getPOI() != null && OverlayUtil.isPoiObscureEqual(test.getPOI(), poi)) {
                      equalsPoiItem = true;
                      break;
                  }
              }
              if (!equalsPoiItem) {
                  POIOverlayItem item = new POIOverlayItem(poi, marker, false);
                  item.markType = 3;
                  item.tileId = tileId;
                  overlayItems.add(item);
              }
          }
      }

      try {
          overlay.addPois(overlayItems, tileId);
      }
      catch (Exception e) {
          e.printStackTrace();

      }
  }

  /**
   * The preference is written only on change. Enabling wipes the overlay and drawn state and
   * schedules an update; disabling queues a cache reset and then an overlay clear on the handler
   * thread, removing any queued clear first so only one runs.
   */
  public final void setIndoorEnabled(boolean enabled)
  {
    if (enabled != isIndoorEnabled())
      this.configPreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.indoor_switch, enabled);
    this.poiOverlay.setVisible(enabled);
    if (enabled)
    {
      if ((isIndoorEnabled()) && (this.poiOverlay.isVisible()))
      {
        this.drawnTileIds.clear();
        this.tilesToRemove.clear();
        this.poiOverlay.clear();
        scheduleRefresh();
      }
      this.poiOverlay.setClickable(true);
      this.poiOverlay.setMoveToFocus(true);
    }
    else
    {
      sendMessage(obtainMessage(16389));
      removeMessages(16390);
      sendMessage(obtainMessage(16390));
    }
  }

  public final boolean isIndoorEnabled()
  {
    return this.configPreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.indoor_switch, false);
  }

    /**
     * The view bound is given in level-20 pixels, and shifting right by 20 minus the zoom scales
     * it to the current level, e.g. at zoom 17 a pixel 80000 becomes 80000 >> 3 = 10000. A span
     * over 30 tiles on either axis returns an empty list, and the list is capped at 100 ids.
     */
    private ArrayList<String> buildVisibleTileIds()
    {
        ArrayList tileIds = new ArrayList();
        Rect bound = this.mapView.getPixel20Bound();
        int curLevel = this.mapView.getZoomLevel();
        int offset = 20 - curLevel;
        GeoPoint start = VirtualEarthProjection.PixelsToTile(bound.left >> offset, bound.top >> offset);
        GeoPoint end = VirtualEarthProjection.PixelsToTile(bound.right >> offset, bound.bottom >> offset);
        if ((end.x - start.x > 30) || (end.y - start.y > 30)) {
            return tileIds;
        }
        int num = 0;
        for (int i = 0; i <= end.x - start.x; i++) {
            for (int j = 0; j <= end.y - start.y; j++) {
                num++;
                // Ids have the form x-y-zoom, e.g. start tile (100, 200) at zoom 17 gives
                // "100-200-17" first; x is the outer loop, so ids run column by column.
                String s = (start.x + i + "-" + (start.y + j) + "-" + curLevel);
                tileIds.add(s);
                if (num >= 100) {
                    return tileIds;
                }
            }
        }

        return tileIds;
    }

  /**
   * Carries a request's context to the handler thread: the tiles to draw, whether to clear first,
   * and the parsed response.
   */
  class IndoorMarkCallback
    implements com.autonavi.common.Callback<IndoorMarkResponse>
  {
    public boolean isClear;
    public ArrayList<String> refreshTiles;
    public IndoorMarkResponse responser;

    /**
     * The tile list is copied so that later reassignment of currentTileIds does not change which
     * tiles this response draws.
     */
    IndoorMarkCallback(ArrayList<String> refreshTiles, boolean isClear)
    {
      if (refreshTiles != null) {
          this.refreshTiles = new ArrayList();
          Iterator iter = refreshTiles.iterator();
          while (iter.hasNext()) {
              this.refreshTiles.add((String)iter.next());
          }
      }
      this.isClear = isClear;
    }

    @Override
    public void callback(IndoorMarkResponse indoorMarkResponse)
    {
      // A null response is dropped without a message, so nothing is redrawn for that request.
      if (indoorMarkResponse != null) {
          this.responser = indoorMarkResponse;
          Message msg = IndoorManager.this.obtainMessage(16386);
          msg.obj = this;
          IndoorManager.this.sendMessage(msg);
      }
    }

    /**
     * Errors are ignored; the requested tiles stay uncached and end up pending again on the next
     * update.
     */
    @Override
    public void error(Throwable throwable, boolean isFinished)
    {
    }
  }
}
