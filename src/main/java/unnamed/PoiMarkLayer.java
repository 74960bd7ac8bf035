/*
 * Keeps search-result POI markers for the visible map tiles on a SearchPoiOverlay, doing its work
 * on its own HandlerThread created by create. updateSearchResult stores a valid result and
 * schedules a tile calculation one second later. That pass lists the tile ids in view, draws tiles
 * already in blockMap, asks the map request service for the rest and drops markers for tiles that
 * left the view. Service answers come back as MSG_PRELOAD messages that are merged into blockMap
 * and drawn; a keyword change posts a reset that empties every cache.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.manger.result.PoiMarkResult;
import com.autonavi.minimap.basemap.common.inter.IMapRequestManager;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlayItem;
import com.autonavi.minimap.map.SearchPoiOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.server.data.SearchPOI;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PoiMarkLayer extends Handler {
    /**
     * Cap on the tile ids one calculation collects.
     */
    private static final int MAX_NUM = 100;
    private static final int MSG_CALCULATE_TILES = 16385;
    private static final int MSG_PRELOAD = 16386;
    private static final int MSG_UPDATE_MARK_LIST = 16390;
    /**
     * Static, so shared by every layer: when set, the next tile drawn first empties the overlay
     * and clears the flag.
     */
    public static boolean shouldClearOverlay = false;
    private IPoiSearchResultData _requestData;
    private IPoiSearchResultData _searchResult;
    private ArrayList<String> _tileIds;
    /**
     * Tile id to POIs for every tile the service has answered since the last reset; tiles found
     * here are drawn without a new request.
     */
    private HashMap<String, ArrayList<POI>> blockMap = new HashMap();
    private ArrayList<String> cachedTileIds = new ArrayList();
    private boolean enabled = true;
    public String keyword;
    /**
     * Updated only by the reset message, to the keyword current when the reset runs.
     */
    private String lastKeyword = "";
    private GLMapView mapView;
    /**
     * Tiles whose markers are on the overlay; addTileMarkers skips these, so a tile is added once
     * until it is removed or the set is cleared.
     */
    public Set<String> markedTileIds = new HashSet();
    private ArrayList<String> missingTileIds = new ArrayList();
    private SearchPoiOverlay overlay;
    private Set<String> toRemoveTileIds = new HashSet();

    private PoiMarkLayer(Looper looper, GLMapView mapView, SearchPoiOverlay overlay, IPoiSearchResultData requestData) {
        super(looper);
        this.mapView = mapView;
        this.overlay = overlay;
        overlay.showReversed(true);
        overlay.checkCover(true);
        overlay.setHideIconWhenCovered(false);
        this._requestData = requestData;
    }

    /**
     * The thread is started before its looper is fetched, so handleMessage and every posted step
     * run on that thread rather than the caller's.
     */
    public static PoiMarkLayer create(GLMapView mapView, SearchPoiOverlay overlay, IPoiSearchResultData requestData) {
        HandlerThread handlerThread = new HandlerThread("poi_mark_" + overlay.hashCode());
        handlerThread.start();
        return new PoiMarkLayer(handlerThread.getLooper(), mapView, overlay, requestData);
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_CALCULATE_TILES:
                ArrayList<String> tileArray = new ArrayList();
                Rect layerBounds = this.mapView.getPixel20Bound();
                int left = layerBounds.left;
                int top = layerBounds.top;
                int zoomLevel = this.mapView.getZoomLevel();
                // Bounds are in level-20 pixels; shifting right by 20 minus the zoom scales them
                // to the current level, so at zoom 17 a left edge of 800000 becomes 100000.
                int shift = 20 - zoomLevel;
                left >>= shift;
                top >>= shift;
                GeoPoint startTile = VirtualEarthProjection.PixelsToTile(left, top);
                GeoPoint endTile = VirtualEarthProjection.PixelsToTile(layerBounds.right >> shift, layerBounds.bottom >> shift);
                // A view more than 30 tiles wide or tall collects nothing. Otherwise tiles are
                // listed column by column as x-y-zoom until MAX_NUM; a 12 by 12 view yields eight
                // full columns and stops at the fourth tile of the ninth.
                if (endTile.x - startTile.x <= 30 && endTile.y - startTile.y <= 30) {
                    collectTiles:
                    {
                        int count = 0;
                        int dx = 0;
                        while (dx <= endTile.x - startTile.x) {
                            int dy = 0;
                            while (dy <= endTile.y - startTile.y) {
                                count++;
                                tileArray.add((startTile.x + dx) + "-" + (startTile.y + dy) + "-" + zoomLevel);
                                if (count >= MAX_NUM) {
                                    break collectTiles;
                                }
                                dy++;
                            }
                            dx++;
                        }
                    }
                }
                // Order matters: classifyTiles splits this list, drawCachedTiles and
                // addTileMarkers check _tileIds, and removeStaleTiles unmarks what lies outside
                // it. With an empty list, classifyTiles and removeStaleTiles leave their state as
                // it was.
                this._tileIds = tileArray;
                classifyTiles(this._tileIds);
                drawCachedTiles(this.cachedTileIds);
                requestPoiMarks(this.missingTileIds);
                removeStaleTiles(this._tileIds);
                return;
            case MSG_PRELOAD:
                PoiMarkResult poiMarkResult = (PoiMarkResult) msg.obj;
                // Every returned block is cached, even for tiles no longer in view; addTileMarkers
                // draws only those still in _tileIds and not yet marked.
                if (!(poiMarkResult == null || poiMarkResult.blockMap == null)) {
                    HashMap resultBlocks = poiMarkResult.blockMap;
                    String[] tileIds = (String[]) resultBlocks.keySet().toArray(new String[0]);
                    this.blockMap.putAll(resultBlocks);
                    if (this.enabled) {
                        for (int i = 0; i < tileIds.length; i++) {
                            String tileId = tileIds[i];
                            addTileMarkers(this.overlay, (ArrayList) resultBlocks.get(tileId), tileId);
                        }
                        this.mapView.refreshRender();
                        break;
                    }
                }
                return;
            // Forgets which tiles are marked, without removing overlay items, and reruns
            // updateSearchResult with the stored result so the next calculation draws every cached
            // tile in view again.
            case MSG_UPDATE_MARK_LIST:
                this.markedTileIds.clear();
                this.toRemoveTileIds.clear();
                if (this._searchResult != null) {
                    updateSearchResult(this._searchResult);
                    return;
                }
                return;
            // Full reset posted by clearAll: empties the overlay and every tile cache, and records
            // the current keyword as lastKeyword.
            case 16389:
                this.overlay.clear();
                this.lastKeyword = this.keyword;
                this.blockMap.clear();
                this.cachedTileIds.clear();
                this.missingTileIds.clear();
                this.markedTileIds.clear();
                this.toRemoveTileIds.clear();
                return;
            default:
                return;
        }
    }

    /**
     * Marked tiles outside the view are gathered into toRemoveTileIds first and removed in a
     * second loop, because removing from markedTileIds while iterating it would throw
     * ConcurrentModificationException. A tile the overlay fails to remove stays marked and is
     * tried again on the next pass.
     */
    private void removeStaleTiles(ArrayList<String> validTileIds) {
        if (validTileIds != null && validTileIds.size() > 0) {
            for (String tileId : this.markedTileIds) {
                if (!validTileIds.contains(tileId)) {
                    this.toRemoveTileIds.add(tileId);
                }
            }
            for (String tileId : this.toRemoveTileIds) {
                if (this.overlay.removeTilesPoiFromOverlay(tileId)) {
                    this.markedTileIds.remove(tileId);
                }
            }
            this.toRemoveTileIds.clear();
        }
    }

    /**
     * Drops any pending refresh before queueing one, so several calls before the handler runs
     * collapse into one.
     */
    public final void refresh() {
        removeMessages(MSG_UPDATE_MARK_LIST);
        sendEmptyMessage(MSG_UPDATE_MARK_LIST);
    }

    /**
     * Splits the view's tiles by whether blockMap already holds them; a null or empty list keeps
     * the previous split.
     */
    private void classifyTiles(ArrayList<String> tileIds) {
        if (tileIds != null && tileIds.size() > 0) {
            this.cachedTileIds.clear();
            this.missingTileIds.clear();
            for (String tileId : tileIds) {
                if (this.blockMap.containsKey(tileId)) {
                    this.cachedTileIds.add(tileId);
                } else {
                    this.missingTileIds.add(tileId);
                }
            }
        }
    }

    private void drawCachedTiles(ArrayList<String> tileIds) {
        if (tileIds != null && tileIds.size() > 0) {
            int size = tileIds.size();
            for (int i = 0; i < size; i++) {
                String tileId = tileIds.get(i);
                if (!this.markedTileIds.contains(tileId)) {
                    addTileMarkers(this.overlay, this.blockMap.get(tileId), tileId);
                }
            }
        }
    }

    private void clearAll() {
        sendMessage(obtainMessage(16389));
    }

    /**
     * A null result or one whose codePoint is not 1 removes all markers at once and posts a reset.
     * A new non-null keyword also posts a reset, queued ahead of the delayed calculation so it
     * runs first. Calls within one second replace the pending calculation.
     */
    public final synchronized void updateSearchResult(IPoiSearchResultData result) {
        if (this.enabled) {
            if (result == null || result.codePoint() != 1 || (this._searchResult != null && this._searchResult.codePoint() != 1)) {
                this.overlay.removeAll();
                clearAll();
                return;
            }
            this._searchResult = result;
            this.keyword = this._searchResult.getSearchKeyword();
            if (!(this.keyword == null || this.keyword.equals(this.lastKeyword))) {
                clearAll();
            }
            removeMessages(MSG_CALCULATE_TILES);
            sendMessageDelayed(obtainMessage(MSG_CALCULATE_TILES), 1000);
        }
    }

    /**
     * Joins the ids with ';' after each, so 10-20-15 and 11-20-15 become 10-20-15;11-20-15; and
     * sends them with the keyword and category. Pending unhandled results are discarded first, and
     * nothing is sent when the service is absent. An answer is posted back as MSG_PRELOAD to be
     * handled on this layer's thread; errors are ignored.
     */
    private synchronized void requestPoiMarks(ArrayList<String> tileIds) {
        if (tileIds != null) {
            if (tileIds.size() > 0) {
                StringBuilder tiles = new StringBuilder();
                for (String tileId : tileIds) {
                    tiles.append(tileId);
                    tiles.append(";");
                }
                removeMessages(MSG_PRELOAD);
                IMapRequestManager mapRequestManager = CC.getService(IMapRequestManager.class);
                if (mapRequestManager != null) {
                    mapRequestManager.poiMark(tiles.toString(), this.keyword, getCategory(), null, new com.autonavi.common.Callback<PoiMarkResult>() {
                        @Override
                        public void callback(PoiMarkResult returnObj) {
                            Message msg = PoiMarkLayer.this.obtainMessage(PoiMarkLayer.MSG_PRELOAD);
                            msg.obj = returnObj;
                            PoiMarkLayer.this.sendMessage(msg);
                        }

                        @Override
                        public void error(Throwable throwable, boolean handled) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Splits the stored request's classify_data on '+' and lets the first part containing category
     * decide. If indexOf(59) finds its character past the start of that part, the result is empty;
     * otherwise it is the text after the character found by indexOf(61), or the whole part when
     * that is absent, since indexOf returns -1. No request, empty classify_data or no matching
     * part give an empty string.
     */
    private String getCategory() {
        if (this._searchResult != null && this._searchResult.getRequest() != null && !TextUtils.isEmpty(this._searchResult.getRequest().classify_data)) {
            String[] array = this._searchResult.getRequest().classify_data.split("\\+");
            if (array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    if (array[i].contains("category")) {
                        if (array[i].indexOf(59) > 0) {
                            return "";
                        }
                        return array[i].substring(array[i].indexOf(61) + 1, array[i].length());
                    }
                }
            }
        }
        return "";
    }

    /**
     * Draws a tile only when the overlay is visible, the list is non-empty, the tile is still in
     * view and not already marked.
     */
    private void addTileMarkers(SearchPoiOverlay searchPoiOverlay, ArrayList<POI> poiList, String tileId) {
        if (searchPoiOverlay.isVisible() && poiList != null && poiList.size() > 0 && this._tileIds.contains(tileId) && !this.markedTileIds.contains(tileId)) {
            // The tile is marked before its markers are built, and unmarked again if addPois
            // throws below.
            this.markedTileIds.add(tileId);
            if (shouldClearOverlay) {
                if (this.overlay != null) {
                    this.overlay.removeAll();
                }
                shouldClearOverlay = false;
            }
            ArrayList<POIOverlayItem> list = new ArrayList();
            for (POI poi : poiList) {
                AMarker icon;
                // carIconFlag 1 uses the POI's own background resource as the icon; any other
                // value uses a fixed icon, plus that resource as a background marker when it is
                // not -1.
                if (this._requestData.carIconFlag() != 1) {
                    icon = OverlayMarker.createIconMarker(this.mapView, 10520, 5);
                } else {
                    icon = OverlayMarker.createIconMarker(this.mapView, poi.as(SearchPOI.class).getMarkerBGRes(), 4);
                }
                POIOverlayItem item = new POIOverlayItem(poi, icon, false);
                if (!(this._requestData.carIconFlag() == 1 || poi.as(SearchPOI.class).getMarkerBGRes() == -1)) {
                    item.setBgMarker(OverlayMarker.createIconMarker(this.mapView, poi.as(SearchPOI.class).getMarkerBGRes(), 4));
                }
                item.markType = 1;
                // The item carries the tile id, the same key removeStaleTiles later passes to
                // removeTilesPoiFromOverlay.
                item.tileId = tileId;
                list.add(item);
            }
            // The whole tile goes in one call; since addTileMarkers skips only marked tiles, a
            // failed tile can be drawn by a later pass.
            try {
                searchPoiOverlay.addPois(list, tileId);
            } catch (Exception e) {
                this.markedTileIds.remove(tileId);
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
