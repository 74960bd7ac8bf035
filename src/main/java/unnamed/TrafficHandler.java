/*
 * Runs the traffic report layer on the map from its own background looper. Refresh requests are
 * debounced into message 1000, which draws the tiles already in TileCache, asks the traffic
 * request service for the tile keys listed as needed, and posts the reply back as message 1003 so
 * those tiles are redrawn. The traffic_ugc preference gates this work, while the traffic
 * preference controls the map's live traffic. Server topics replace local reports with the same
 * id, and counts cached by cacheTopic() stop lower server counts from showing.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.net.manager.callback.entities.TileArrayList;
import com.autonavi.minimap.basemap.traffic.Topic;
import com.autonavi.minimap.basemap.traffic.TrafficTopic;
import com.autonavi.minimap.basemap.traffic.inter.ITrafficRequestManager;
import com.autonavi.minimap.map.LocalReportOverlay;
import com.autonavi.minimap.map.TrafficOverlay;
import com.autonavi.minimap.map.TrafficOverlayItem;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles traffic UGC logic.
 * 交通UGC逻辑处理器。管理交通瓦片更新、本地上报。
 *
 */
public final class TrafficHandler extends Handler {
    /**
     * Holds reports the user submitted locally; an item is removed when a server topic with the
     * same id is drawn.
     */
    public LocalReportOverlay localReportOverlay;
    public TrafficOverlay trafficOverlay;
    public GLMapView mapView;
    /**
     * The latest tile request; it is cancelled before the next one is sent, so only the newest
     * reply posts message 1003.
     */
    private com.autonavi.common.Callback.Cancelable pendingRequest;
    /**
     * Topics by id; their praise and criticism counts replace lower counts in later tile data.
     */
    private HashMap<Integer, TrafficTopic> topicCache = new HashMap<>();
    private MapSharePreference sharedPreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);

    private TrafficHandler(Looper looper, GLMapView mapV, TrafficOverlay overlay, LocalReportOverlay localReportOverlay) {
        super(looper);
        this.mapView = mapV;
        this.trafficOverlay = overlay;
        this.localReportOverlay = localReportOverlay;
    }

    /**
     * The only way to build a handler, since the constructor is private. Each call starts a new
     * thread named traffic_manager, and all messages are handled on it.
     */
    public static TrafficHandler create(GLMapView mapView, TrafficOverlay overlay, LocalReportOverlay localReportOverlay) {
        HandlerThread thread = new HandlerThread("traffic_manager");
        thread.start();
        return new TrafficHandler(thread.getLooper(), mapView, overlay, localReportOverlay);
    }

    /**
     * Writes traffic_ugc only when the value changes. Turning on also makes both overlays
     * clickable and focus-moving and schedules a refresh. Turning off only hides them, and a
     * pending refresh then finds traffic_ugc off and does nothing.
     */
    public final void setTrafficVisible(boolean visible) {
        boolean current = sharedPreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic_ugc, false);
        if (visible != current) {
            sharedPreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic_ugc, visible);
        }
        trafficOverlay.setVisible(visible);
        localReportOverlay.setVisible(visible);
        if (visible) {
            localReportOverlay.setClickable(true);
            localReportOverlay.setMoveToFocus(true);
            trafficOverlay.setClickable(true);
            trafficOverlay.setMoveToFocus(true);
            scheduleRefresh();
        }
    }

    /** Real-time traffic on the map (the traffic button's state). */
    public final boolean isTrafficOn() {
        return sharedPreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic, false);
    }

    /**
     * Stores the live traffic flag, which is separate from traffic_ugc, and applies it to the map
     * view right away.
     */
    public final void setTrafficOn(boolean on) {
        sharedPreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic, on);
        mapView.setTrafficState(on);
    }

    public final boolean isUgcEnabled() {
        return sharedPreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic_ugc, false);
    }

    public final void cacheTopic(TrafficTopic topic) {
        topicCache.put(topic.getId(), topic);
    }

    /**
     * Debounces refreshes: each call drops the queued refresh and posts a new one a second later.
     * For example, calls at 0, 400 and 900 ms lead to one refresh at about 1900 ms. Nothing is
     * queued while the flag is off or the overlay is hidden.
     */
    public final void scheduleRefresh() {
        if (isUgcEnabled() && trafficOverlay.isVisible()) {
            removeMessages(1000);
            sendMessageDelayed(obtainMessage(1000), 1000L);
        }
    }

    /**
     * Handles message 1003. It returns if the map has no screen tiles, drops the overlay items for
     * the given tile keys, and redraws those keys from TileCache if the layer is still on.
     */
    private synchronized void onTilesChanged(ArrayList<String> changedTileKeys) {
        if (mapView.getScreenTiles() == null) {
            return;
        }
        trafficOverlay.removeSpecificItems(changedTileKeys);
        if (isUgcEnabled() && trafficOverlay.isVisible()) {
            ArrayList<TopicGroup> cachedTiles = new ArrayList<>();
            // Passing null makes fillTiles() use its own throwaway list for the keys it would
            // fetch.
            TileCache.getInstance().fillTiles(cachedTiles, changedTileKeys, null);
            addTrafficItems(cachedTiles);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception, such as from a wrong message payload, is logged so the looper thread
        // keeps handling messages.
        try {
            ArrayList<String> screenTiles;
            switch (msg.what) {
                case 1000:
                    boolean ugcEnabled = isUgcEnabled();
                    boolean visible = trafficOverlay.isVisible();
                    // Checked again here because the flags may change during the one-second delay.
                    if (!ugcEnabled || !visible) {
                        break;
                    }
                    screenTiles = mapView.getScreenTiles();
                    if (screenTiles != null) {
                        ArrayList<TopicGroup> cachedTiles = new ArrayList<>();
                        ArrayList<String> missedTileKeys = new ArrayList<>();
                        TileCache.getInstance().fillTiles(cachedTiles, screenTiles, missedTileKeys);
                        // Cached tiles are drawn before the request, so the screen fills without
                        // waiting for the network.
                        addTrafficItems(cachedTiles);

                        if (missedTileKeys.size() > 0) {
                            // Joins the keys with commas and no trailing comma; for example, a, b
                            // and c become "a,b,c".
                            StringBuilder tileKeyBuilder = new StringBuilder();
                            for (int i = 0; i < missedTileKeys.size(); i++) {
                                tileKeyBuilder.append(missedTileKeys.get(i));
                                if (i != missedTileKeys.size() - 1) {
                                    tileKeyBuilder.append(",");
                                }
                            }
                            TileLayerParams params = new TileLayerParams("newtrafficlist", tileKeyBuilder.toString(), "0");
                            if (pendingRequest != null) {
                                pendingRequest.cancel();
                            }
                            ITrafficRequestManager requestManager = CC.getService(ITrafficRequestManager.class);
                            // Without the request service, no request is sent and the overlay is
                            // not cleared.
                            if (requestManager != null) {
                                pendingRequest = requestManager.getTrafficTiles(params, new com.autonavi.common.Callback<TileArrayList>() {
                                    @Override
                                    public void callback(TileArrayList tileList) {
                                        if (tileList != null) {
                                            // Passes the reply to this handler's thread as message
                                            // 1003; null replies and errors are dropped.
                                            obtainMessage(1003, tileList).sendToTarget();
                                        }
                                    }

                                    @Override
                                    public void error(Throwable e, boolean isCallbackError) {
                                    }
                                });
                                if (trafficOverlay != null) {
                                    // Clears every item except the focused one, then redraws the
                                    // cached tiles, because addTrafficItems() skips tiles the
                                    // overlay already contains.
                                    trafficOverlay.clearWithoutFocus();
                                    addTrafficItems(cachedTiles);
                                }
                            }
                        }
                    }
                    break;
                case 1002:
                    // Expects an Intent; any other payload throws and is caught below.
                    Intent intent = (Intent) msg.obj;
                    int layerId = intent.getIntExtra("layerid", -1);
                    intent.getSerializableExtra("data");
                    if (layerId != -1) {
                        screenTiles = mapView.getScreenTiles();
                    }
                    break;
                case 1003:
                    // Only an ArrayList payload is used, and it is taken as the list of changed
                    // tile keys.
                    if (msg.obj instanceof ArrayList) {
                        onTilesChanged((ArrayList) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Expires old local reports first, then adds every topic of each tile not yet on the overlay;
     * a tile that is already present is left as it is. Every topic must be a TrafficTopic.
     */
    private void addTrafficItems(ArrayList<TopicGroup> tiles) {
        checkLocalReportOverTime();
        for (TopicGroup tile : tiles) {
            if (!trafficOverlay.contains(tile.getName())) {
                trafficOverlay.removeSpecificItem(tile.getName());
                ArrayList<Topic> topics = tile.getTopics();
                if (topics.size() != 0) {
                    for (Topic topic : topics) {
                        TrafficOverlayItem overlayItem = new TrafficOverlayItem(
                                mapView, (TrafficTopic) topic,
                                new GeoPoint(topic.getX(), topic.getY()),
                                tile.getName(), false);

                        TrafficTopic cachedTopic = topicCache.get(topic.getId());
                        if (cachedTopic != null) {
                            TrafficTopic current = (TrafficTopic) topic;
                            // Only one count is raised per topic. For example, server praise 3 and
                            // cached praise 5 sets praise to 5 and leaves criticism unchecked;
                            // criticism is raised only when praise was not lower.
                            if (current.getPraise() < cachedTopic.getPraise()) {
                                current.setPraise(cachedTopic.getPraise());
                            } else if (current.getCriticism() < cachedTopic.getCriticism()) {
                                current.setCriticism(cachedTopic.getCriticism());
                            }
                        }
                        if (topic != null) {
                            // The server topic replaces the user's local report that has the same
                            // id.
                            removeLocalReport(topic.getId());
                        }
                        trafficOverlay.addItem(overlayItem);
                    }
                }
            }
        }
    }

    /**
     * Removes only the first local item with this id and skips null items; nothing happens when no
     * item matches.
     */
    public final synchronized void removeLocalReport(int topicId) {
        if (localReportOverlay.getSize() > 0) {
            for (int i = 0; i < localReportOverlay.getSize(); i++) {
                TrafficOverlayItem item = (TrafficOverlayItem) localReportOverlay.getItem(i);
                if (item != null && topicId == item.getTopic().getId()) {
                    localReportOverlay.removeItem(item);
                    return;
                }
            }
            return;
        }
    }

    /**
     * Gives a local report its server id and clears its local flag, so a later removeLocalReport()
     * call with the new id finds it.
     */
    public final synchronized void updateLocalReportId(int oldId, int newId) {
        if (localReportOverlay.getSize() > 0) {
            for (int i = 0; i < localReportOverlay.getSize(); i++) {
                TrafficOverlayItem item = (TrafficOverlayItem) localReportOverlay.getItem(i);
                if (item != null && oldId == item.getTopic().getId()) {
                    item.getTopic().setId(newId);
                    item.setIsLocalReport(false);
                    return;
                }
            }
            return;
        }
    }

    private synchronized void checkLocalReportOverTime() {
        localReportOverlay.checkOverTime();
    }
}
