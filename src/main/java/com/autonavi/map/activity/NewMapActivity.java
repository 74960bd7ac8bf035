/*
 * At creation this builds the map container, the page stack with its home page, and the intent
 * controller, then forwards lifecycle and input events to the top page. Permission answers use two
 * single-use callbacks. One is for runtime permission dialogs; the other is for the write-settings
 * and overlay settings pages, which report back through onActivityResult. Each callback is cleared
 * before it is invoked, so it fires at most once per request.
 */
package com.autonavi.map.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.autonavi.common.CC;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.map.core.MapContainer;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.FragmentContainer;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.intent.IntentController;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.UserGuideActivity;
import com.autonavi.minimap.basemap.common.inter.IMapEventListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.listener.MapSurfaceListener;
import com.autonavi.plugin.app.PluginFragmentActivity;

import unnamed.MapContainerHost;

/**
 * The main activity: the map (MapContainer) under a stack of pages (FragmentContainer, registered
 * with CC) whose root is the home page DefaultFragment. Incoming intents go to IntentController;
 * keys, back, focus and permission results go to the top page.
 */
public class NewMapActivity extends PluginFragmentActivity implements MapContainerHost,
        FragmentContainer.FragmentContainerDelegater, PermissionUtil.IPermissionRequestListener {

    private MapContainer mapContainer;
    private FragmentContainer fragmentContainer;
    private IntentController intentController;
    /**
     * Callback of the pending runtime permission dialog, answered in onRequestPermissionsResult.
     */
    private PermissionUtil.PermissionRequestCallback permissionRequestListener;
    /**
     * Callback of the pending settings-page request, answered in onActivityResult.
     */
    private PermissionUtil.PermissionRequestCallback permissionRequestPageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pages are rebuilt from the root below, not restored by the fragment manager.
        super.onCreate(null);
        setContentView(R.layout.new_map_activity);
        mapContainer = (MapContainer) findViewById(R.id.mapcontainer);
        mapContainer.initSuspendView();
        // When the map surface is created, only a top page that is a MapInteractiveFragment is
        // told; size changes are ignored.
        mapContainer.getMapView().setMapSurfaceListener(new MapSurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                NodeFragment top = CC.getLastFragment();
                if (top instanceof MapInteractiveFragment) {
                    ((MapInteractiveFragment) top).onMapSurfaceCreated();
                }
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }
        });

        fragmentContainer = new FragmentContainer(this, R.id.fragment_container);
        // The container is registered with CC before the home page is added and before any intent
        // is dispatched, so both run with the container already set.
        CC.Ext.setFragmentContainer(fragmentContainer);
        fragmentContainer.addFragment(DefaultFragment.class, null, -1, true, false);

        intentController = new IntentController(this);
        // The launch intent is dispatched after the home page exists, so pages it opens stack
        // above it.
        intentController.dispatch(getIntent());
        intentController.checkUpdate();
        MapSharePreference prefs = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // The flag is set before the guide starts, so the guide appears once even if it is left
        // early.
        if (!prefs.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.is_launched, false)) {
            // The first start shows the guide pages over the map.
            prefs.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.is_launched, true);
            startActivity(new Intent(this, UserGuideActivity.class));
        }
        IMapEventListener mapEventListener = CC.getService(IMapEventListener.class);
        if (mapEventListener != null) {
            mapEventListener.showMiuiV6Tips(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
        intentController.dispatch(intent);
    }

    @Override
    public MapContainer getMapContainer() {
        return mapContainer;
    }

    @Override
    public void launchIntent(Intent intent) {
        intentController.dispatch(intent);
    }

    @Override
    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    /** Before the app restarts (new offline data): back to the home page, map state saved. */
    public void prepareRestart() {
        // Pages above the root are removed before the map state is saved and the activity
        // finishes.
        fragmentContainer.removeAllFragmentsWithoutRoot();
        mapContainer.getMapManager().saveMapState();
        intentController.finalizeUpdateMapTotalVersion();
        finish();
    }

    @Override
    public void onBackPressed() {
        NodeFragment top = fragmentContainer.getLastFragment();
        if (top == null) {
            super.onBackPressed();
            return;
        }
        // TYPE_IGNORE consumes back. TYPE_NORMAL with only the home page left closes the activity.
        // Any other case finishes the top page: with two pages and TYPE_NORMAL, the top page
        // closes and the home page stays.
        NodeFragment.ON_BACK_TYPE type = top.onBackPressed();
        if (type == NodeFragment.ON_BACK_TYPE.TYPE_IGNORE) {
            return;
        }
        if (type == NodeFragment.ON_BACK_TYPE.TYPE_NORMAL && fragmentContainer.getFragmentCount() <= 1) {
            finish();
            return;
        }
        top.finishFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NodeFragment top = fragmentContainer.getLastFragment();
        // The top page gets the key first; the activity's default handling runs only when no page
        // exists or the page does not consume it.
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        NodeFragment top = fragmentContainer.getLastFragment();
        if (top != null && top.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NodeFragment top = fragmentContainer.getLastFragment();
        if (top != null) {
            top.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape passes true; portrait and undefined orientations both pass false.
        mapContainer.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setPermissionRequestListener(PermissionUtil.PermissionRequestCallback l) {
        permissionRequestListener = l;
    }

    @Override
    public void setPermissionRequestPageListener(PermissionUtil.PermissionRequestCallback l) {
        permissionRequestPageListener = l;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is taken and cleared before it is called, so a callback that starts a new
        // request can register a fresh listener without it being wiped.
        PermissionUtil.PermissionRequestCallback listener = permissionRequestListener;
        permissionRequestListener = null;
        if (listener != null) {
            // Granted only with at least one result and all of them granted: an empty array counts
            // as denied, and {GRANTED, DENIED} gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            listener.callback(granted);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These settings pages return no usable result code, so the callback gets the current
        // permission state instead, and super is skipped.
        if (requestCode == PermissionUtil.PERMISSION_REQUEST_CODE_WRITE_SETTINGS
                || requestCode == PermissionUtil.PERMISSION_REQUEST_CODE_OVERLAY) {
            PermissionUtil.PermissionRequestCallback listener = permissionRequestPageListener;
            permissionRequestPageListener = null;
            if (listener != null) {
                listener.callback(requestCode == PermissionUtil.PERMISSION_REQUEST_CODE_OVERLAY
                        ? PermissionUtil.hasOverlayPermission(this) : PermissionUtil.hasWritingPermission(this));
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        intentController.finalizeUpdateMapTotalVersion();
        // CC's container is cleared only when CC's last page equals this container's last page;
        // when both are null they also match.
        if (CC.getLastFragment() == fragmentContainer.getLastFragment()) {
            CC.Ext.setFragmentContainer(null);
        }
        super.onDestroy();
    }
}
