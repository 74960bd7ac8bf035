/*
 * Runs the real-scene photo map screen. On view creation it builds a point overlay, wires marker
 * taps, loads the zoom table in a posted task and creates the marker manager around the overlay.
 * onResume switches the map to the photo camera mode and restores or reloads markers. onPause
 * parks the overlay's items in the manager. onStop writes back the map settings captured on
 * resume, but only while saveMapState is true. Map motion and zoom changes pass the action column
 * of the current level's zoom row to the marker manager as its display mode.
 */
package com.autonavi.minimap.life.realscene.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.realscene.RealSceneMarkerManager;
import com.autonavi.minimap.life.realscene.RealSceneOverlay;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneLocationsWrapper;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityResultHandler;
import unnamed.ItemCallback;
import unnamed.RealSceneHelper;

public class RealSceneMainFragment extends MapInteractiveFragment implements ItemCallback, View.OnClickListener {
    private ImageView backImg;
    private ImageView messageImg;
    private ImageView cameraImg;
    private ImageView hasMsgImg;
    private TextView hotTxt;
    private TextView mineTxt;

    private RealSceneOverlay realSceneOverlay;
    private RealSceneMarkerManager markerManager;

    /**
     * These four values are captured in onResume only while saveMapState is true, and are written
     * back in onStop.
     */
    private GLMapView.MapViewModeState mapViewModeState;
    private int cameraDegree;
    private boolean trafficState;
    private int gpsState;

    /**
     * Each row is {start, next, action}. For example, a tap at level 10 zooms to 11 and recenters,
     * while at level 11 or above it opens the point list; level 19 maps to itself.
     */
    final int[][] defaultZoomConfig = {
            // start: 开始显示地图的级别
            // next: 点击后跳转到的地图级别
            // action: 1:显示下一级别地图, 0:直接进入点列表
            {
                    3, 4, 1
            },
            {
                    4, 5, 1
            },
            {
                    5, 6, 1
            },
            {
                    6, 7, 1
            },
            {
                    7, 8, 1
            },
            {
                    8, 9, 1
            },
            {
                    9, 10, 1
            },
            {
                    10, 11, 1
            },
            {
                    11, 12, 0
            },
            {
                    12, 13, 0
            },
            {
                    13, 14, 0
            },
            {
                    14, 15, 0
            },
            {
                    15, 16, 0
            },
            {
                    16, 17, 0
            },
            {
                    17, 18, 0
            },
            {
                    18, 19, 0
            },
            {
                    19, 19, 0
            }
    };
    /**
     * Static, so it is shared by all instances and filled only once while it stays non-empty.
     * Until it is filled, findZoomRow returns null.
     */
    static int[][] zoomConfig = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.real_scene_main_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMapCustomizeManager().disableView(8347619);
        backImg = (ImageView) view.findViewById(R.id.back_img);
        messageImg = (ImageView) view.findViewById(R.id.message_img);
        cameraImg = (ImageView) view.findViewById(R.id.camera_img);
        hasMsgImg = (ImageView) view.findViewById(R.id.has_msg_img);
        hotTxt = (TextView) view.findViewById(R.id.hot_txt);
        mineTxt = (TextView) view.findViewById(R.id.mine_txt);
        backImg.setOnClickListener(this);
        messageImg.setOnClickListener(this);
        cameraImg.setOnClickListener(this);
        hotTxt.setOnClickListener(this);
        mineTxt.setOnClickListener(this);

