/*
 * Turns the map's visible area into tile ids and puts photo markers for those tiles on a
 * RealSceneOverlay, handling the work as messages on its own HandlerThread. setDisplayMode starts
 * each cycle: it bumps sessionId, queues a full reset when the mode changed, and schedules a tile
 * pass one second later. The tile pass shows tiles already cached in poiByTile and fetches the
 * rest in one request, whose response returns as another message and is merged into the cache.
 * Images bind asynchronously, and BindCallBack hands a filled view to the overlay only for the
 * current session.
 */
package com.autonavi.minimap.life.realscene;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.DrawableFactory;
import com.autonavi.common.impl.RoundDrawableFactory;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneMainPhotosWrapper;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TilePhotoResponse;

public final class RealSceneMarkerManager extends Handler {
    public static boolean refreshing = false;
    private Context context;
    /**
     * 0 selects the square photo layout; any other value selects the round layout with radius 120.
     */
    public int displayMode = 0;
    /**
     * Starts at -1 so the first setDisplayMode call always differs from it and queues a reset.
     */
    public int lastDisplayMode = -1;
    public GLMapView mapView;
    /**
     * Filled by classifyTiles with visible tile ids already in poiByTile; pendingTiles receives
     * the rest.
     */
    private ArrayList<String> cachedTiles = new ArrayList<>();
    private volatile com.autonavi.common.Callback.Cancelable photoRequest;
    /**
     * POIs per tile id, merged from each response; only the reset message clears it, so returning
     * to a cached tile needs no request.
     */
    public Map<String, List<POI>> poiByTile = new HashMap();
    private ArrayList<String> pendingTiles = new ArrayList<>();
    public ArrayList<BasePointOverlayItem> items = new ArrayList<>();
    public RealSceneOverlay overlay;
    private Set<String> requestedTiles = new HashSet();
    /**
     * Bumped by every setDisplayMode call; image callbacks carrying an older value are dropped.
     */
    public int sessionId = 0;
    /**
     * Tiles drawn in the current session, so a tile's markers are never added twice.
     */
    public Set<String> shownTiles = new HashSet();
    public boolean stopped = false;
    /**
     * Tile ids of the latest tile pass; showTilePhotos draws only tiles in this list.
     */
    private ArrayList<String> tileIds;

    class BindCallBack implements com.autonavi.common.Callback<Drawable> {
        private POI mPhoto = null;
        private int mSessionId = -1;
        private View mView = null;

        public BindCallBack(int sessionId, View view, POI photo) {
            this.mSessionId = sessionId;
            this.mView = view;
            this.mPhoto = photo;
        }

        @Override
        public void callback(Drawable drawable) {
            // A missing drawable, view or POI, a stopped manager or a session changed since
            // binding all drop the image.
            if (drawable != null && this.mView != null && this.mPhoto != null && !RealSceneMarkerManager.this.stopped && this.mSessionId == RealSceneMarkerManager.this.sessionId) {
                ImageView imageView = (ImageView) this.mView.findViewById(R.id.photo_pic);
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                    RealSceneMarkerManager.this.overlay.addScenePhotos(this.mPhoto, this.mView);
                }
            }
        }

        @Override
        public void error(Throwable error, boolean isRequestDataError) {
        }
    }

    class NetJsonCallback implements com.autonavi.common.Callback.PrepareCallback<byte[], TilePhotoResponse> {
        NetJsonCallback() {
        }

        /**
         * Decodes the bytes as UTF-8 and parses them into a TilePhotoResponse; on a JSON error the
         * response object is still returned rather than null.
         */
        @Override
        public TilePhotoResponse prepare(byte[] data) {
            String str = null;
            try {
                str = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            TilePhotoResponse temp = new TilePhotoResponse();
            try {
                temp.parseJson(new JSONObject(str));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return temp;
        }

        @Override
        public void callback(TilePhotoResponse response) {
            // Posts the response to this handler so merging and drawing run in handleMessage;
            // nothing is posted once stopped.
            if (!RealSceneMarkerManager.this.stopped) {
                Message msg = RealSceneMarkerManager.this.obtainMessage(16386);
                msg.obj = response;
                RealSceneMarkerManager.this.sendMessage(msg);
            }
        }

        @Override
        public void error(Throwable error, boolean isCallbackError) {
            // Callback errors stay silent; only request failures show the network error toast.
            if (!isCallbackError) {
                ToastHelper.showLongToast(RealSceneMarkerManager.this.context.getString(R.string.net_error_message));
            }
        }
    }

    /**
     * The thread must be started first because getLooper returns null for a thread that is not
     * alive; each call creates a new thread named with the overlay's hash code.
     */
    public static RealSceneMarkerManager create(GLMapView mapView, RealSceneOverlay overlay, Context context) {
        HandlerThread thread = new HandlerThread("real_scene_photo" + overlay.hashCode());
        thread.start();
        return new RealSceneMarkerManager(thread.getLooper(), mapView, overlay, context);
    }

    private RealSceneMarkerManager(Looper looper, GLMapView mapView, RealSceneOverlay overlay, Context context) {
        super(looper);
        this.context = context;
        this.mapView = mapView;
        this.overlay = overlay;
        overlay.checkCover(true);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Map<String, List<POI>> photos;
        String[] tiles;
        int i;
        String tileId;
        switch (msg.what) {
            // Tile pass: computes the visible tile range at the current zoom and lists its tile
            // ids.
            case 16385:
                ArrayList<String> tiles2 = new ArrayList();
                Rect bound = this.mapView.getPixel20Bound();
                int zoom = this.mapView.getZoomLevel();
                // The bound is in zoom-20 pixels; shifting right by 20 - zoom scales it down, e.g.
                // zoom 15 shifts by 5, dividing by 32.
                int offset = 20 - zoom;
                GeoPoint left = VirtualEarthProjection.PixelsToTile(bound.left >> offset, bound.top >> offset);
                GeoPoint right = VirtualEarthProjection.PixelsToTile(bound.right >> offset, bound.bottom >> offset);
                // A span over 30 tiles on either axis stores an empty list, so showTilePhotos
                // draws nothing for this view.
                if (right.x - left.x > 30 || right.y - left.y > 30) {
                    this.tileIds = tiles2;
                    classifyTiles(this.tileIds);
                    showCachedTiles(this.cachedTiles);
                    requestPhotos(this.pendingTiles);
                    return;
                }
                int count = 0;
                // Ids take the form x-y-zoom, x in the outer loop: left (100,200) to right
                // (102,201) at zoom 15 gives six ids, 100-200-15, 100-201-15, 101-200-15 and so
                // on.
                for (int x = 0; x <= right.x - left.x; x++) {
                    for (int y = 0; y <= right.y - left.y; y++) {
                        count++;
                        tiles2.add((left.x + x) + "-" + (left.y + y) + "-" + zoom);
                        // Stops at 100 ids, so a range 10 wide and 12 high keeps eight full
                        // columns plus four tiles of the ninth.
                        if (count >= 100) {
                            this.tileIds = tiles2;
                            classifyTiles(this.tileIds);
                            showCachedTiles(this.cachedTiles);
                            requestPhotos(this.pendingTiles);
                            return;
                        }
                    }
                }
                this.tileIds = tiles2;
                classifyTiles(this.tileIds);
                showCachedTiles(this.cachedTiles);
                requestPhotos(this.pendingTiles);
                return;
            // Response: new tiles are merged into the cache and each is drawn only if still in
            // tileIds; a null response or map changes nothing.
            case 16386:
                TilePhotoResponse response = (TilePhotoResponse) msg.obj;
                if (!(response == null || response.tilePois == null)) {
                    photos = response.tilePois;
                    tiles = (String[]) photos.keySet().toArray(new String[0]);
                    this.poiByTile.putAll(photos);
                    for (i = 0; i < tiles.length; i++) {
                        tileId = tiles[i];
                        showTilePhotos(this.overlay, photos.get(tileId), tileId);
                    }
                    // Renders once after all tiles of the response are added.
                    this.mapView.refreshRender();
                    return;
                }
                return;
            // Reset: drops every marker and cache, so the next tile pass fetches all visible tiles
            // again.
            case 16389:
                this.overlay.clear();
                this.poiByTile.clear();
                this.cachedTiles.clear();
                this.pendingTiles.clear();
                this.shownTiles.clear();
                this.requestedTiles.clear();
                return;
            // Refresh: forgets drawn tiles and re-runs setDisplayMode with the current mode, which
            // bumps the session and schedules a tile pass; after an earlier setDisplayMode the
            // mode matches lastDisplayMode, so no reset is queued.
            case 16390:
                this.shownTiles.clear();
                this.requestedTiles.clear();
                refreshing = true;
                setDisplayMode(this.displayMode);
                return;
            default:
                return;
        }
    }

    /**
     * A null or empty list leaves cachedTiles and pendingTiles as they were.
     */
    private void classifyTiles(ArrayList<String> tileIds) {
        if (tileIds != null && tileIds.size() > 0) {
            this.cachedTiles.clear();
            this.pendingTiles.clear();
            for (String tileId : tileIds) {
                if (this.poiByTile.containsKey(tileId)) {
                    this.cachedTiles.add(tileId);
                    continue;
                }
                this.pendingTiles.add(tileId);
            }
        }
    }

    /**
     * Draws cached tiles not yet shown this session; showTilePhotos re-checks overlay visibility
     * and membership in tileIds.
     */
    private void showCachedTiles(ArrayList<String> tileIds) {
        if (tileIds != null && tileIds.size() > 0) {
            int count = tileIds.size();
            for (int i = 0; i < count; i++) {
                String tileId = (String) tileIds.get(i);
                if (!this.shownTiles.contains(tileId)) {
                    showTilePhotos(this.overlay, (List) this.poiByTile.get(tileId), tileId);
                }
            }
        }
    }

    /**
     * The reset is queued before the delayed tile pass, so the pass runs against empty caches;
     * removing queued passes first collapses calls within one second into a single pass.
     */
    public final void setDisplayMode(int mode) {
        this.sessionId++;
        if (this.lastDisplayMode != mode) {
            sendMessage(obtainMessage(16389));
        }
        this.lastDisplayMode = mode;
        this.displayMode = mode;
        removeMessages(16385);
        sendMessageDelayed(obtainMessage(16385), 1000);
    }

    /**
     * Joins ids into one string with a trailing comma, e.g. 1-2-15,1-3-15, and cancels any earlier
     * request before sending.
     */
    private synchronized void requestPhotos(ArrayList<String> tileIds) {
        if (tileIds != null) {
            if (tileIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String tileId : tileIds) {
                    builder.append(tileId).append(",");
                }
                if (this.photoRequest != null) {
                    this.photoRequest.cancel();
                }
                RealSceneMainPhotosWrapper wrapper = new RealSceneMainPhotosWrapper();
                wrapper.tile_ids = builder.toString();
                // Drops responses still queued, so an older answer is not drawn after the new
                // request goes out.
                removeMessages(16386);
                if (!this.stopped) {
                    this.photoRequest = CC.get(new NetJsonCallback(), wrapper);
                }
            }
        }
    }

    /**
     * Returns while the overlay is hidden without marking the tile shown, so a later pass can
     * still draw it.
     */
    private void showTilePhotos(RealSceneOverlay overlay, List<POI> beans, String tileId) {
        if (!overlay.isVisible()) {
            return;
        }
        // A tile that left the view keeps its POIs in poiByTile but is not drawn.
        if (beans != null && beans.size() > 0 && this.tileIds.contains(tileId)) {
            if (!this.shownTiles.contains(tileId)) {
                String preUrl;
                // Marked shown before images load, so another pass does not bind the same tile
                // while its images are pending.
                this.shownTiles.add(tileId);
                DrawableFactory bitmapDrawableFactory;
                View sceneDraw = null;
                // One view is inflated per tile and reused for every POI in it; each image
                // callback sets its drawable and the overlay snapshots the view at that moment.
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                if (this.displayMode == 0) {
                    sceneDraw = layoutInflater.inflate(R.layout.real_scene_photo_pic, null);
                    bitmapDrawableFactory = new DrawableFactory.DefaultDrawableFactory();
                } else {
                    sceneDraw = layoutInflater.inflate(R.layout.real_scene_photo_radius_pic, null);
                    bitmapDrawableFactory = new RoundDrawableFactory(120.0f);
                }
                for (POI bean : beans) {
                    ImageView img = (ImageView) sceneDraw.findViewById(R.id.photo_pic);
                    String previewUrl = bean.getIconURL();
                    if (!TextUtils.isEmpty(previewUrl)) {
                        String prePrarms;
                        // For URLs containing imgoss=1, a fixed suffix is inserted just before the
                        // first character 63, keeping the rest of the URL.
                        if (bean.getIconURL().contains("imgoss=1")) {
                            int index = previewUrl.indexOf(63);
                            prePrarms = "@72h_72w_1e_1c";
                            preUrl = previewUrl.substring(0, index);
                            previewUrl = preUrl + prePrarms + previewUrl.substring(index);
                        }
                        // Once stopped, the remaining POIs of this tile are not bound.
                        if (this.stopped) {
                            break;
                        }
                        // The callback carries the session at bind time, so an image arriving
                        // after a mode change is ignored.
                        CC.bind(img, previewUrl, bitmapDrawableFactory, 0, new BindCallBack(this.sessionId, sceneDraw, bean));
                    } else {
                        // A POI with an empty icon URL is skipped; the rest of this tile is still
                        // bound.
                        continue;
                    }
                }
            }
        }
    }
}