        // The overlay is configured here and then handed to RealSceneMarkerManager.create at the
        // end of this method.
        realSceneOverlay = getOverlayHolder().getPointTool().create(RealSceneOverlay.class);
        AMarker marker = OverlayMarker.createIconMarker(getMapView(), 12204, 4);
        realSceneOverlay.setDefaultMarker(marker);
        realSceneOverlay.showReversed(true);
        realSceneOverlay.setShowFocusTop(true);
        realSceneOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem pointOverlayItem) {

                int curLevel = getMapView().getZoomLevel();
                int[] config = findZoomRow(curLevel);
                // A null row also covers the case where zoomConfig is not loaded yet. The fallback
                // uses action 0, so the tap opens the list without zooming.
                if (config == null) {// 使用默认配置
                    config = new int[]{
                            curLevel, curLevel, 0
                    };
                }
                if (config[2] == 1) {
                    getMapView().setZoomLevel(config[1]);
                    getMapView().setMapCenter(pointOverlayItem.getPoint().x, pointOverlayItem.getPoint().y);
                    LogManager.actionLogV2("P00130", "B009");
                } else {
                    // Leaving for the list page keeps saveMapState false. onStop then leaves the
                    // photo-mode settings alone, and the next onResume does not overwrite the
                    // values captured before.
                    saveMapState = false;
                    RealSceneLocationsWrapper.Builder builder = new RealSceneLocationsWrapper.Builder();
                    POI poi = pointOverlayItem.getPOI();
                    // Without a POI nothing is loaded, so the tap does nothing.
                    if(poi != null) {
                        builder.setAdcode(poi.getAdCode());
                        builder.setOriginalAdcode(poi.getAdCode());
                        builder.setOriginalAreaId(poi.getCityCode());
                        builder.setOriginalImgId(String.valueOf(poi.getIconId()));
                        RealSceneHelper.loadLocations(RealSceneMainFragment.this, builder.wrapper);
                        LogManager.actionLogV2("P00130", "B010");
                    }
                }
            }
        });


        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The table is read only when it is empty, so a changed preference is not seen
                    // while zoomConfig holds a table.
                    if (zoomConfig == null || zoomConfig.length <= 0) {
                        MapSharePreference sp =
                                new MapSharePreference(MapSharePreference.SharePreferenceName.real_scene);
                        String config = sp.getStringValue(
                                MapSharePreference.SharePreferenceKeyEnum.real_scene_photo_config, "");
                        if (TextUtils.isEmpty(config)) {
                            // The built-in table is shared by reference and is not copied.
                            zoomConfig = defaultZoomConfig;
                        } else {
                            JSONArray jsonArray = new JSONArray(config);
                            // An empty JSON array leaves zoomConfig null, so the next view
                            // creation tries again.
                            if (jsonArray.length() > 0) {
                                zoomConfig = new int[jsonArray.length()][3];// [0-start,1-next,2-action]
                                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // 不判断配置是否合法，如果没有配置则使用默认值
                                    zoomConfig[i][0] = jsonObject.optInt("start", -1);
                                    // Missing keys become -1. For example, {"start":12,"next":13}
                                    // gives {12,13,-1}; an action of -1 takes the list branch on
                                    // tap, because only 1 zooms.
                                    zoomConfig[i][1] = jsonObject.optInt("next", -1);
                                    zoomConfig[i][2] = jsonObject.optInt("action", -1);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });

        markerManager = RealSceneMarkerManager.create(getMapView(), realSceneOverlay, getContext());
    }

    /**
     * Returns the first row whose start equals the level, or null when the table is unset or no
     * row matches. With the default table, level 12 returns {12,13,0}.
     */
    static int[] findZoomRow(int curLevel) {
        if (zoomConfig == null) {
            return null;
        }
        for (int i = 0; i < zoomConfig.length; i++) {
            int[] config = zoomConfig[i];
            for (int ii = 0; ii < config.length; ii++) {
                if (config[0] == curLevel) {
                    return config;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        GLMapView glMapView = getMapView();

        // saveMapState is still false after returning from a child page, so the values saved on
        // first entry are kept rather than replaced with photo-mode settings.
        if(saveMapState) {
            mapViewModeState = glMapView.getMapModeState();
            cameraDegree = glMapView.getCameraDegree();
            trafficState = glMapView.getTrafficState();
            gpsState = getMapContainer().getGpsBtnView().getGpsState();
        }

        getMapContainer().getGpsController().unLockGpsButton();
        // Photo mode means tilt 0 and locked, traffic off, and GPS button series 1. onPause sets
        // the series back to 0 and unlocks the tilt.
        getMapView().setCameraDegree(0);
        getMapView().setTrafficState(false);
        getMapContainer().getGpsBtnView().setBtnSerialType(1);
        glMapView.lockMapCameraDegree();
        glMapView.setMapModeAndStyle(glMapView.getMapMode(), glMapView.getMapInTime(), GLMapView.MapViewModeState.CAMERA_PHOTO);

        if (markerManager != null) {
            markerManager.stopped = false;
            boolean hasPausedItems = markerManager.items != null && markerManager.items.size() > 0;
            boolean textureLoaded = false;
            // The texture check looks only at the first parked item's marker. Any exception while
            // looking it up counts as not loaded.
            try {
                textureLoaded = hasPausedItems && markerManager.mapView.getOverlayBundle()
                        .getOverlayTextureItem(markerManager.items.get(0).getMarker().getMarkerID())
                        .getTextureID() != 0;
            } catch (Exception e) {
            }
            // 暂停前的点位纹理仍在时直接恢复，否则重新加载
            if (hasPausedItems && !wasStopped && textureLoaded) {
                // The fast path re-adds the parked items directly. The buffer is then cleared,
                // because onPause appends to it with addAll.
                for (BasePointOverlayItem item : markerManager.items) {
                    markerManager.overlay.addItem(item);
                }
                markerManager.items.clear();
                markerManager.mapView.refreshRender();
            } else {
                // After onStop, wasStopped is true, so returning from a stop always takes this
                // reload path, as does a lost texture.
                if (markerManager.items != null) {
                    markerManager.items.clear();
                }
                markerManager.lastDisplayMode = -1;
                markerManager.setDisplayMode(markerManager.displayMode);
            }
        }
        IMessageBoxManagerProxy msgBoxManagerProxy = CC.getService(IMessageBoxManagerProxy.class);
        if (msgBoxManagerProxy != null) {
            ArrayList<AmapMessage> msgs = msgBoxManagerProxy.getNewComing2_MsgsFromDB();
            if (msgs != null && msgs.size() > 0) {
                // The dot is only shown here. It is hidden when the message button is tapped.
                hasMsgImg.setVisibility(View.VISIBLE);
            }
        }
        // Cleared here so that a pause without a stop can use the fast path on the next resume.
        wasStopped = false;
    }


    @Override
    public void onPause() {
        getMapContainer().getGpsBtnView().setBtnSerialType(0);
        getMapView().unloclMapCameraDegree();
        if (markerManager != null) {
            if (markerManager.overlay != null && markerManager.overlay.getAllItem().size() > 0) {
                // Items are copied into the manager's buffer before the overlay is cleared below,
                // so onResume can put them back.
                markerManager.items.addAll(markerManager.overlay.getAllItem());
            }
            markerManager.sessionId = 0;
            // onResume sets stopped back to false.
            markerManager.stopped = true;
            if (markerManager.overlay != null) {
                markerManager.overlay.clear();
            }
        }
        super.onPause();
    }

    private boolean wasStopped = false;

    @Override
    public void onStop() {
        // Read by the next onResume, which then reloads markers instead of re-adding the parked
        // ones.
        wasStopped = true;

        if (saveMapState) {
            GLMapView mapView = getMapView();
            // These are the values captured in onResume. saveMapState is true on first entry,
            // after a back press, and after the back image is tapped.
            mapView.setMapModeAndStyle(mapView.getMapMode(), mapView.getMapInTime(), mapViewModeState);
            mapView.setCameraDegree(cameraDegree);
            mapView.setTrafficState(trafficState);
            getMapContainer().getGpsBtnView().setGpsState(gpsState);
        }
        super.onStop();
    }

    /**
     * Set to false whenever another page is opened from here and to true on back. It gates both
     * the capture in onResume and the restore in onStop.
     */
    boolean saveMapState = true;
    @Override
    public ON_BACK_TYPE onBackPressed() {
        saveMapState = true;
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_img) {
            LogManager.actionLogV2("P00130", "B011");
            saveMapState = true;
            finishFragment();

        } else if (i == R.id.message_img) {
            saveMapState = false;
            hasMsgImg.setVisibility(View.GONE);
            startFragment(new NodeFragmentBundle("plugin.minimap.MsgBox", "com.autonavi.minimap.custom"));
            LogManager.actionLogV2("P00130", "B005");

        } else if (i == R.id.hot_txt) {
            saveMapState = false;
            RealSceneHelper.openPhotosPage(this);
            LogManager.actionLogV2("P00130", "B002");

        } else if (i == R.id.mine_txt) {
            saveMapState = false;
            RealSceneHelper.openUserInfo(this, null);
            LogManager.actionLogV2("P00130", "B004");

        } else if (i == R.id.camera_img) {
            saveMapState = false;
            RealSceneHelper.startCameraCapture(this);
            LogManager.actionLogV2("P00130", "B003");

        }
    }

    @Override
    public boolean onMapMotionStop() {
        if (markerManager != null) {
            // The mode is the current level's action column, or 0 when no row matches.
            markerManager.setDisplayMode((getZoomAction()));
        }
        return super.onMapMotionStop();
    }

    @Override
    public boolean onMapLevelChange(boolean scaleChanged) {
        if (markerManager != null) {
            markerManager.displayMode = getZoomAction();
            // markerManager is used as a Handler here. Pending messages with this code are removed
            // first, so rapid level changes leave at most one queued.
            markerManager.removeMessages(16390);
            markerManager.sendEmptyMessage(16390);
        }
        return super.onMapLevelChange(scaleChanged);
    }

    private int getZoomAction() {
        int curLevel = getMapView().getZoomLevel();
        int[] config = findZoomRow(curLevel);
        // Parsed and default rows both have three columns. The length check only guards against
        // other shapes.
        if (config != null && config.length == 3) {
            return config[2];
        }
        return 0;
    }


    /**
     * Set through onResult; a later call replaces the earlier handler.
     */
    private ActivityResultHandler resultHandler;

    @Override
    public final void onResult(ActivityResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            // Only the request and result codes are forwarded; the data intent is not passed on.
            resultHandler.onResult(requestCode, resultCode);
        }
    }

    @Override
    public void onDestroy() {
        if (markerManager != null) {
            // Ends the manager's looper after clearing its data. Exceptions are ignored so that
            // super.onDestroy still runs.
            try {
                markerManager.poiByTile.clear();
                markerManager.overlay.clear();
                markerManager.overlay.resetIconIndex();
                markerManager.sessionId = 0;
                markerManager.getLooper().quit();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
